/*
 * Robolectric tests that drive the Unity bridge through SpellMergeHandle's static calls and check
 * what reaches Unity. setUp builds a host activity with a UnityPlayer as its content and a
 * LocalActivityManager that hosts the video players under the id video, then registers a callback
 * recording every bridge call except reportSyncTrain. Messages sent to Unity objects are read back
 * from the log under UnityPlayer.TAG in the form object.method(argument). ShadowMediaPlayer is
 * given durations for the opening and lesson files, and play advances the main looper's clock so
 * playback, completion and timed errors happen. The bridge keeps static state, so tearDown resets
 * it.
 */
package com.tellalia.pinying.merge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.build.VideoBridge;
import app.config.AppConfig;
import app.report.AppConstants;
import app.sceneloading.SceneTransitionDialog;
import app.ui.DialogsTest;
import app.ui.VideoDialog;
import app.util.DisplayUtils;

import com.tellalia.pinying.player.H256PlayerActivity;
import com.tellalia.pinying.player.H256PlayerActivityBegin;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Unity bridge's jobs, called through SpellMergeHandle as Unity's scripts call them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 33, instrumentedPackages = "com.tellalia.pinying.player")
public class SpellMergeHandleTest {
    /**
     * Relative to the common folder; setUp registers its absolute path with the media shadow.
     */
    private static final String OPENING = "res/LevelVideo/opening.mp4";
    /**
     * 100 frames in all and slices at frames 10, 40 and 70; a slice's frame over lessonframeCount
     * sets both its icon's place on the strip and its seek time in the 5000 ms lesson, e.g. frame
     * 40 is 40 % or 2000 ms.
     */
    private static final String LESSON_JSON = "{\"lessonframeCount\":100,\"lessonslice\":["
            + "{\"frame\":10,\"image\":\"a.png\"},{\"frame\":40,\"image\":\"o.png\"},{\"frame\":70,\"image\":\"e.png\"}]}";

    private Activity host;
    private UnityPlayer unityPlayer;
    private LocalActivityManager manager;
    private final List<String> unityCalls = new ArrayList<>();
    /**
     * The app's files directory with a trailing slash; video paths are built by appending to it,
     * and it is passed as the bridge's common path.
     */
    private String common;
    private String lesson;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        unityPlayer = new UnityPlayer(host);
        host.setContentView(unityPlayer);
        manager = new LocalActivityManager(host, true);
        // The manager must be created before it can start activities, so that a video shown later
        // can be hosted in it.
        manager.dispatchCreate(null);
        // Calls are recorded as method name plus argument array; reportSyncTrain is dropped
        // because SpellLog forwards every log line with it, which would crowd the list.
        SpellMergeHandle.activityInit(host, unityPlayer, manager, (method, args) -> {
            if (!method.equals("reportSyncTrain")) {
                unityCalls.add(method + Arrays.toString(args));
            }
        });
        common = host.getFilesDir() + "/";
        lesson = common + "res/LevelVideo/Level1/lesson1.mp4";
        // MediaInfo(3000, 0) is a 3000 ms video with no preparation delay; the lesson lasts 5000
        // ms, and any other path has no media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(common + OPENING), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lesson), new ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    @After
    public void tearDown() {
        // The bridge and players keep static fields, so the shown video, version code, pad flag,
        // DisplayUtils.isInitialized and the player's level and lesson JSON are reset; left set,
        // they would change the next test's branches.
        SpellMergeHandle.hideVieoWithProgressCmd();
        SpellMergeHandle.setVideoVersionCode(0);
        SpellMergeHandle.checkIsPad("0");
        DisplayUtils.isInitialized = false;
        H256PlayerActivity.levelNumber = "";
        H256PlayerActivity.pendingLessonJson = "";
    }

    private static void play(long millis) {
        // Advances the main looper's clock by the given time, running posted tasks and the media
        // shadow's events due by then, so the video plays that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Messages sent to Unity objects appear as log entries under UnityPlayer.TAG; their texts are
     * returned in order.
     */
    private static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The hosted player, or null once the video has been hidden or removed.
     */
    private Activity hostedVideo() {
        return manager.getActivity("video");
    }

    private H256PlayerActivity showLesson() {
        return showLesson("1", LESSON_JSON);
    }

    /**
     * Level and lesson JSON go to the bridge before the video is shown, since the player takes
     * them when it starts; 100 ms lets the hosted activity start and begin playing.
     */
    private H256PlayerActivity showLesson(String level, String lessonJson) {
        SpellMergeHandle.getVideoInfo("level", level);
        SpellMergeHandle.getVideoInfo("lesson", lessonJson);
        SpellMergeHandle.showVieoWithProgressCmd("1", lesson, "Lesson", "OnVideo", "", "user1");
        play(100);
        return (H256PlayerActivity) hostedVideo();
    }

    @Test
    public void startUpTakesUnityCallbackAndHandsOnTheLifecycle() {
        // activityInit without a callback, followed by genDefaultISpellUnity, installs the
        // callback afterwards; SpellLog.e then reaches it as reportSyncTrain with the message.
        List<String> later = new ArrayList<>();
        SpellMergeHandle.activityInit(host, unityPlayer, manager);
        SpellMergeHandle.genDefaultISpellUnity((method, args) -> later.add(method + Arrays.toString(args)));
        SpellLog.e("test", "hello");
        assertEquals(Arrays.asList("reportSyncTrain[hello]"), later);

        SpellMergeHandle.showOpeningVieoCmd(OPENING, common);
        play(100);
        H256PlayerActivityBegin player = (H256PlayerActivityBegin) hostedVideo();
        // onResume and onPause are passed on to the hosted player and return true; pausing stops
        // playback and marks the player as in the background, and resuming undoes both.
        assertTrue(SpellMergeHandle.onResume());
        assertTrue(SpellMergeHandle.onPause());
        assertFalse(player.player.isPlaying());
        assertTrue(player.player.inBackground);
        assertTrue(SpellMergeHandle.onResume());
        assertTrue(player.player.isPlaying());
        assertFalse(player.player.inBackground);
    }

    @Test
    public void openingVideoShowsSkipAfterLoadingAndReportsItToUnity() {
        SpellMergeHandle.showOpeningVieoCmd(OPENING, common);
        play(100);
        H256PlayerActivityBegin player = (H256PlayerActivityBegin) hostedVideo();
        // The opening plays in the video dialog with no return button and a skip button that stays
        // invisible until loading is reported.
        assertTrue(VideoDialog.dialog.isShowing());
        assertEquals(common + OPENING, VideoBridge.getCurrentVideoPath());
        assertTrue(player.player.isPlaying());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.video_return).getVisibility());
        assertEquals(View.INVISIBLE, H256PlayerActivityBegin.skipButton.getVisibility());

        // LoadResComplete is the signal that shows skip; a click then reports begin_skip through
        // the callback while the player stays hosted.
        SpellMergeHandle.LoadResComplete();
        assertEquals(View.VISIBLE, H256PlayerActivityBegin.skipButton.getVisibility());
        H256PlayerActivityBegin.skipButton.performClick();
        play(100);
        assertEquals(Arrays.asList("showOpeningVideo[begin_skip]"), unityCalls);
        assertNotNull(hostedVideo());
    }

    @Test
    public void openingVideoPlayedToTheEndReportsCompletion() {
        SpellMergeHandle.showOpeningVieoCmd(OPENING, common);
        // 3500 ms runs past the 3000 ms opening, so completion is reported through the callback,
        // and no message is sent to a Unity object.
        play(3500);
        assertEquals(Arrays.asList("showOpeningVideo[begin_complete]"), unityCalls);
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void lessonVideoWithoutProgressReturnsToTheCallbackTarget() {
        // The third and fourth arguments name the Unity object and method that receive the result,
        // here Lesson.OnVideo.
        SpellMergeHandle.showVieoNoProgressCmd("2", lesson, "Lesson", "OnVideo", "", "user1");
        play(100);
        Activity player = hostedVideo();
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_return).getVisibility());
        assertEquals(View.INVISIBLE, player.findViewById(R.id.player_skip_layout).getVisibility());

        player.findViewById(R.id.video_return).performClick();
        play(100);
        assertEquals(Arrays.asList("Lesson.OnVideo(begin_return)"), unityMessages());
        assertTrue(unityCalls.isEmpty());

        // Hiding tears the player down completely: it leaves the manager, the dialog reference is
        // cleared and the activity is destroyed.
        SpellMergeHandle.hideVieoNoProgressCmd();
        assertNull(hostedVideo());
        assertNull(VideoDialog.dialog);
        assertTrue(player.isDestroyed());

        // A lesson not yet downloaded: the player's error result reaches Unity.
        SpellMergeHandle.showVieoNoProgressCmd("2", common + "res/LevelVideo/Level2/lesson2.mp4", "Lesson", "OnVideo", "", "user1");
        play(100);
        // The missing file yields the same begin_return as a press of return.
        assertEquals(Arrays.asList("Lesson.OnVideo(begin_return)", "Lesson.OnVideo(begin_return)"), unityMessages());
    }

    @Test
    public void lessonVideoPlacesSliceIconsAndSeeksByIcon() {
        H256PlayerActivity player = showLesson();
        RelativeLayout slices = player.findViewById(R.id.slice_pannel);
        assertEquals(3, slices.getChildCount());
        // Icon ids are 10000 plus the slice's index, so 10001 is the slice at frame 40, and its
        // image o.png is shown from the mipmap of the same base name.
        ImageView second = slices.findViewById(10001);
        assertEquals(R.mipmap.o, shadowOf(second.getDrawable()).getCreatedFromResId());
        // Robolectric's 320x470 screen at density 1: a strip of 55 % (176 px), each icon at its
        // frame's share of it, less 10dp.
        int[] margins = new int[3];
        // Tracing the margins: 176 px times 10 %, 40 % and 70 % is 17.6, 70.4 and 123.2, cut to
        // 17, 70 and 123, and less 10 px gives 7, 60 and 113.
        for (int i = 0; i < 3; i++) {
            margins[i] = ((RelativeLayout.LayoutParams) slices.getChildAt(i).getLayoutParams()).leftMargin;
        }
        assertArrayEquals(new int[]{7, 60, 113}, margins);
        // The control panel lies along the bottom, below the back button.
        View panel = player.findViewById(R.id.player_panel);
        assertEquals(panel.getRootView().getHeight(), panel.getBottom());
        assertTrue(panel.getTop() >= player.findViewById(R.id.video_return).getBottom());

        // Frame 40 of 100 in a 5000 ms lesson seeks to 2000 ms; 10 ms more play gives about 2010.
        second.performClick();
        play(10);
        assertEquals(2010, player.textureView.getCurrentPosition(), 10);
        // Ten seconds paused count as nothing watched.
        View playButton = player.findViewById(R.id.player_start);
        playButton.performClick();
        play(10000);
        playButton.performClick();
        // From about 2010 ms, 3500 ms more passes the 5000 ms end; having jumped ahead, completion
        // reaches the bridge as notifySkipClicked instead of the addGoldCoin a full viewing earns,
        // while Unity still hears complete.
        play(3500);
        assertEquals(Arrays.asList("notifySkipClicked[lesson1]"), unityCalls);
        assertEquals(Arrays.asList("Lesson.OnVideo(complete)"), unityMessages());
    }

    @Test
    public void levelTenSeeksBySeventhIconAndALessonWithoutFrameCountShowsNoIcons() {
        StringBuilder slices = new StringBuilder();
        // Seven slices at frames 10 to 70, joined with commas into the lessonslice array.
        for (int frame = 10; frame <= 70; frame += 10) {
            slices.append(slices.length() == 0 ? "" : ",").append("{\"frame\":").append(frame).append(",\"image\":\"a.png\"}");
        }
        H256PlayerActivity player = showLesson("10", "{\"lessonframeCount\":100,\"lessonslice\":[" + slices + "]}");
        RelativeLayout icons = player.findViewById(R.id.slice_pannel);
        assertEquals(7, icons.getChildCount());
        // Id 10006 is the seventh icon, frame 70 of 100: 70 % of 5000 ms is 3500 ms, plus 10 ms
        // played.
        icons.findViewById(10006).performClick();
        play(10);
        assertEquals(3510, player.textureView.getCurrentPosition(), 10);

        // Without lessonframeCount no icons are added, yet the lesson still plays.
        player = showLesson("1", "{\"lessonslice\":[{\"frame\":10,\"image\":\"a.png\"}]}");
        assertEquals(0, ((RelativeLayout) player.findViewById(R.id.slice_pannel)).getChildCount());
        assertTrue(player.textureView.isPlaying());
    }

    @Test
    public void playbackErrorReachesUnityWithoutCompletion() {
        // The same 5000 ms lesson but failing at 1000 ms; registering it for the lesson path
        // replaces the info from setUp.
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(5000, 0);
        broken.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lesson), broken);
        showLesson();
        // By 2000 ms the error has fired: the progress player sends videoerror, and no completion
        // call reaches the bridge.
        play(2000);
        assertEquals(Arrays.asList("Lesson.OnVideo(videoerror)"), unityMessages());
        assertTrue(unityCalls.isEmpty());

        // The player without progress answers the same error with begin_return instead.
        SpellMergeHandle.showVieoNoProgressCmd("2", lesson, "Lesson", "OnVideo", "", "user1");
        play(2000);
        assertEquals(Arrays.asList("Lesson.OnVideo(videoerror)", "Lesson.OnVideo(begin_return)"), unityMessages());
    }

    @Test
    public void lessonVideoPlayedThroughEarnsGoldCoinAndCompletes() {
        showLesson();
        // 5500 ms passes the 5000 ms end after watching it all: the bridge gets addGoldCoin for
        // lesson1, Unity gets complete, and the player stays hosted until hidden.
        play(5500);
        assertEquals(Arrays.asList("addGoldCoin[lesson1]"), unityCalls);
        assertEquals(Arrays.asList("Lesson.OnVideo(complete)"), unityMessages());
        assertNotNull(hostedVideo());
    }

    @Test
    public void lessonVideoBackAsksFirstThenReturnsOrContinues() {
        H256PlayerActivity player = showLesson();
        View tips = player.findViewById(R.id.id_panel_back_tips);
        // Return first pauses and shows the confirmation tips; continue hides them (GONE) and
        // resumes, and only go back sends return to Unity.
        player.findViewById(R.id.video_return).performClick();
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertFalse(player.textureView.isPlaying());

        player.findViewById(R.id.id_continue_btn).performClick();
        assertEquals(View.GONE, tips.getVisibility());
        assertTrue(player.textureView.isPlaying());

        player.findViewById(R.id.video_return).performClick();
        player.findViewById(R.id.id_goback_btn).performClick();
        play(100);
        assertEquals(Arrays.asList("Lesson.OnVideo(return)"), unityMessages());
    }

    @Test
    public void lessonSkipWaitsForTheParentCheck() {
        // This test sets DisplayUtils.isInitialized, which tearDown clears; the lesson's skip
        // layout starts invisible and appears only after LoadResComplete.
        DisplayUtils.isInitialized = true;
        showLesson();
        assertEquals(View.INVISIBLE, H256PlayerActivity.skipLayout.getVisibility());
        SpellMergeHandle.LoadResComplete();
        assertEquals(View.VISIBLE, H256PlayerActivity.skipLayout.getVisibility());

        // Skipping first opens a parent check dialog; nothing reaches Unity until it is answered
        // with the value DialogsTest.product gives, after which the dialog closes and both the
        // bridge and Unity are told.
        H256PlayerActivity.skipButton.performClick();
        play(100);
        Dialog check = ShadowDialog.getLatestDialog();
        assertTrue(check.isShowing());
        assertTrue(unityMessages().isEmpty());
        DialogsTest.answer(check, DialogsTest.product(check));
        assertFalse(check.isShowing());
        assertEquals(Arrays.asList("notifySkipClicked[lesson1]"), unityCalls);
        assertEquals(Arrays.asList("Lesson.OnVideo(skip)"), unityMessages());
    }

    @Test
    public void starTransitionRemovesTheVideoAndClearsTheScene() throws Exception {
        // Version code 1 makes isNeedHideWhenLoading true; tearDown sets it back to 0 for the next
        // test.
        SpellMergeHandle.setVideoVersionCode(1);
        assertTrue(SpellMergeHandle.isNeedHideWhenLoading());
        showLesson();
        SpellMergeHandle.setCurrentScene("writescene_3");
        SpellMergeHandle.showMaskView("1");
        // With version code 1, mask type 1 opens the fancy transition layout.
        SceneTransitionDialog mask = (SceneTransitionDialog) ShadowDialog.getLatestDialog();
        assertTrue(mask.isShowing());
        assertTrue(mask.fancyLayout);
        play(800);
        // Robolectric reports a dialog's window as not visible, so the star, which a device starts
        // as it shows, is started here. Its frames are decoded on a worker thread; its start
        // reaches the main looper, which removes the video 1320 ms later.
        ((android.graphics.drawable.Animatable) mask.loadingStarView.getDrawable()).start();
        // Polls for up to 250 rounds: the real 20 ms sleep lets the worker thread decode frames,
        // and 200 ms of looper time lets the delayed removal run; it stops as soon as the video is
        // gone.
        for (int i = 0; i < 250 && hostedVideo() != null; i++) {
            Thread.sleep(20);
            play(200);
        }
        assertNull(hostedVideo());
        assertNull(VideoDialog.dialog);
        assertTrue(mask.isShowing());

        // Removing the mask closes it within 1000 ms and clears the current scene set above to an
        // empty string.
        SpellMergeHandle.removeMaskView();
        play(1000);
        assertFalse(mask.isShowing());
        assertEquals("", VideoBridge.getInstance().getCurrentScene());

        // A second removeMaskView finds no transition left: the next video stays.
        showLesson();
        SpellMergeHandle.removeMaskView();
        play(1000);
        assertNotNull(hostedVideo());
    }

    @Test
    public void plainTransitionRemovesTheVideoAndClosesAtOnce() {
        // With version code 0, restored in tearDown, nothing needs hiding while loading.
        assertFalse(SpellMergeHandle.isNeedHideWhenLoading());
        showLesson();
        // Mask type 2 gives the plain layout, which still removes the video within 1000 ms, and
        // closes at once on removeMaskView with no looper time.
        SpellMergeHandle.showMaskView("2");
        SceneTransitionDialog mask = (SceneTransitionDialog) ShadowDialog.getLatestDialog();
        assertFalse(mask.fancyLayout);
        play(1000);
        assertNull(hostedVideo());
        SpellMergeHandle.removeMaskView();
        assertFalse(mask.isShowing());
    }

    @Test
    public void localVideosAreCopiedAndLessonOneIsReadyOnlyWhenWhole() {
        // Before a common path is set, lesson one is not ready.
        assertFalse(SpellMergeHandle.checkEnterLessonOne());
        SpellMergeHandle.setCommonPath(common);
        // Copying the opening writes only the opening file; the lesson folder is not created, so
        // lesson one stays unready.
        SpellMergeHandle.CopyOpeningVideo();
        assertTrue(new File(common, OPENING).length() > 0);
        assertFalse(new File(common, "res/LevelVideo/Level1").exists());
        assertFalse(SpellMergeHandle.checkEnterLessonOne());

        // Copying lesson one writes the lesson video and its slice images; deleting the video
        // makes the check fail again, so it looks at the video file itself, not only the folder.
        SpellMergeHandle.CopyLesson1Video();
        assertTrue(new File(common, "res/LevelVideo/Level1/slice/a.png").length() > 0);
        assertTrue(SpellMergeHandle.checkEnterLessonOne());
        assertTrue(new File(lesson).delete());
        assertFalse(SpellMergeHandle.checkEnterLessonOne());
    }

    private void install(String packageName) {
        // A package info with just its name is enough for the installed-app checks below.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(host.getPackageManager()).installPackage(info);
    }

    @Test
    public void sharingFailsWithoutTheAppAndHandsTheImageToIt() throws Exception {
        // The share calls take the image as Base64 text, so an asset is encoded here.
        String png = Base64.encodeToString(readAsset("res/LevelVideo/Level1/slice/a.png"), Base64.DEFAULT);
        // With neither app installed, both shares fail at once: the bridge reports channel 0 for
        // WeChat and channel 1 for QQ with false, and no activity starts.
        SpellMergeHandle.ShowShareWxCircle(png);
        SpellMergeHandle.shareImageToQQ(lesson);
        assertEquals(Arrays.asList("notifyShareResult[0, false]", "notifyShareResult[1, false]"), unityCalls);
        assertNull(shadowOf(host).getNextStartedActivity());

        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        // Once the apps are installed, the WeChat share writes the image to a non-empty file and
        // sends its Uri to com.tencent.mm; the QQ share passes the given file path unchanged.
        SpellMergeHandle.ShowShareWxFriend(png);
        Intent wechat = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertTrue(new File(((android.net.Uri) wechat.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        SpellMergeHandle.shareImageToQQZone(lesson);
        Intent qq = shadowOf(host).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(lesson, ((android.net.Uri) qq.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("notifyShareResult[0, true]", unityCalls.get(2));
        assertEquals("notifyShareResult[1, true]", unityCalls.get(3));

        // onShareResult passes its channel string through to the callback as given.
        SpellMergeHandle.onShareResult("2", true);
        assertEquals("notifyShareResult[2, true]", unityCalls.get(4));
    }

    private byte[] readAsset(String path) throws Exception {
        // try-with-resources closes the asset stream even if reading fails.
        try (java.io.InputStream in = host.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void songAppOpensOnlyWhenInstalled() {
        // With no launcher activity for AppConfig.yixunPackage, the call returns false and starts
        // nothing.
        assertFalse(SpellMergeHandle.pullLinkSongApp(host));
        assertNull(shadowOf(host).getNextStartedActivity());

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = AppConfig.yixunPackage;
        launcher.activityInfo.name = AppConfig.yixunPackage + ".MainActivity";
        // Registering a launcher for that package's main intent is enough for the app to count as
        // installed; the call then starts it.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(AppConfig.yixunPackage), launcher);
        assertTrue(SpellMergeHandle.pullLinkSongApp(host));
        assertEquals(AppConfig.yixunPackage, shadowOf(host).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void settingsAndQueries() {
        // Only "1" turns pad mode on; "true" turns it off, and tearDown resets it with "0".
        SpellMergeHandle.checkIsPad("1");
        assertTrue(VideoBridge.isPad);
        SpellMergeHandle.checkIsPad("true");
        assertFalse(VideoBridge.isPad);
        // These setters must not call back into Unity; the empty unityCalls at the end checks
        // that.
        SpellMergeHandle.setPlaySpell("1", "games", "tablets");
        SpellMergeHandle.setSpellState(true, false);
        SpellMergeHandle.setShare(2);

        assertEquals(AppConfig.versionCode, SpellMergeHandle.getFrameworkVer(common));
        assertEquals("official", SpellMergeHandle.GetUmConfigTag());
        // The background download value comes from the player prefs file, named by the package
        // plus AppConstants.playerPrefsSuffix, and is 0 when unset; commit writes synchronously,
        // so the next read sees 2.
        assertEquals(0, SpellMergeHandle.getBackDownloadValue());
        host.getSharedPreferences(host.getPackageName() + AppConstants.playerPrefsSuffix, Context.MODE_PRIVATE)
                .edit().putInt(AppConstants.backgroundDownloadKey, 2).commit();
        assertEquals(2, SpellMergeHandle.getBackDownloadValue());

        // LogDebug writes to logcat under the VideoBridge tag.
        SpellMergeHandle.LogDebug("from unity");
        assertEquals("from unity", ShadowLog.getLogsForTag("VideoBridge").get(0).msg);
        assertTrue(SpellMergeHandle.isOpenUse());
        assertEquals("", SpellMergeHandle.getTestUserInfo());
        assertFalse(SpellMergeHandle.isHideDownloadBtn());
        assertFalse(SpellMergeHandle.isTestDeeplink());
        assertTrue(unityCalls.isEmpty());
    }
}
