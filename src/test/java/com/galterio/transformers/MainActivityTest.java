/*
 * Robolectric tests that launch MainActivity and drive it through its lifecycle, the main looper's
 * virtual clock, the options menu and the rate dialog, checking the gallery, slideshow, sound,
 * wallpaper, saved settings and rate prompt. Helpers launch the activity, advance time, pick menu
 * items and click dialog buttons. ShadowWallpaper records in static fields what the activity hands
 * to WallpaperManager, for tests to read afterwards. Before each test the soundtrack is registered
 * with ShadowMediaPlayer so the activity's MediaPlayer can prepare and play it.
 */
package com.galterio.transformers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowWallpaper.class)
public class MainActivityTest {
    /**
     * The slideshow interval in milliseconds that the timing tests assume; every expected step
     * lands on a multiple of it.
     */
    private static final long DELAY = 4000;
    /**
     * Path shared by the market and https addresses asserted in the rate test.
     */
    private static final String STORE = "details?id=com.galterio.transformers";

    /** Robolectric's own WallpaperManager shadow does not load on SDK 35: this one keeps what is set. */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        /**
         * Static, so a test can read the values after the activity's call without reaching the
         * shadow instance.
         */
        static Bitmap bitmap;
        static int width, height;

        @Implementation
        protected void setBitmap(Bitmap b) {
            bitmap = b;
        }

        @Implementation
        protected void suggestDesiredDimensions(int w, int h) {
            width = w;
            height = h;
        }
    }

    @Before
    public void registerSoundtrack() {
        // The shadow plays only data sources it was told about; this gives the raw soundtrack URI
        // a 60000 ms duration and no preparation delay, so it prepares at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://com.galterio.transformers/" + R.raw.soundtrack)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private static ActivityController<MainActivity> launch() {
        // setup() runs create, start, postCreate, resume and visible, so the first slideshow tick
        // and the music have already started.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task due by then, which is
        // how slideshow steps are triggered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Menu openMenu(MainActivity activity) {
        activity.openOptionsMenu();
        return shadowOf(activity).getOptionsMenu();
    }

    /**
     * Opens the options menu and picks an item, as a user does; the menu then closes. The
     * framework's compact panel builds its view again only once invalidated, so it can reopen.
     */
    private static void choose(MainActivity activity, int id) {
        activity.openOptionsMenu();
        // Runs the item as if tapped in the options panel, which reaches the activity's
        // onOptionsItemSelected.
        activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
        activity.invalidateOptionsMenu();
        // Runs whatever the choice posted without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(MainActivity activity) {
        return activity.gal.getSelectedItemPosition();
    }

    private static MediaPlayer player(MainActivity activity) {
        // mp is not reachable from the test package, so it is read by reflection.
        return ReflectionHelpers.getField(activity, "mp");
    }

    private static int pictureAt(MainActivity activity, int position) {
        // Builds a fresh row for the position and reports which drawable resource its image came
        // from.
        ImageView image = activity.adapter.getView(position, null, activity.gal).findViewById(R.id.image);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Clicks a button of the rate dialog: 1 Rate, 2 Remind me later, 3 No, thanks. */
    private static void clickRate(int button) {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(button).performClick();
    }

    /** Launches the app and, where the rate dialog shows, clicks the given button. */
    private static boolean launchShowsRateDialog(int button) {
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityController<MainActivity> controller = launch();
        // A dialog counts as shown only if the latest one changed during this launch.
        boolean shown = ShadowDialog.getLatestDialog() != before;
        if (shown) {
            clickRate(button);
        }
        // Stopping saves the launch state, and destroying lets the next call build a fresh
        // activity.
        controller.pause().stop().destroy();
        return shown;
    }

    @Test
    public void launch_showsGalleryAndPlaysSoundtrack() {
        MainActivity activity = launch().get();
        assertSame(activity.adapter, activity.gal.getAdapter());
        // The first slideshow tick runs at once, one past the middle of the range.
        assertEquals(Integer.MAX_VALUE / 2 + 1, position(activity));
        assertTrue(player(activity).isPlaying());
        assertTrue(player(activity).isLooping());
    }

    @Test
    public void browse_mapsPositionsByModuloAndShedsMemoryEveryTenthView() {
        MainActivity activity = launch().get();
        // Integer.MAX_VALUE / 2 is 1073741823, which leaves 3 modulo 20, so the fourth picture;
        // position -1 wraps to the last of the twenty.
        assertEquals(R.drawable.img004, pictureAt(activity, Integer.MAX_VALUE / 2));
        assertEquals(R.drawable.img020, pictureAt(activity, -1));

        ShadowLog.clear();
        for (int i = 0; i < 20; i++) {
            activity.adapter.getView(i, null, activity.gal);
        }
        // Twenty views made give two "out" log lines, one per tenth view.
        assertEquals(2, ShadowLog.getLogsForTag("out").size());
    }

    @Test
    public void slideshow_stepsEveryDelayStopsStartsAndWaitsAfterTouch() {
        MainActivity activity = launch().get();
        int start = position(activity);
        idle(DELAY);
        assertEquals(start + 1, position(activity));

        choose(activity, R.id.menu_slideStop);
        // Stopped: three whole intervals pass without a step.
        idle(3 * DELAY);
        assertEquals(start + 1, position(activity));

        choose(activity, R.id.menu_slideStart);
        // After restarting, the first step comes a full interval later, not at once.
        idle(DELAY);
        assertEquals(start + 2, position(activity));
        idle(DELAY);
        assertEquals(start + 3, position(activity));

        idle(DELAY - 1000);
        // The touch lands 3000 ms into an interval; the next step must wait 4000 ms from the
        // touch.
        activity.gal.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(DELAY - 1000);
        // Only 3000 ms since the touch, so no step yet.
        assertEquals(start + 3, position(activity));
        idle(1000);
        // 1000 ms more makes 4000 ms since the touch, and the step happens.
        assertEquals(start + 4, position(activity));
    }

    @Test
    public void slideshow_wrapsToTheFirstPositionAtTheEnd() {
        MainActivity activity = launch().get();
        // The last position of the range; one step from here wraps to 0 instead of overflowing.
        activity.gal.setSelection(Integer.MAX_VALUE - 1);
        idle(DELAY);
        assertEquals(0, position(activity));
    }

    @Test
    public void sound_menuSwitchesItAndStartResumesOnlyWhileOn() {
        ActivityController<MainActivity> controller = launch();
        MediaPlayer mp = player(controller.get());
        choose(controller.get(), R.id.menu_soundOff);
        assertFalse(mp.isPlaying());
        // A full stop-restart-resume cycle must not restart the sound while it is switched off.
        controller.pause().stop().restart().resume();
        assertFalse(mp.isPlaying());

        choose(controller.get(), R.id.menu_soundOn);
        assertTrue(mp.isPlaying());
        controller.pause().stop();
        // With sound on, stopping pauses the player and restarting plays it again.
        assertFalse(mp.isPlaying());
        controller.restart();
        assertTrue(mp.isPlaying());
    }

    @Test
    public void wallpaper_isTheShownPictureRotated() {
        MainActivity activity = launch().get();
        choose(activity, R.id.menu_wp);
        // The selection after launch is Integer.MAX_VALUE / 2 + 1, the fifth picture.
        assertTrue(shadowOf(ShadowWallpaper.bitmap).getDescription().contains("drawable/img005"));
        // The pushed bitmap is 480 wide and 800 high, and the same size is suggested to
        // WallpaperManager.
        assertEquals(480, ShadowWallpaper.bitmap.getWidth());
        assertEquals(800, ShadowWallpaper.bitmap.getHeight());
        assertEquals(480, ShadowWallpaper.width);
        assertEquals(800, ShadowWallpaper.height);
    }

    @Test
    public void menu_showsItemsForModesAndPausesTheSlideshowWhileOpen() {
        MainActivity activity = launch().get();
        int start = position(activity);
        Menu menu = openMenu(activity);
        assertTrue(menu.findItem(R.id.menu_wp).isVisible());
        assertTrue(menu.findItem(R.id.menu_slideStop).isVisible());
        assertFalse(menu.findItem(R.id.menu_slideStart).isVisible());
        assertTrue(menu.findItem(R.id.menu_soundOff).isVisible());
        assertFalse(menu.findItem(R.id.menu_soundOn).isVisible());
        // While the menu is open, three intervals pass with no step.
        idle(3 * DELAY);
        assertEquals(start, position(activity));

        activity.closeOptionsMenu();
        // Closing the menu resumes the slideshow one interval later.
        idle(DELAY);
        assertEquals(start + 1, position(activity));
    }

    @Test
    public void settings_surviveRelaunch() {
        ActivityController<MainActivity> controller = launch();
        choose(controller.get(), R.id.menu_slideStop);
        choose(controller.get(), R.id.menu_soundOff);
        controller.pause().stop().destroy();

        controller = launch();
        MainActivity activity = controller.get();
        // Sound off and slideshow stopped were both saved, so the new launch stays silent and
        // offers the start items.
        assertFalse(player(activity).isPlaying());
        Menu menu = openMenu(activity);
        assertTrue(menu.findItem(R.id.menu_slideStart).isVisible());
        assertTrue(menu.findItem(R.id.menu_soundOn).isVisible());
        controller.pause().stop();
        // Two launches so far, counted in the activity's private preferences under LaunchCounter.
        assertEquals(2, activity.getPreferences(Context.MODE_PRIVATE).getLong("LaunchCounter", 0));
    }

    @Test
    public void rateDialog_onThirdLaunchAgainAfterRemindMeLaterNeverAfterNoThanks() {
        // Launches one and two show nothing; the third shows it and "Remind me later" is clicked;
        // the fourth shows it again and "No, thanks" is clicked; the fifth shows nothing.
        assertFalse(launchShowsRateDialog(2));
        assertFalse(launchShowsRateDialog(2));
        assertTrue(launchShowsRateDialog(2));
        assertTrue(launchShowsRateDialog(3));
        assertFalse(launchShowsRateDialog(2));
    }

    @Test
    public void rate_opensMarketWhenResolvableElseStore() {
        MainActivity activity = launch().get();
        activity.showRateDialog(activity);
        clickRate(1);
        // With nothing on the device resolving the market URI, the https store page is opened.
        assertEquals("https://play.google.com/store/apps/" + STORE,
                shadowOf(activity).getNextStartedActivity().getDataString());

        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "market";
        market.activityInfo.name = "Market";
        // Registering a resolver for the market intent makes it resolvable, so the next Rate click
        // uses the market URI.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + STORE)), market);
        activity.showRateDialog(activity);
        clickRate(1);
        assertEquals("market://" + STORE, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
