/*
 * Robolectric unit tests for the app's small helpers: a progress text view that moves its label
 * with its progress, network type checks and a connectivity monitor, display size and unit
 * conversion, time and text formatting, and the spell log's split between logcat and the Unity
 * bridge. Each test works against the simulated application held in app. The connect helper
 * rewrites the shadow ConnectivityManager's network info, which NetworkChecker and NetworkMonitor
 * then read, so it must run before the check or broadcast that should see it.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;

import app.util.DisplayUtils;

import com.tellalia.pinying.merge.R;
import com.tellalia.pinying.merge.SpellLog;
import com.tellalia.pinying.merge.SpellMergeHandle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * Robolectric's application for the running test; every helper below takes it as its context,
     * and the runner resets its state, such as network info and application flags, between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void progressTextFollowsItsProgressWithAttributesFromXml() {
        // The attributes are given as XML strings, so the constructor must parse them as inflation
        // would: the colour "#FF0000" and a thumb width of 20 px.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ptv_textColor, "#FF0000")
                .addAttribute(R.attr.ptv_thumWidth, "20px").build();
        ProgressTextView view = new ProgressTextView(app, attrs);
        // Exact 100 x 400 px specs fix the view's size; the baselines asserted below are measured
        // against this 400 px height.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Runs the view's pre-draw listeners as a real frame would just before drawing, so any
        // work deferred to that point is done before the first draw.
        view.getViewTreeObserver().dispatchOnPreDraw();
        List<Float> baselines = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // A canvas that renders nothing but records each drawText call's baseline y and paint
        // colour, one entry per draw, in draw order.
        Canvas canvas = new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                baselines.add(y);
                colors.add(paint.getColor());
            }
        };
        view.setProgressAndText(0, "0%");
        view.draw(canvas);
        view.setProgressAndText(200, "100%");
        view.draw(canvas);
        // The label sits low at no progress (baseline 380 of 400) and near the top at 200
        // (baseline 30), so it travels up the view as progress rises; the first draw's colour is
        // the XML red with full alpha.
        assertEquals(List.of(380f, 30f), baselines);
        assertEquals(0xFFFF0000, (int) colors.get(0));
    }

    /**
     * Sets both the detailed and the coarse state for one connection type; a later call for the
     * same type overwrites the earlier one, which lets the tests switch networks off one at a
     * time.
     */
    private static void connect(int type, boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void networkTypePrefersWifiThenMobile() {
        // With both networks up Wi-Fi wins; dropping Wi-Fi falls back to mobile, and dropping
        // mobile too leaves TYPE_NONE.
        connect(ConnectivityManager.TYPE_WIFI, true);
        connect(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals(NetworkChecker.TYPE_WIFI, NetworkChecker.getNetworkType(app));
        connect(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(NetworkChecker.TYPE_MOBILE, NetworkChecker.getNetworkType(app));
        connect(ConnectivityManager.TYPE_MOBILE, false);
        assertEquals(NetworkChecker.TYPE_NONE, NetworkChecker.getNetworkType(app));
    }

    @Test
    public void networkMonitorTellsTheLatestListenerUntilStopped() {
        // Only the second listener may hear anything, so a new startMonitoring replaces the
        // earlier listener rather than adding to it.
        List<Integer> first = new ArrayList<>();
        List<Integer> latest = new ArrayList<>();
        NetworkMonitor.startMonitoring(app, first::add);
        NetworkMonitor.startMonitoring(app, latest::add);
        connect(ConnectivityManager.TYPE_MOBILE, true);
        connect(ConnectivityManager.TYPE_WIFI, false);
        // The connectivity action is broadcast by hand, and idling the main looper delivers it to
        // the monitor's receiver before the assertions run.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isEmpty());
        assertEquals(NetworkChecker.TYPE_MOBILE, (int) latest.get(latest.size() - 1));

        // The count before stopping is the baseline: a broadcast after stopMonitoring must add
        // nothing to latest.
        int delivered = latest.size();
        NetworkMonitor.stopMonitoring(app);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(delivered, latest.size());
    }

    /**
     * The qualifiers give a 640 x 360 dp screen at xhdpi, density 2, so it measures 1280 x 720 px
     * and 15 dp converts to 30 px and back.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-xhdpi")
    public void displayUtilsConvertsAndMeasures() {
        assertEquals(30, DisplayUtils.dpToPx(app, 15));
        assertEquals(15, DisplayUtils.pxToDp(app, 30));
        assertEquals(14, DisplayUtils.dpToPx(null, 14.6f));
        assertEquals(1280, DisplayUtils.getDisplayWidth(app));
        assertEquals(720, DisplayUtils.getDisplayHeight(app));
        assertEquals(1280, DisplayUtils.getRealScreenWidth(app));
        assertEquals(720, DisplayUtils.getRealScreenHeight(app));
        // Robolectric runs the test on its main thread, so isMainThread holds.
        assertTrue(DisplayUtils.isMainThread());

        // An activity taken through its full setup gives a window with a decor view to flag.
        Window window = Robolectric.buildActivity(Activity.class).setup().get().getWindow();
        DisplayUtils.setFullscreen(window);
        // setFullscreen writes two places: the decor view gets hide-navigation, fullscreen and
        // immersive-sticky, while the window's layout attributes carry hide-navigation alone.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                window.getDecorView().getSystemUiVisibility());
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, window.getAttributes().systemUiVisibility);
    }

    @Test
    public void timeFormatUtilsFormats() {
        // 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05 with minutes padded once hours appear;
        // -125000 ms keeps its sign as -2:05.
        assertEquals("1:02:05", TimeFormatUtils.formatTimeShort(3725000));
        assertEquals("-2:05", TimeFormatUtils.formatTimeShort(-125000));
        // The long form names only the largest units: 1h02min drops the 5 s, 125000 ms (2 min 5 s)
        // gives 2min, and only under a minute are seconds shown.
        assertEquals("1h02min", TimeFormatUtils.formatTimeLong(3725000));
        assertEquals("2min", TimeFormatUtils.formatTimeLong(125000));
        assertEquals("5s", TimeFormatUtils.formatTimeLong(5000));
        // Zero bytes come back as a bare 0 with no unit; 1536 bytes gives 1.5 kB, so sizes are
        // divided by 1024.
        assertEquals("0", TimeFormatUtils.formatFileSize(0));
        assertEquals("1.5 kB", TimeFormatUtils.formatFileSize(1536));
        assertEquals("lesson1.mp4", TimeFormatUtils.getFileName("/a/lesson1.mp4"));
        assertEquals("", TimeFormatUtils.getFileName(null));
        assertEquals("1.50x", TimeFormatUtils.formatSpeed(1.5f));
        assertTrue(TimeFormatUtils.startsWithAny(new String[]{"http", "file"}, "file:///x"));
        assertFalse(TimeFormatUtils.startsWithAny(new String[]{"http"}, "file:///x"));
        assertEquals("/a/b", TimeFormatUtils.stripTrailingSlash("/a/b/"));
        // A lone "/" is kept rather than stripped to an empty string.
        assertEquals("/", TimeFormatUtils.stripTrailingSlash("/"));
        assertTrue(TimeFormatUtils.equalsNullSafe(null, null));
        assertFalse(TimeFormatUtils.equalsNullSafe("a", null));
    }

    @Test
    public void spellLogWritesLogcatOnlyWhenDebuggableButAlwaysTellsTheBridge() {
        // activityInit's last argument receives every bridge call; recording args[0] of each shows
        // which log messages SpellLog forwards.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> reported = new ArrayList<>();
        SpellMergeHandle.activityInit(host, new com.unity3d.player.UnityPlayer(host), new android.app.LocalActivityManager(host, true),
                (method, args) -> reported.add(args[0]));
        // The test application is not debuggable by default, so this error writes no logcat entry
        // under its tag.
        assertFalse(SpellLog.isApkDebugable(app));
        SpellLog.e("quiet", "release");
        assertTrue(ShadowLog.getLogsForTag("quiet").isEmpty());

        // Setting FLAG_DEBUGGABLE on the live ApplicationInfo flips isApkDebugable at once, so the
        // flag is read on each call rather than kept from the first.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(SpellLog.isApkDebugable(app));
        SpellLog.e("loud", "debug");
        assertEquals("debug", ShadowLog.getLogsForTag("loud").get(0).msg);
        // Both messages reached the bridge callback in order, whether or not logcat was written.
        assertEquals(List.of("release", "debug"), reported);
    }
}
