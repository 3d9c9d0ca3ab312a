/*
 * Full-screen landscape picture viewer with a looping soundtrack, an automatic slideshow and an
 * options menu that toggles sound and slideshow or sets the current picture as wallpaper. The
 * slideshow runs on one Handler: the runnable advances the gallery and reposts itself every nDelay
 * ms, and each place that restarts it removes pending posts first, so only one tick stays queued.
 * Sound, slideshow and launch-count state are read from activity preferences in onCreate and
 * written back in onStop and after each menu choice. The launch count decides when the rate dialog
 * appears.
 */
package com.galterio.transformers;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.pad.android.iappad.AdController;

import java.io.IOException;

public class MainActivity extends Activity {
    /**
     * Milliseconds between slideshow ticks, used by every postDelayed call.
     */
    private int nDelay = 4000;
    /**
     * The rate dialog shows only when the count equals this value exactly. "Remind me later" sets
     * it back to 2, so the next launch reaches 3 again. The other two buttons leave it at 3, and
     * later launches pass 3 without showing it.
     */
    private int nMaxLaunchCounter = 3;
    private boolean isSlideShowON;
    private boolean isSoundON;
    private MediaPlayer mp = null;
    private Handler handler = new Handler();
    /**
     * Persisted across launches and incremented once per onCreate.
     */
    private long LaunchCounter = 0;
    private int PicPosition;

    private String[] mStrings;
    LazyAdapter adapter;
    SmoothGallery gal;
    private AdController myController;

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop.
        FlurryAgent.onStartSession(this, getResources().getString(R.string.key_flurry));
        // mp is null when MediaPlayer.create failed, so every use of it is guarded.
        if (mp != null && isSoundON) {
            mp.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
        // Saving on each stop keeps the toggles and launch count when the process is later killed.
        SaveSettings();
    }

    @Override
    protected void onDestroy() {
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
        }
        myController.destroyAd();
        // Drops the pending tick so the runnable cannot touch the gallery after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        gal.setAdapter(null);
        super.onDestroy();
    }

    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Settings must be loaded before the increment, or the count would restart from 0 on every
        // launch.
        LoadSettings();
        LaunchCounter++;
        if (LaunchCounter == nMaxLaunchCounter) {
            showRateDialog(this);
        }

        mp = MediaPlayer.create(this, R.raw.soundtrack);
        if (mp != null) {
            mp.setLooping(true);
        }

        int imgCount = getResources().getInteger(R.integer.cnt_pics);
        mStrings = new String[imgCount];
        for (int i = 0; i < imgCount; i++) {
            // Names must match the drawable resources. For example, i = 0 gives "img001" and i =
            // 11 gives "img012".
            mStrings[i] = String.format("img%03d", i + 1);
        }
        adapter = new LazyAdapter(this, mStrings);
        gal = findViewById(R.id.list);
        gal.setAdapter(adapter);

        //Set started position as equal to the mid of MAXINT
        gal.setSelection(Integer.MAX_VALUE / 2);
        // On each callback, the queued tick is dropped and a new one is posted a full nDelay
        // later.
        gal.setSlideShowListener(new CustomHandlerInterface() {
            public void onSlideShow() {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, nDelay);
            }
        });

        myController = new AdController(this, getResources().getString(R.string.key_leadbolt_banner));
        myController.loadStartAd(getResources().getString(R.string.key_leadbolt_notify),
                getResources().getString(R.string.key_leadbolt_icon)); //notify, icon
        if (mp != null && !mp.isPlaying() && isSoundON) {
            mp.start();
        }
        // Starts the loop directly: it advances once if the slideshow is on, then posts the next
        // tick.
        runnable.run();
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            // The runnable posts itself again after each run, so the loop lasts until
            // removeCallbacks is called. When the slideshow is off, ticks still fire but do
            // nothing.
            RunSlideShow();
            handler.postDelayed(runnable, nDelay);
        }
    };

    private void RunSlideShow() {
        if (isSlideShowON) {
            // Moves one position forward and wraps to 0 instead of passing getCount().
            PicPosition = gal.getSelectedItemPosition() + 1;
            if (PicPosition >= gal.getCount()) {
                gal.setSelection(0);
            } else {
                gal.setSelection(PicPosition);
            }
        }
    }

    @Override
    public void onLowMemory() {
        Log.v("out", "onLowMemory");
        gal.destroyDrawingCache(); //Free drawing cache on low memory condition
        super.onLowMemory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // The slideshow pauses while the menu is open; onOptionsMenuClosed posts the tick again.
        handler.removeCallbacks(runnable);
        // Shows exactly one item of each sound pair and each slideshow pair, matching the current
        // state.
        for (int i = 1; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            switch (mi.getItemId()) {
                case (R.id.menu_soundOff):
                    mi.setVisible(isSoundON);
                    break;
                case (R.id.menu_soundOn):
                    mi.setVisible(!isSoundON);
                    break;
                case (R.id.menu_slideStart):
                    mi.setVisible(!isSlideShowON);
                    break;
                case (R.id.menu_slideStop):
                    mi.setVisible(isSlideShowON);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void onOptionsMenuClosed(Menu menu) {
        // Reposts even after "stop slideshow"; those ticks then do nothing because isSlideShowON
        // is false. Removing first keeps one loop after "start slideshow" posted its own tick.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, nDelay);
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case (R.id.menu_soundOff):
                isSoundON = false;
                if (mp != null) {
                    mp.pause();
                }
                break;
            case (R.id.menu_soundOn):
                isSoundON = true;
                if (mp != null) {
                    mp.start();
                }
                break;
            case (R.id.menu_wp):
                setWallpaper();
                break;
            case (R.id.menu_slideStart):
                isSlideShowON = true;
                // Removing before posting keeps a single pending tick, even if the slideshow was
                // already running.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, nDelay);
                break;
            case (R.id.menu_slideStop):
                isSlideShowON = false;
                // Stopping removes the queued tick. onOptionsMenuClosed still reposts one, and it
                // is a no-op while isSlideShowON is false.
                handler.removeCallbacks(runnable);
                break;
        }
        // Saved after every choice, including the wallpaper action, which changes no setting.
        SaveSettings();
        return super.onOptionsItemSelected(item);
    }

    private void setWallpaper() {
        try {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
            // The adapter's modulo turns the huge gallery position into an index into mStrings.
            Bitmap wallpaper = BitmapFactory.decodeResource(getResources(), getImageId(this, mStrings[(int) adapter.getItemId(gal.getSelectedItemPosition())]));
            Matrix matrix = new Matrix();
            // The bitmap is rotated 90 degrees, so the size passed to suggestDesiredDimensions has
            // width and height swapped from the source image.
            matrix.postRotate(90);
            wallpaper = Bitmap.createBitmap(wallpaper, 0, 0, wallpaper.getWidth(), wallpaper.getHeight(), matrix, false);
            myWallpaperManager.setBitmap(wallpaper);
            myWallpaperManager.suggestDesiredDimensions(wallpaper.getWidth(), wallpaper.getHeight());
        } catch (IOException e) {
            Log.d("wp", e.toString());
            e.printStackTrace();
        }
    }

    private void LoadSettings() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        // Both flags default to true when no preference has been saved yet, so a first launch
        // starts with sound and slideshow on.
        isSlideShowON = settings.getBoolean("ModeSlideShowON", true);
        isSoundON = settings.getBoolean("ModeSoundON", true);
        LaunchCounter = settings.getLong("LaunchCounter", 0);
    }

    private void SaveSettings() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ModeSlideShowON", isSlideShowON);
        editor.putBoolean("ModeSoundON", isSoundON);
        editor.putLong("LaunchCounter", LaunchCounter);
        // commit writes synchronously, so the values are stored before onStop returns.
        editor.commit();
    }

    //**************************RATEs*****************************************
    public void showRateDialog(Context mContext) {
        // Builds the dialog in code: a message and three buttons stacked vertically, each button
        // dismissing the dialog.
        String APP_TITLE = mContext.getResources().getString(R.string.app_name);
        final Dialog dialog = new Dialog(mContext);
        dialog.setTitle("Rate " + APP_TITLE);

        LinearLayout ll = new LinearLayout(mContext);
        ll.setOrientation(LinearLayout.VERTICAL);

        TextView tv = new TextView(mContext);
        tv.setText("If you enjoy using " + APP_TITLE + ", please take a moment to rate it. Thanks for your support!");
        tv.setWidth(240);
        tv.setPadding(4, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(mContext);
        b1.setText("Rate " + APP_TITLE);
        b1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getMarketURI chooses between a market: link and a web store link for this
                // package.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getMarketURI("details?id=" + mContext.getPackageName()))));
                dialog.dismiss();
            }
        });
        ll.addView(b1);

        Button b2 = new Button(mContext);
        b2.setText("Remind me later");
        b2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The lowered count is saved on the next SaveSettings call, so the next launch
                // lands on nMaxLaunchCounter again.
                LaunchCounter--;
                dialog.dismiss();
            }
        });
        ll.addView(b2);

        Button b3 = new Button(mContext);
        b3.setText("No, thanks");
        b3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
    }

    private String getMarketURI(String marketURL) {
        PackageManager marketPackageManager = getApplication().getPackageManager();
        Uri marketUri = Uri.parse("market://" + marketURL);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
        String returnURL;
        // A market: link is used only when some installed activity can handle it; otherwise the
        // https store page is returned with the same path suffix.
        if (marketIntent.resolveActivity(marketPackageManager) != null) {
            returnURL = "market://" + marketURL;
        } else {
            returnURL = "https://play.google.com/store/apps/" + marketURL;
        }
        return returnURL;
    }
}
