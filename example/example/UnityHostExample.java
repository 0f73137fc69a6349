/*
 * Plays the host's side in the order Unity would call it, under Robolectric. A plain Activity
 * shows a UnityPlayer, and a LocalActivityManager hosts the video screens; SpellMergeHandle is
 * then driven through the opening video, the scene mask and a lesson video. Between steps the main
 * looper is advanced by hand, so posted and delayed work such as playback reaching its end
 * actually runs. ISpellUnity calls are printed as they arrive, and UnitySendMessage calls are read
 * back from the log at the end.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.os.Looper;

import com.tellalia.pinying.merge.ISpellUnity;
import com.tellalia.pinying.merge.SpellMergeHandle;
import com.tellalia.pinying.player.H256PlayerActivityBegin;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the Unity host's part (Unity is not available): an Activity showing a UnityPlayer, its
 * LocalActivityManager, and the calls Unity's scripts make. It prints what Unity would receive.
 * Run it with: mvn -q test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 33, instrumentedPackages = "com.tellalia.pinying.player")
public class UnityHostExample {

    /**
     * Moves the main looper's clock forward by millis and runs every task due by then, delayed
     * ones included; without it, nothing posted by the calls before it would happen.
     */
    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void run() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer unityPlayer = new UnityPlayer(host);
        host.setContentView(unityPlayer);
        // dispatchCreate has to run before any player screen is started in this manager, which the
        // bridge does under a single id.
        LocalActivityManager manager = new LocalActivityManager(host, true);
        manager.dispatchCreate(null);
        ISpellUnity unity = (method, args) -> System.out.println("Unity <- " + method + Arrays.toString(args));
        String common = host.getFilesDir() + "/";
        String opening = "res/LevelVideo/opening.mp4";
        String lesson = common + "res/LevelVideo/Level1/lesson1.mp4";
        // ShadowMediaPlayer only plays sources registered here, matched on the exact path: common
        // plus the relative url, the same string showOpeningVideo builds, lasting 3000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(common + opening), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lesson), new ShadowMediaPlayer.MediaInfo(5000, 0));

        // activityInit comes first because the later calls use the host, player and manager stored
        // here.
        SpellMergeHandle.activityInit(host, unityPlayer, manager, unity);
        SpellMergeHandle.setCommonPath(common);
        SpellMergeHandle.CopyOpeningVideo();
        SpellMergeHandle.showOpeningVieoCmd(opening, common);
        play(500);
        SpellMergeHandle.LoadResComplete();
        // The skip control is expected only after LoadResComplete, which reaches the player screen
        // that is up.
        System.out.println("Opening video: skip shown = " + H256PlayerActivityBegin.skipButton.isShown());
        H256PlayerActivityBegin.skipButton.performClick();
        play(100);

        SpellMergeHandle.setVideoVersionCode(1);
        SpellMergeHandle.showMaskView("1");
        play(2000);
        SpellMergeHandle.removeMaskView();
        play(1000);

        SpellMergeHandle.getVideoInfo("level", "1");
        SpellMergeHandle.getVideoInfo("lesson", "{\"lessonframeCount\":100,\"lessonslice\":["
                + "{\"frame\":10,\"image\":\"a.png\"},{\"frame\":40,\"image\":\"o.png\"},{\"frame\":70,\"image\":\"e.png\"}]}");
        SpellMergeHandle.CopyLesson1Video();
        System.out.println("Lesson 1 ready = " + SpellMergeHandle.checkEnterLessonOne());
        SpellMergeHandle.showVieoWithProgressCmd("1", lesson, "LessonManager", "OnVideoResult", "", "user1");
        // 6000 ms passes the 5000 ms length registered for the lesson, so the player reaches its
        // end before the log is read.
        play(6000);
        // Each entry logged under UnityPlayer.TAG is printed as one message that went to a game
        // object.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Unity <- UnitySendMessage " + item.msg);
        }
        SpellMergeHandle.hideVieoWithProgressCmd();
    }
}
