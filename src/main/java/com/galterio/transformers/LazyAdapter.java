/*
 * Supplies an endless, repeating run of image views to an adapter view. It reports
 * Integer.MAX_VALUE items and maps each position onto the name array with a non-negative modulo.
 * Each name is then resolved to a drawable resource by lookup and shown in an inflated item
 * layout. A counter of getView calls invokes the owning activity's onLowMemory on every tenth call
 * and then resets.
 */
package com.galterio.transformers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class LazyAdapter extends BaseAdapter {
    /**
     * Counts getView calls since the last forced onLowMemory; it is reset to 0 when it reaches 10.
     */
    public long LoadedPicCount = 0;
    public int curpos;
    private Activity activity;
    private String[] data;
    /**
     * Static, so each new adapter replaces the inflater held for all instances.
     */
    private static LayoutInflater inflater = null;

    public LazyAdapter(Activity a, String[] d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        // Java's % keeps the sign of the dividend, so a negative result is shifted up. With 20
        // names, position 45 gives 5, and -3 gives -3 before becoming 17.
        int found = position % data.length;
        if (found < 0) {
            found += data.length;
        }
        return found;
    }

    public long getItemId(int position) {
        int found = position % data.length;
        if (found < 0) {
            found += data.length;
        }
        return found;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LoadedPicCount++;
        View vi = convertView;
        // A recycled view is reused as is; only its image is replaced below.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.item, null);
        }
        int found = position % data.length;
        if (found < 0) {
            found += data.length;
        }
        ImageView image = vi.findViewById(R.id.image);
        if (LoadedPicCount == 10) {
            activity.onLowMemory(); //Force calling onLowMemory
            LoadedPicCount = 0;
        }
        image.setImageDrawable(activity.getResources().getDrawable(getImageId(activity.getApplicationContext(), data[found])));
        return vi;
    }

    private int getImageId(Context context, String imageName) {
        // getIdentifier returns 0 when no drawable of that name exists in this package.
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }
}
