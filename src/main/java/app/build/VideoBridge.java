/*
 * Singleton bridge between Unity's calls and the native video screens. init must run first,
 * because nearly every method uses the stored Activity or LocalActivityManager. A show call
 * records the video path and the callback target, starts a player activity under the single id
 * "video" and puts its window into VideoDialog. The player screens and dialogs answer with
 * "command.playvideo" broadcasts: the receiver either tears the video down or forwards the command
 * to Unity. The static fields are shared with the player classes, and UI work is moved onto the UI
 * thread with runOnUiThread.
 */
package app.build;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.view.Window;

import app.config.AppConfig;
import app.report.AppConstants;
import app.sceneloading.SceneTransitionDialog;
import app.ui.VideoDialog;

import com.tellalia.app.english.util.GetUmConfig;
import com.tellalia.pinying.merge.ISpellUnity;
import com.tellalia.pinying.merge.SpellLog;
import com.tellalia.pinying.player.H256PlayerActivity;
import com.tellalia.pinying.player.H256PlayerActivityBegin;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries Unity's calls (through SpellMergeHandle) to the video screens, and their results back to
 * Unity. Videos are hosted in Unity's LocalActivityManager and shown in a VideoDialog.
 */
public class VideoBridge {
    private static final String TAG = "VideoBridge";
    /**
     * Only one player screen exists at a time, because every show and remove uses this one id.
     */
    private static final String VIDEO_ID = "video";
    private static final String VIDEO_DIR = "res/LevelVideo";
    /**
     * Lesson 1 lies one level below the opening video's folder, so the non-recursive copy of
     * VIDEO_DIR leaves it out.
     */
    private static final String LESSON_ONE_DIR = VIDEO_DIR + "/Level1";
    private static final VideoBridge instance = new VideoBridge();

    /** Whether the device is a pad, set by Unity through setPad. */
    public static boolean isPad = false;
    /** True while the opening video plays, false for a lesson video without progress. */
    public static boolean isOpeningVideo = false;
    public static boolean showTransition = false;
    /**
     * Static so that the player screens can read it; it holds the path of the last video shown and
     * is never cleared on remove.
     */
    private static String currentVideoPath = "";

    private Activity activity;
    private UnityPlayer unityPlayer;
    private LocalActivityManager activityManager;
    private ISpellUnity spellUnity;
    /**
     * Empty while the opening video plays, which tells the receiver to send commands through
     * ISpellUnity instead of UnitySendMessage.
     */
    private String callbackGameObject = "";
    private String callbackFuncName = "";
    private SceneTransitionDialog transitionDialog;
    private int layoutVersion = 0;
    private String currentScene = "";
    private String commonPath = "";
    private boolean playEnabled;
    private String playGames;
    private String playTablets;
    private boolean spellFlag;
    private boolean gameFlag;
    private boolean sharePending;

    /**
     * Runs on the host's main thread for each broadcast. For example, after showProgressVideo with
     * "LessonManager" and "OnVideoResult", a "skip" command becomes
     * UnitySendMessage("LessonManager", "OnVideoResult", "skip").
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String command = intent.getStringExtra("command");
            // This literal is the only command handled natively; every other command goes to
            // Unity.
            if ("removevvideo".equals(command)) {
                removeVideo();
            } else if (callbackGameObject.isEmpty()) {
                call("showOpeningVideo", command);
            } else {
                UnityPlayer.UnitySendMessage(callbackGameObject, callbackFuncName, command);
            }
        }
    };

    public static VideoBridge getInstance() {
        return instance;
    }

    public static void setPad(String value) {
        // Only the exact string "1" marks a pad; null or any other value clears the flag.
        isPad = "1".equals(value);
    }

    public static String getCurrentVideoPath() {
        return currentVideoPath;
    }

    public void init(Activity activity, UnityPlayer unityPlayer, LocalActivityManager localActivityManager) {
        // On a second init, the receiver is taken off the old host first, so the same instance is
        // never left registered on an Activity it no longer serves.
        if (this.activity != null) {
            try {
                this.activity.unregisterReceiver(commandReceiver);
            } catch (IllegalArgumentException e) {
                // the previous host never registered or has gone
            }
        }
        this.activity = activity;
        this.unityPlayer = unityPlayer;
        this.activityManager = localActivityManager;
        IntentFilter filter = new IntentFilter("command.playvideo");
        // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from delivering this
        // action; earlier releases take the plain two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(commandReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(commandReceiver, filter);
        }
        SpellLog.isApkDebugable(activity);
    }

    public void setSpellUnity(ISpellUnity spellUnity) {
        this.spellUnity = spellUnity;
    }

    private void call(String methodName, String... args) {
        // Calls made before setSpellUnity are dropped without any error.
        if (spellUnity != null) {
            spellUnity.call(methodName, args);
        }
    }

    public void showOpeningVideo(String url, String commonPath) {
        isOpeningVideo = true;
        // The full path is the given commonPath plus url, not the field set by setCommonPath; for
        // example, files dir "/" plus "res/LevelVideo/opening.mp4".
        showVideo(commonPath + url, H256PlayerActivityBegin.class, "", "");
    }

    public void showNoProgressVideo(String typeId, String videoPath, String callbackGameObject, String callbackFuncName, String imagePath, String userId) {
        isOpeningVideo = false;
        showVideo(videoPath, H256PlayerActivityBegin.class, callbackGameObject, callbackFuncName);
    }

    public void showProgressVideo(String typeId, String videoPath, String callbackGameObject, String callbackFuncName, String imagePath, String userId) {
        // Unlike the no-progress variant, this leaves isOpeningVideo as it is.
        showVideo(videoPath, H256PlayerActivity.class, callbackGameObject, callbackFuncName);
    }

    public void hideNoProgressVideo() {
        activity.runOnUiThread(this::removeVideo);
    }

    public void hideProgressVideo() {
        activity.runOnUiThread(this::removeVideo);
    }

    private void showVideo(final String path, final Class<? extends Activity> playerClass, final String gameObject, final String funcName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tearing the old screen down first frees the id before the new player activity is
                // started under it.
                removeVideo();
                // The path and callback are set before startActivity, so the new activity reads
                // them through getCurrentVideoPath and the receiver during its creation.
                currentVideoPath = path;
                callbackGameObject = gameObject;
                callbackFuncName = funcName;
                // The player activity lives inside the manager, not as its own task; only its
                // decor view is shown, inside the dialog.
                Window window = activityManager.startActivity(VIDEO_ID, new Intent(activity, playerClass));
                VideoDialog.showVideoDialog(activity, window.getDecorView());
            }
        });
    }

    private void removeVideo() {
        // Safe to call repeatedly: both steps check for something to remove, and the static dialog
        // is cleared so the next show starts fresh.
        if (activityManager.getActivity(VIDEO_ID) != null) {
            activityManager.destroyActivity(VIDEO_ID, true);
        }
        if (VideoDialog.dialog != null) {
            VideoDialog.dialog.dismiss();
            VideoDialog.dialog = null;
        }
    }

    /** Unity has loaded its resources: the player that is up shows its skip control. */
    public void sendFinishMessage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both players are told, because either may be the one up.
                H256PlayerActivityBegin.showSkipButton();
                H256PlayerActivity.showSkipLayout();
            }
        });
    }

    public void setVideoInfo(String key, String value) {
        // Keys other than "level" and "lesson" are ignored; the lesson value is kept as raw JSON
        // text.
        if ("level".equals(key)) {
            H256PlayerActivity.levelNumber = value;
        } else if ("lesson".equals(key)) {
            H256PlayerActivity.pendingLessonJson = value;
        }
    }

    public void addGoldCoin(String videoName) {
        call("addGoldCoin", videoName);
    }

    public void notifySkipClicked(String videoName) {
        call("notifySkipClicked", videoName);
    }

    public void notifyShareResult(String type, boolean isOk) {
        call("notifyShareResult", type, String.valueOf(isOk));
    }

    public void reportSyncTrain(String msg) {
        call("reportSyncTrain", msg);
    }

    public void setLayoutMode(int version) {
        layoutVersion = version;
    }

    /** Whether the scene transition uses the star layout. */
    public boolean hasStarTransition() {
        // The default version 0 gives the plain transition; any positive version, such as 1, gives
        // the star layout.
        return layoutVersion > 0;
    }

    public void showMask(final String type) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is built on each call, with the layout chosen at that moment from
                // the layout version.
                transitionDialog = new SceneTransitionDialog(activity, type, hasStarTransition());
                transitionDialog.show();
            }
        });
    }

    public void removeMask() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes a second removeMask, or one without showMask, do nothing.
                if (transitionDialog != null) {
                    transitionDialog.dismissAnimated();
                    transitionDialog = null;
                }
            }
        });
    }

    /** Runs once the scene transition is gone: no video may stay behind it. */
    public void checkChildViews() {
        // Unlike the hide methods, this runs removeVideo on the calling thread.
        removeVideo();
    }

    public void setCurrentScene(String scene) {
        this.currentScene = scene;
    }

    public String getCurrentScene() {
        return currentScene;
    }

    public void setCommonPath(String commonPath) {
        this.commonPath = commonPath;
    }

    public void copyLessonVideos() {
        copyAssets(LESSON_ONE_DIR, true);
    }

    public void copyOpeningVideo() {
        copyAssets(VIDEO_DIR, false);
    }

    /** True once every asset file of lesson 1 lies under the common path. */
    public boolean isLessonOneReady() {
        // Lists the asset side and checks that each file exists under commonPath by the same
        // relative path, e.g. res/LevelVideo/Level1/lesson1.mp4.
        try {
            List<String> files = assetFiles(LESSON_ONE_DIR, true);
            for (String file : files) {
                if (!new File(commonPath, file).isFile()) {
                    return false;
                }
            }
            // An empty or missing asset folder counts as not ready, not as trivially complete.
            return !files.isEmpty();
        } catch (IOException e) {
            // Any failure while listing the assets also reads as not ready.
            return false;
        }
    }

    /**
     * Copies each asset to commonPath under its own relative path, overwriting what is there. The
     * first IOException ends the whole copy and is only logged; files copied before it stay,
     * including a partly written one.
     */
    private void copyAssets(String dir, boolean recursive) {
        try {
            byte[] buffer = new byte[8192];
            for (String file : assetFiles(dir, recursive)) {
                File target = new File(commonPath, file);
                // Creates the target's folders, which may not exist yet for nested lesson paths.
                target.getParentFile().mkdirs();
                try (InputStream in = activity.getAssets().open(file); OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            SpellLog.e(TAG, "copy " + dir + " failed: " + e.getMessage());
        }
    }

    /** The asset files under dir (a folder lists children, a file none), and below it if recursive. */
    private List<String> assetFiles(String dir, boolean recursive) throws IOException {
        // For example, "res/LevelVideo" listing "opening.mp4" and "Level1" yields only the first
        // when not recursive; when recursive, Level1's files are listed in place of the folder.
        AssetManager assets = activity.getAssets();
        List<String> files = new ArrayList<>();
        for (String name : assets.list(dir)) {
            // Some asset managers list the files of subfolders too, as "folder/name".
            if (!recursive && name.contains("/")) {
                continue;
            }
            String path = dir + "/" + name;
            String[] children = assets.list(path);
            // An entry with no children is taken to be a file, since listing a file gives an empty
            // array.
            if (children == null || children.length == 0) {
                files.add(path);
            } else if (recursive) {
                files.addAll(assetFiles(path, true));
            }
        }
        return files;
    }

    public String getFrameworkVersion(String commonPath) {
        return AppConfig.versionCode;
    }

    public int getBackgroundDownloadValue() {
        // Reads the same preferences file and key the crash handler clears, defaulting to 0 when
        // unset.
        return activity.getSharedPreferences(activity.getPackageName() + AppConstants.playerPrefsSuffix, Context.MODE_PRIVATE)
                .getInt(AppConstants.backgroundDownloadKey, 0);
    }

    public String getChannel() {
        return GetUmConfig.getChannelName(activity);
    }

    public void logMessage(String msg) {
        Log.d(TAG, msg);
    }

    public void setPlaySettings(boolean enabled, String games, String tablets) {
        playEnabled = enabled;
        playGames = games;
        playTablets = tablets;
    }

    public void setPlayFlags(boolean flag, boolean gameFlag) {
        spellFlag = flag;
        this.gameFlag = gameFlag;
    }

    public void setSharePending(boolean pending) {
        sharePending = pending;
    }

    /** Opens the song app; false when it is not installed. */
    public boolean jumpToTxbSongApp(Context context) {
        // Null when the package is not installed or has no launcher entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(AppConfig.yixunPackage);
        if (launch == null) {
            return false;
        }
        context.startActivity(launch);
        return true;
    }

    /**
     * Type 0 shares a base64 image to WeChat (Moments for flag "1", a friend otherwise); type 1
     * shares the image file at data to QQ. The result reaches Unity through notifyShareResult.
     */
    public void shareContent(int type, String data, String flag) {
        // The result type is captured as a string, so "0" or "1" reaches Unity whichever callback
        // fires.
        final String resultType = String.valueOf(type);
        SHARE_MEDIA platform;
        UMImage image;
        if (type == 0) {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            image = new UMImage(activity, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            // The flag must be exactly "1" for the Moments target; anything else, null included,
            // shares to a friend.
            platform = "1".equals(flag) ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
        } else {
            image = new UMImage(activity, new File(data));
            platform = SHARE_MEDIA.QQ;
        }
        new ShareAction(activity).setPlatform(platform).withMedia(image).setCallback(new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA media) {
                notifyShareResult(resultType, true);
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable error) {
                notifyShareResult(resultType, false);
            }
        }).share();
    }

    public void onResume() {
        // The null checks let lifecycle calls arrive before init without failing.
        if (activityManager != null) {
            activityManager.dispatchResume();
        }
    }

    public void onPause() {
        if (activityManager != null) {
            // Passes on whether the host is finishing, so the hosted player activity pauses or
            // finishes with it.
            activityManager.dispatchPause(activity.isFinishing());
        }
    }
}
