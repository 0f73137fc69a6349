/*
 * Plays one lesson video in a KSYTextureView and reports how it ended by sending
 * "command.playvideo" broadcasts whose "command" extra is complete, return, videoerror or skip.
 * onCreate wires the player listeners, applies buffer and timeout settings from SharedPreferences
 * and calls prepareAsync; onPrepared then starts playback and the once-a-second progress loop that
 * runs through uiHandler. The same handler hides the overlay controls 3 s after each interaction
 * and opens the skip flow. Once the first layout pass is done, buildSliceViews parses the static
 * pendingLessonJson and places one icon per lesson slice along a strip; tapping an icon seeks to
 * that slice's share of the video. playStartTime, playedTime, pauseStartTime and accumulatedTime
 * track watched time across user pauses and onPause/onResume, and recordPlayTime turns them into a
 * gold-coin or skip notice through VideoBridge.
 */
package com.tellalia.pinying.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.player.misc.KSYQosInfo;
import com.tellalia.pinying.merge.R;
import com.tellalia.pinying.merge.SpellLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.build.VideoBridge;

import app.util.DisplayUtils;

import app.ui.LevelSlice;
import app.ui.TimeFormatUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back tips background, so taps there reach the empty
 * onClick and are absorbed.
 */
public class H256PlayerActivity extends Activity implements View.OnClickListener {
    private static final String logTag = "TextureVodActivity";
    private Context activityContext;
    private Context appContext;
    public KSYTextureView textureView = null;
    /**
     * Flipped by each tap on the video and cleared by MSG_HIDE_CONTROLS, so it tracks whether the
     * top and player panels are showing.
     */
    private boolean controlsVisible = false;
    /**
     * Set true when playClickListener pauses playback and false when it resumes it (onResume also
     * clears it), so true marks a pause made by the user.
     */
    private boolean isPlaying = false;
    private boolean isReady = false;
    private long preparedTime = 0L;
    /**
     * Wall-clock ms at which the user's current pause began, or 0 when there is no such pause;
     * onPause, onResume and recordPlayTime all test it against 0.
     */
    private long pauseStartTime = 0L;
    /**
     * Total ms the user has spent paused; recordPlayTime subtracts it from the watched span.
     */
    private long accumulatedTime = 0L;
    /**
     * Set in onPrepared; the size-change listener only acts once both this and videoHeight are
     * above 0.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * Read from the "HWCodec" intent extra, defaulting to true; it only asks for auto decode,
     * which also needs the whitelist checks in onCreate.
     */
    public boolean useHardwareCodec = false;
    private int pendingIndex = 0;
    /**
     * Directory holding slice images, built by sliceDirOf from the current video path.
     */
    public String sliceBasePath = "";
    private int unusedCounter = 0;
    private String lastPath;
    private int pendingCount;
    private Timer hideTimer = null;
    private TimerTask hideTask = null;
    private long bufferStartTime;
    /**
     * Set on a two-finger touch: pinchDistance receives averageX and pinchCenterX receives
     * averageY.
     */
    private float pinchDistance;
    private float pinchCenterX;
    private double pinchSpan;
    /**
     * -1 in both coordinates means no previous point, so the next single-finger move seeds them
     * and gives a zero delta.
     */
    private float lastTouchX = -1.0F;
    private float lastTouchY = -1.0F;
    private float deltaX;
    private float deltaY;
    private float touchStartX;
    private float touchStartY;
    /**
     * Set by any move past the threshold or by a second finger; when true, lifting the finger does
     * not toggle the controls.
     */
    private boolean isDragging;
    private Handler uiHandler;
    private RelativeLayout playerPanel;
    private ImageView playButton;
    private SeekBar seekBar;
    private TextView timeText;
    private TextView loadingText;
    private RelativeLayout topPanel;
    private RelativeLayout progressPanel;
    private RelativeLayout slicePanel;
    private KSYQosInfo qosInfo;
    /**
     * What codes for uiHandler: refresh progress, hide the overlay, and open the skip flow.
     */
    public static final int MSG_UPDATE_PROGRESS = 0;
    public static final int MSG_HIDE_CONTROLS = 1;
    public static final int MSG_SKIP = 2;
    /**
     * Filled by parseLessonJson, in JSON order; the position in this list is the icon index, and
     * each icon's view id is 10000 plus that index.
     */
    private List<LevelSlice> sliceList = new ArrayList<>();
    /**
     * buildSliceViews does nothing unless this is true; pendingLessonJson is emptied after a
     * successful parse, so a later build with the same static state returns early.
     */
    public static boolean pendingLessonFlag = true;
    public static String pendingLessonJson = "";
    private SharedPreferences settings;
    private String decodeChoice;
    private String decodeType;
    private int bufferTime;
    private int bufferSize;
    private int prepareTimeout;
    private int readTimeout;
    /**
     * Width in px of the strip that icons are placed along by frame share; set in onCreate from
     * the screen size.
     */
    private int sliceScaleWidth;
    private String videoUrl;
    /**
     * From "lessonframeCount"; the divisor for both icon margins and seek times, so 0 makes those
     * int and long divisions throw ArithmeticException.
     */
    public int frameCount;
    public String videoName;
    /**
     * Duration in ms read at prepare time; recordPlayTime compares playedTime with 80% of it.
     */
    public long videoDuration;
    /**
     * Start of the current foreground span in wall-clock ms; reset in onPrepared and onResume.
     */
    public long playStartTime;
    /**
     * Sum of finished foreground spans in ms, reset to 0 when the player is prepared.
     */
    public long playedTime;
    /**
     * Selects both the icon set ("level" + levelNumber) and the placement branch in
     * buildSliceViews.
     */
    public static String levelNumber = "";
    /**
     * Captured from the top panel's width when the video completes or is skipped.
     */
    public static int panelWidth;
    /**
     * Static so showSkipLayout can reach the views without an instance; onDestroy sets them back
     * to null.
     */
    public static RelativeLayout skipLayout;
    public static ImageButton skipButton;
    /**
     * Icon resource ids per level, keyed into levelIconMap by initLevelIcons; an array is used
     * only when its length equals the number of slices.
     */
    public int[] level1Icons = new int[]{R.mipmap.a, R.mipmap.o, R.mipmap.e};
    public int[] level2Icons = new int[]{R.mipmap.i, R.mipmap.u, R.mipmap.v};
    public int[] level3Icons = new int[]{R.mipmap.b, R.mipmap.p, R.mipmap.m, R.mipmap.f};
    public int[] level5Icons = new int[]{R.mipmap.d, R.mipmap.t, R.mipmap.n, R.mipmap.l};
    public int[] level7Icons = new int[]{R.mipmap.g, R.mipmap.k, R.mipmap.h, R.mipmap.j, R.mipmap.q, R.mipmap.x};
    public int[] level10Icons = new int[]{R.mipmap.z, R.mipmap.c, R.mipmap.s, R.mipmap.zh, R.mipmap.ch, R.mipmap.sh, R.mipmap.r};
    /**
     * Holds the int[] arrays as plain values; buildSliceViews reads them back with opt and a cast.
     */
    public JSONObject levelIconMap = new JSONObject();
    /**
     * True only on a pad whose screen ratio is exactly 16:9; chooses between the normal and the
     * _pad icons and layouts.
     */
    public boolean isPadLayout = false;
    /**
     * Exit prompt overlay; while it is visible, onResume does not restart playback.
     */
    private FrameLayout backTipsPanel;
    private ImageView gobackButton;
    private ImageView continueButton;
    /**
     * Starts playback as soon as the source is ready, so the video plays with no user action.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer mp) {
            Log.d("VideoPlayer", "OnPrepared");
            H256PlayerActivity.this.videoWidth = H256PlayerActivity.this.textureView.getVideoWidth();
            H256PlayerActivity.this.videoHeight = H256PlayerActivity.this.textureView.getVideoHeight();
            // Scale to fit at first; a later size change switches to the cropping mode.
            H256PlayerActivity.this.textureView.setVideoScalingMode(KSYMediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            H256PlayerActivity.this.textureView.start();
            // Calling updateProgress here starts the 1 s refresh chain that keeps re-queuing
            // MSG_UPDATE_PROGRESS.
            H256PlayerActivity.this.updateProgress(0);
            H256PlayerActivity.this.preparedTime = System.currentTimeMillis();
            // Tracking starts here: duration for the 80% test, a new foreground span, and
            // playedTime at 0.
            videoDuration = H256PlayerActivity.this.textureView.getDuration();
            playStartTime = System.currentTimeMillis();
            playedTime = 0L;
        }
    };
    /**
     * Shows the buffered amount as the seek bar's secondary progress in ms, on the same scale as
     * setMax(duration).
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            if (H256PlayerActivity.this.textureView != null) {
                // getDuration is a long, so the product is formed before dividing by 100; for
                // example 200000 ms at 25% gives 50000.
                long time = H256PlayerActivity.this.textureView.getDuration() * percent / 100L;
                H256PlayerActivity.this.seekBar.setSecondaryProgress((int)time);
            }
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            // Acts only after the first size is known and the new size differs from it; the size
            // is then reread from the player rather than taken from the callback arguments.
            if (H256PlayerActivity.this.videoWidth > 0 && H256PlayerActivity.this.videoHeight > 0 && (width != H256PlayerActivity.this.videoWidth || height != H256PlayerActivity.this.videoHeight)) {
                H256PlayerActivity.this.videoWidth = iMediaPlayer.getVideoWidth();
                H256PlayerActivity.this.videoHeight = iMediaPlayer.getVideoHeight();
                if (H256PlayerActivity.this.textureView != null) {
                    H256PlayerActivity.this.textureView.setVideoScalingMode(KSYMediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                }
            }
        }
    };
    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        public void onSeekComplete(IMediaPlayer mp) {
            SpellLog.e("TextureVodActivity", "onSeekComplete...............");
        }
    };
    /**
     * Natural end of the video: the watched time is judged first, then "complete" is broadcast.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            H256PlayerActivity.this.recordPlayTime();
            H256PlayerActivity.this.sendResultBroadcast(0);
        }
    };
    /**
     * Any player error is reported as "videoerror"; no watched time is recorded on this path.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            H256PlayerActivity.this.sendResultBroadcast(3);
            // Handled: the player fires no completion after the error.
            return true;
        }
    };
    /**
     * Only logs the info codes; returning false leaves them unhandled.
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    SpellLog.e("TextureVodActivity", "MEDIA_INFO_VIDEO_RENDERING_START");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    SpellLog.e("TextureVodActivity", "MEDIA_INFO_BUFFERING_START");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    SpellLog.e("TextureVodActivity", "MEDIA_INFO_BUFFERING_END");
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    SpellLog.e("TextureVodActivity", "MEDIA_INFO_AUDIO_RENDERING_START");
                    break;
                case IMediaPlayer.MEDIA_INFO_RELOADED:
                    SpellLog.e("TextureVodActivity", "MEDIA_INFO_RELOADED");
            }

            return false;
        }
    };
    private IMediaPlayer.OnMessageListener messageListener = new IMediaPlayer.OnMessageListener() {
        public void onMessage(IMediaPlayer mp, Bundle obj) {
        }
    };
    private IMediaPlayer.OnTimedTextListener timedTextListener = new IMediaPlayer.OnTimedTextListener() {
        public void onTimedText(IMediaPlayer mp, String text) {
        }
    };
    /**
     * Toggles pause and resume and restarts the 3 s hide timer, so the controls stay up while they
     * are in use.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            H256PlayerActivity.this.isPlaying = !H256PlayerActivity.this.isPlaying;
            H256PlayerActivity.this.uiHandler.removeMessages(MSG_HIDE_CONTROLS);
            Message message = new Message();
            message.what = MSG_HIDE_CONTROLS;
            H256PlayerActivity.this.uiHandler.sendMessageDelayed(message, 3000L);
            if (H256PlayerActivity.this.isPlaying) {
                // The play icon shows while paused; the _pad variant is used only on a pad that is
                // not isPadLayout.
                H256PlayerActivity.this.playButton.setBackgroundResource(H256PlayerActivity.this.isPadLayout || !VideoBridge.isPad ? R.mipmap.video_play : R.mipmap.video_play_pad);
                H256PlayerActivity.this.textureView.pause();
                // Stamps the start of the user's pause, for accumulatedTime and recordPlayTime.
                H256PlayerActivity.this.pauseStartTime = System.currentTimeMillis();
            } else {
                H256PlayerActivity.this.playButton.setBackgroundResource(H256PlayerActivity.this.isPadLayout || !VideoBridge.isPad ? R.mipmap.video_pause : R.mipmap.video_pause_pad);
                H256PlayerActivity.this.textureView.start();
                // Adds the pause just ended; for example, paused at 10000 and resumed at 13000
                // adds 3000 ms, then the stamp goes back to 0.
                H256PlayerActivity.this.accumulatedTime = H256PlayerActivity.this.accumulatedTime + (System.currentTimeMillis() - H256PlayerActivity.this.pauseStartTime);
                H256PlayerActivity.this.pauseStartTime = 0L;
            }

        }
    };
    /**
     * Last progress value the user dragged to, in ms, since the seek bar's max is the duration.
     */
    private int seekPosition = 0;
    /**
     * Records the position while the thumb is dragged and seeks only once it is released, so a
     * drag issues a single seek.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Changes made by updateProgress arrive with fromUser false and are ignored here.
            if (fromUser) {
                H256PlayerActivity.this.seekPosition = progress;
                H256PlayerActivity.this.uiHandler.removeMessages(MSG_HIDE_CONTROLS);
                Message message = new Message();
                message.what = MSG_HIDE_CONTROLS;
                H256PlayerActivity.this.uiHandler.sendMessageDelayed(message, 3000L);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            H256PlayerActivity.this.textureView.seekTo(H256PlayerActivity.this.seekPosition);
            // Shows the target position right away; a seekPosition of 0 makes updateProgress read
            // the player position instead.
            H256PlayerActivity.this.updateProgress(H256PlayerActivity.this.seekPosition);
        }
    };
    /**
     * Splits touches into a tap, which toggles the controls, a one-finger drag, which pans the
     * video, and a second finger, which only marks the gesture as a drag; every event is consumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new gesture starts as a possible tap.
                    H256PlayerActivity.this.isDragging = false;
                    break;
                case MotionEvent.ACTION_UP:
                    H256PlayerActivity.this.lastTouchX = -1.0F;
                    H256PlayerActivity.this.lastTouchY = -1.0F;
                    // A gesture that never moved past the threshold and never had a second finger
                    // counts as a tap.
                    if (!H256PlayerActivity.this.isDragging) {
                        H256PlayerActivity.this.toggleControls(v, event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only one-finger moves pan; moves with two or more fingers are ignored here.
                    if (event.getPointerCount() == 1) {
                        float currentX = event.getX();
                        float currentY = event.getY();
                        // The first move of a gesture seeds the last point, so its delta is 0.
                        if (H256PlayerActivity.this.lastTouchX == -1.0F && H256PlayerActivity.this.lastTouchX == -1.0F) {
                            H256PlayerActivity.this.lastTouchX = currentX;
                            H256PlayerActivity.this.lastTouchY = currentY;
                        }

                        H256PlayerActivity.this.deltaX = currentX - H256PlayerActivity.this.lastTouchX;
                        H256PlayerActivity.this.deltaY = currentY - H256PlayerActivity.this.lastTouchY;
                        // Moves of 5 px or less neither pan nor mark a drag; because the last
                        // point is still updated below, slow steps of 3 px each never reach the
                        // threshold.
                        if (Math.abs(H256PlayerActivity.this.deltaX) > 5.0F || Math.abs(H256PlayerActivity.this.deltaY) > 5.0F) {
                            if (H256PlayerActivity.this.textureView != null) {
                                H256PlayerActivity.this.textureView.moveVideo(H256PlayerActivity.this.deltaX, H256PlayerActivity.this.deltaY);
                            }

                            H256PlayerActivity.this.isDragging = true;
                        }

                        H256PlayerActivity.this.lastTouchX = currentX;
                        H256PlayerActivity.this.lastTouchY = currentY;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger always turns the gesture into a drag, so lifting it never
                    // toggles the controls.
                    H256PlayerActivity.this.isDragging = true;
                    if (event.getPointerCount() == 2) {
                        // The pointer span and the mean positions are taken only when exactly two
                        // fingers are down.
                        H256PlayerActivity.this.pinchSpan = H256PlayerActivity.this.pinchSpan(event);
                        H256PlayerActivity.this.pinchDistance = H256PlayerActivity.this.averageX(event);
                        H256PlayerActivity.this.pinchCenterX = H256PlayerActivity.this.averageY(event);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // With two fingers down before this one lifts, the last point is reset so that
                    // the remaining finger's next move starts from a zero delta.
                    if (event.getPointerCount() == 2) {
                        H256PlayerActivity.this.lastTouchX = -1.0F;
                        H256PlayerActivity.this.lastTouchY = -1.0F;
                    }
            }
            return true;
        }
    };

    /**
     * Needs at least two pointers; it is called only when the count is 2.
     */
    private float averageX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2.0F;
    }

    private float averageY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2.0F;
    }

    /**
     * Straight-line distance between the first two pointers; for example, dx 30 and dy 40 give 50.
     */
    private double pinchSpan(MotionEvent event) {
        float dx = Math.abs(event.getX(0) - event.getX(1));
        float dy = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Showing the panels schedules a hide in 3 s; hiding them cancels any pending hide message.
     */
    private void toggleControls(View v, MotionEvent event) {
        this.controlsVisible = !this.controlsVisible;
        if (this.controlsVisible) {
            this.playerPanel.setVisibility(View.VISIBLE);
            this.topPanel.setVisibility(View.VISIBLE);
            Message message = new Message();
            message.what = MSG_HIDE_CONTROLS;
            this.uiHandler.sendMessageDelayed(message, 3000L);
        } else {
            this.playerPanel.setVisibility(View.GONE);
            this.topPanel.setVisibility(View.INVISIBLE);
            this.uiHandler.removeMessages(MSG_HIDE_CONTROLS);
            this.playerPanel.setVisibility(View.GONE);
        }
    }

    /**
     * Reads stu_no, stu_name and stu_sex from each array element without keeping them; the first
     * parse error is printed and ends the loop.
     */
    private void parseStudentList(String json) {
        try {
            JSONArray students = new JSONArray(json);
            for (int i = 0; i < students.length(); i++) {
                JSONObject student = students.getJSONObject(i);
                student.getInt("stu_no");
                student.getString("stu_name");
                student.getString("stu_sex");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Each lessonslice element needs an int "frame" and a string "image". A missing key throws
     * JSONException before later slices are added. Icons are placed and seek by their share of
     * "lessonframeCount", so a lesson without it throws before any slice is added.
     */
    public void parseLessonJson(String json) throws JSONException {
        SpellLog.e("parsseJson", json);
        JSONObject jsonObject = new JSONObject(json);
        this.frameCount = jsonObject.getInt("lessonframeCount");

        // getString coerces the value, so "lessonslice" may be a JSON array or a string holding
        // one; either form is then parsed as an array.
        JSONArray lessonslice = new JSONArray(jsonObject.getString("lessonslice"));

        for(int i = 0; i < lessonslice.length(); ++i) {
            LevelSlice slice = new LevelSlice();
            // A non-object element causes a ClassCastException, which the JSONException catch in
            // buildSliceViews does not handle.
            JSONObject sliceObj = (JSONObject)lessonslice.opt(i);
            slice.setSliceIndex(sliceObj.getInt("frame"));
            slice.setSliceName(sliceObj.getString("image"));
            // Slices are appended, so parsing twice would add duplicates to the list.
            this.sliceList.add(slice);
        }

    }

    /**
     * Called from a post in onCreate so that the slicePanel and timeText widths used below are
     * already measured. It adds one ImageView per slice to slicePanel, places it by level, and
     * wires a click that seeks to that slice.
     */
    public void buildSliceViews() {
        if (pendingLessonFlag) {
            try {
                // Empty JSON returns before any icon is made.
                if (pendingLessonJson.length() <= 0) {
                    return;
                }

                this.parseLessonJson(pendingLessonJson);
                pendingLessonJson = "";
            } catch (JSONException exception) {
                // After a parse error the method goes on with any slices added before the failure.
                exception.printStackTrace();
            }

            // Yields null when no icon set exists for the level, in which case the icons are left
            // without images.
            int[] levelIcons = (int[])this.levelIconMap.opt("level" + levelNumber);
            // Defaults used by level 10; the pad spacing branch replaces both with its own values.
            int iconWidth = DisplayUtils.dpToPx(this, 40.0F);
            int iconX = DisplayUtils.dpToPx(this, 20.0F);
            // Pads without the wide layout spread the icons by their share of all frames
            boolean padSpacing = VideoBridge.isPad && !this.isPadLayout;
            // Both are computed once on first use; 0 means not computed yet.
            int indexSum = 0;
            int padFreeWidth = 0;

            for(int y = 0; y < this.sliceList.size(); ++y) {
                ImageView imageView = new ImageView(this.appContext);
                SpellLog.e("H256PlayerActivity", "getScreenHeight=" + DisplayUtils.getRealScreenHeight(this) + ",mPlayerPosition size=" + this.timeText.getWidth());
                // On a pad each icon has a fixed size in px; on a phone it wraps its width and
                // fills the strip's height.
                int sliceWidth = VideoBridge.isPad ? DisplayUtils.dpToPx(this, 44.69F) : RelativeLayout.LayoutParams.WRAP_CONTENT;
                int sliceHeight = VideoBridge.isPad ? DisplayUtils.dpToPx(this, 23.98F) : RelativeLayout.LayoutParams.MATCH_PARENT;
                if (this.isPadLayout) {
                    sliceHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
                }
                // isPadLayout wraps both dimensions whatever the device.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.isPadLayout ? RelativeLayout.LayoutParams.WRAP_CONTENT : sliceWidth, sliceHeight);

                boolean usePadSpacing = false;
                // Level 1 always uses the frame-share margin; levels 3, 5, 7 and 10 switch to pad
                // spacing on a pad without the wide layout; every other level (including 2) uses
                // frame share plus 10dp, or plus 0 with pad spacing.
                switch (levelNumber) {
                    case "1":
                        // Margin is the slice's share of all frames times the strip width. For
                        // example, 704 * 300 / 1200 = 176 px, minus 10dp.
                        layoutParams.leftMargin = this.sliceScaleWidth * this.sliceList.get(y).getSliceIndex() / this.frameCount - DisplayUtils.dpToPx(this, 10.0F);
                        break;
                    case "3":
                    case "5":
                        if (padSpacing) {
                            usePadSpacing = true;
                        } else {
                            layoutParams.leftMargin = this.sliceScaleWidth * this.sliceList.get(y).getSliceIndex() / this.frameCount - DisplayUtils.dpToPx(this, 10.0F);
                        }
                        break;
                    case "7":
                        if (padSpacing) {
                            usePadSpacing = true;
                        } else {
                            // The last icon of level 7 sits 10dp further right than its frame
                            // share.
                            int lastIconShift = y == levelIcons.length - 1 ? DisplayUtils.dpToPx(this, 10.0F) : 0;
                            layoutParams.leftMargin = this.sliceScaleWidth * this.sliceList.get(y).getSliceIndex() / this.frameCount + lastIconShift;
                        }
                        break;
                    case "10":
                        if (padSpacing) {
                            usePadSpacing = true;
                        } else {
                            // Room left for gaps: the panel width less the time text, a 20dp
                            // margin and every icon's width.
                            int freeWidth = this.slicePanel.getWidth() - this.timeText.getWidth() - DisplayUtils.dpToPx(this, 20.0F) - this.sliceList.size() * iconWidth;
                            if (indexSum == 0) {
                                for (LevelSlice slice : this.sliceList) {
                                    indexSum += slice.getSliceIndex();
                                }
                            }
                            // Cumulative: with room 500 px and indices 100, 150, 250 (sum 500),
                            // iconX grows by 100, then 150, then 250 on top of the starting
                            // 20dp.
                            iconX += (int)((float)freeWidth * this.sliceList.get(y).getSliceIndex() / indexSum);
                            // Each earlier icon's width is added on top so icons don't overlap;
                            // for example, y = 2 with 40dp icons adds 80dp before iconX.
                            layoutParams.leftMargin = y * iconWidth + iconX;
                        }
                        break;
                    default:
                        layoutParams.leftMargin = this.sliceScaleWidth * this.sliceList.get(y).getSliceIndex() / this.frameCount + (padSpacing ? 0 : DisplayUtils.dpToPx(this, 10.0F));
                        break;
                }

                // Spaces icons by their share of the summed frame indices instead of by the total
                // frame count.
                if (usePadSpacing) {
                    if (indexSum == 0) {
                        for (LevelSlice slice : this.sliceList) {
                            indexSum += slice.getSliceIndex();
                        }
                    }

                    // Width is the fixed pad size in px here, since pad spacing only applies when
                    // isPadLayout is false.
                    iconWidth = layoutParams.width;
                    if (y == 0) {
                        // Pad spacing starts 30dp in from the strip's left edge.
                        iconX = DisplayUtils.dpToPx(this, 30.0F);
                    }

                    if (padFreeWidth == 0) {
                        // As on phones, but with a 50dp margin; it is computed once, on the first
                        // icon.
                        padFreeWidth = this.slicePanel.getWidth() - this.timeText.getWidth() - DisplayUtils.dpToPx(this, 50.0F) - this.sliceList.size() * iconWidth;
                        SpellLog.e("fk", "sliceMargin=" + padFreeWidth);
                    }

                    // The share of the free room for this slice; for example, 600 px, index 200
                    // and a sum of 800 give a gap of 150 px.
                    int iconGap = (int)((float)padFreeWidth * ((float)this.sliceList.get(y).getSliceIndex() / (float)indexSum));
                    SpellLog.e("fk", y + "=" + this.sliceList.get(y).getSliceIndex() + "," + this.sliceList.get(y).getSliceIndex() / (float)indexSum + "," + indexSum + ",framM=" + iconGap);
                    // When icons overflow the panel, the free width is negative and the gap falls
                    // back to one icon width.
                    if (iconGap < 0) {
                        iconGap = sliceWidth;
                    }

                    iconX += iconGap;
                    int xOffset = y * iconWidth;
                    SpellLog.e("fk", "offset=" + xOffset);
                    if (xOffset < 0) {
                        xOffset = DisplayUtils.dpToPx(this, 10.0F);
                    }

                    // Cumulative gaps plus the widths of all earlier icons set the margin.
                    layoutParams.leftMargin = xOffset + iconX;
                }

                imageView.setLayoutParams(layoutParams);

                try {
                    // Images are set only when the icon set has exactly one icon per slice;
                    // otherwise the view is still added, blank but clickable.
                    if (levelIcons != null && levelIcons.length != 0 && this.sliceList.size() == levelIcons.length) {
                        imageView.setImageResource(levelIcons[y]);
                    }

                    // Ids start at 10000 so the click handler can map an id back to its slice.
                    imageView.setId(y + 10000);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                this.slicePanel.addView(imageView);
                // Seeks to duration times the slice's frame over frameCount, done in long; for
                // example, 120000 ms, frame 300 and frameCount 1200 give 30000 ms.
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        long seekTime = 0L;
                        switch(v.getId()) {
                            case 10000:
                                // Each case checks the list holds that index; ids past 10006 fall
                                // into the default and do nothing, so only the first seven icons
                                // seek.
                                if (H256PlayerActivity.this.sliceList.size() > 0) {
                                    seekTime = H256PlayerActivity.this.textureView.getDuration() * (long)H256PlayerActivity.this.sliceList.get(0).getSliceIndex() / (long)H256PlayerActivity.this.frameCount;
                                    break;
                                }

                                return;
                            case 10001:
                                if (H256PlayerActivity.this.sliceList.size() > 1) {
                                    seekTime = H256PlayerActivity.this.textureView.getDuration() * (long)H256PlayerActivity.this.sliceList.get(1).getSliceIndex() / (long)H256PlayerActivity.this.frameCount;
                                    break;
                                }

                                return;
                            case 10002:
                                if (H256PlayerActivity.this.sliceList.size() > 2) {
                                    seekTime = H256PlayerActivity.this.textureView.getDuration() * (long)H256PlayerActivity.this.sliceList.get(2).getSliceIndex() / (long)H256PlayerActivity.this.frameCount;
                                    break;
                                }

                                return;
                            case 10003:
                                if (H256PlayerActivity.this.sliceList.size() > 3) {
                                    seekTime = H256PlayerActivity.this.textureView.getDuration() * (long)H256PlayerActivity.this.sliceList.get(3).getSliceIndex() / (long)H256PlayerActivity.this.frameCount;
                                    break;
                                }

                                return;
                            case 10004:
                                if (H256PlayerActivity.this.sliceList.size() > 4) {
                                    seekTime = H256PlayerActivity.this.textureView.getDuration() * (long)H256PlayerActivity.this.sliceList.get(4).getSliceIndex() / (long)H256PlayerActivity.this.frameCount;
                                    break;
                                }

                                return;
                            case 10005:
                                if (H256PlayerActivity.this.sliceList.size() > 5) {
                                    seekTime = H256PlayerActivity.this.textureView.getDuration() * (long)H256PlayerActivity.this.sliceList.get(5).getSliceIndex() / (long)H256PlayerActivity.this.frameCount;
                                    break;
                                }

                                return;
                            case 10006:
                                if (H256PlayerActivity.this.sliceList.size() > 6) {
                                    seekTime = H256PlayerActivity.this.textureView.getDuration() * (long)H256PlayerActivity.this.sliceList.get(6).getSliceIndex() / (long)H256PlayerActivity.this.frameCount;
                                    break;
                                }

                                return;
                            default:
                                return;
                        }

                        H256PlayerActivity.this.textureView.seekTo(seekTime);
                    }
                });
            }

        }
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
        this.appContext = this.getApplicationContext();
        // Each intent extra is read once at creation.
        this.useHardwareCodec = this.getIntent().getBooleanExtra("HWCodec", true);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = this.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Sticky immersive full screen; the immersive sticky flag needs API 19.
            params.systemUiVisibility = DisplayUtils.IMMERSIVE_FULLSCREEN_FLAGS;
            window.setAttributes(params);
        }

        // Exact float match with 16:9; for example, 1920x1080 matches while 2048x1536 does not.
        boolean isSixteenByNine = (float)DisplayUtils.getRealScreenWidth(this) / (float)DisplayUtils.getRealScreenHeight(this) == 1.7777778F;
        SpellLog.e("fk", "compareValue=" + isSixteenByNine + ",SpellMainMergeActivity.isPad=" + VideoBridge.isPad);
        this.isPadLayout = VideoBridge.isPad && isSixteenByNine;
        // The _pad layout is used on a pad whose screen is not exactly 16:9. A
        // 16:9 pad gets the plain layout and isPadLayout = true.
        this.setContentView(!this.isPadLayout && VideoBridge.isPad ? R.layout.activityh265_pad : R.layout.activityh265);
        this.playerPanel = this.findViewById(R.id.player_panel);
        this.playButton = this.findViewById(R.id.player_start);
        this.seekBar = this.findViewById(R.id.player_seekbar);
        this.progressPanel = this.findViewById(R.id.progress_pannel);
        this.slicePanel = this.findViewById(R.id.slice_pannel);
        ImageView back = this.findViewById(R.id.video_return);
        // Opens the exit prompt, first pausing through playClickListener when the video is
        // playing, and cancels auto-hide so the prompt stays up.
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (H256PlayerActivity.this.textureView.isPlaying()) {
                    H256PlayerActivity.this.playClickListener.onClick(H256PlayerActivity.this.playButton);
                }

                H256PlayerActivity.this.backTipsPanel.setVisibility(View.VISIBLE);
                H256PlayerActivity.this.uiHandler.removeMessages(MSG_HIDE_CONTROLS);
            }
        });
        if (this.isPadLayout) {
            back.setImageResource(R.mipmap.common_back_pad);
        }

        // Skip controls are hidden unless VideoBridge.showTransition is set; showSkipLayout can
        // reveal them later.
        skipLayout = this.findViewById(R.id.player_skip_layout);
        skipButton = this.findViewById(R.id.player_skip);
        skipButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                H256PlayerActivity.this.uiHandler.sendEmptyMessage(MSG_SKIP);
            }
        });
        if (!VideoBridge.showTransition) {
            skipLayout.setVisibility(View.INVISIBLE);
        }

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 1280 px wide gives 55% (704 px), 1920 gives 60%, an integer width/height ratio of 2 (any
        // ratio from 2.0 to below 3.0) gives 40%, and any other width gives 55%.
        this.sliceScaleWidth = (dm.widthPixels == 1280 ? dm.widthPixels * 55 : (dm.widthPixels == 1920 ? dm.widthPixels * 60 : (dm.widthPixels / dm.heightPixels == 2 ? dm.widthPixels * 40 : dm.widthPixels * 55))) / 100;
        this.timeText = this.findViewById(R.id.player_time);
        this.loadingText = this.findViewById(R.id.loading_text);
        this.loadingText.setVisibility(View.INVISIBLE);
        this.topPanel = this.findViewById(R.id.player_top_panel);
        this.playButton.setOnClickListener(this.playClickListener);
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.seekBar.setEnabled(true);
        // Draws the seek bar above its siblings in the same parent.
        this.seekBar.bringToFront();
        this.textureView = this.findViewById(R.id.texture_view);
        this.textureView.setOnTouchListener(this.touchListener);
        // Keeps the display on while this view is showing.
        this.textureView.setKeepScreenOn(true);
        // The volume keys change media volume.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Created on the main thread in onCreate, so messages run on the UI thread and can touch
        // views.
        this.uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what) {
                    case MSG_UPDATE_PROGRESS:
                        H256PlayerActivity.this.updateProgress(0);
                        break;
                    case MSG_HIDE_CONTROLS:
                        H256PlayerActivity.this.controlsVisible = false;
                        H256PlayerActivity.this.playerPanel.setVisibility(View.GONE);
                        H256PlayerActivity.this.topPanel.setVisibility(View.INVISIBLE);
                        break;
                    case MSG_SKIP:
                        H256PlayerActivity.this.showSkipDialog(H256PlayerActivity.this.activityContext);
                }

            }
        };
        videoUrl = VideoBridge.getCurrentVideoPath();
        // Cuts from the last '/' to one character before the end, then keeps the text between that
        // slash and the first '.'; for example, ".../lesson1.mp4" gives "lesson1", and a name
        // without a dot throws StringIndexOutOfBoundsException.
        String slashName = videoUrl.substring(videoUrl.lastIndexOf("/"), videoUrl.length() - 1);
        videoName = slashName.substring(1, slashName.indexOf("."));
        this.sliceBasePath = this.sliceDirOf(VideoBridge.getCurrentVideoPath());
        this.textureView.setOnBufferingUpdateListener(this.bufferingListener);
        this.textureView.setOnCompletionListener(this.completionListener);
        this.textureView.setOnPreparedListener(this.preparedListener);
        this.textureView.setOnInfoListener(this.infoListener);
        this.textureView.setOnVideoSizeChangedListener(this.videoSizeListener);
        this.textureView.setOnErrorListener(this.errorListener);
        this.textureView.setOnSeekCompleteListener(this.seekCompleteListener);
        this.textureView.setOnMessageListener(this.messageListener);
        this.textureView.setOnTimedTextListener(this.timedTextListener);
        this.textureView.setScreenOnWhilePlaying(true);
        // Mode 0 is private; missing keys fall back to the defaults given here.
        this.settings = this.getSharedPreferences("SETTINGS", 0);
        this.decodeChoice = this.settings.getString("choose_decode", "undefind");
        this.bufferTime = this.settings.getInt("buffertime", 2);
        this.bufferSize = this.settings.getInt("buffersize", 15);
        this.prepareTimeout = this.settings.getInt("preparetimeout", 5);
        this.readTimeout = this.settings.getInt("readtimeout", 30);
        // Zero or negative stored values leave the player's own defaults in place.
        if (this.bufferTime > 0) {
            this.textureView.setBufferTimeMax(this.bufferTime);
            SpellLog.e("TextureVodActivity", "palyer buffertime :" + this.bufferTime);
        }

        if (this.bufferSize > 0) {
            this.textureView.setBufferSize(this.bufferSize);
            SpellLog.e("TextureVodActivity", "palyer buffersize :" + this.bufferSize);
        }

        // Timeouts are applied only when both are positive, as one call.
        if (this.prepareTimeout > 0 && this.readTimeout > 0) {
            this.textureView.setTimeout(this.prepareTimeout, this.readTimeout);
            SpellLog.e("TextureVodActivity", "prepareTimeout :" + this.prepareTimeout);
            SpellLog.e("TextureVodActivity", "readTimeout :" + this.readTimeout);
        }

        // Auto decode needs the hardware-codec request, a whitelist status of 12, and support for
        // either H.264 or H.265 decoding.
        if (this.useHardwareCodec && KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus() == 12 && (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264() || KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH265())) {
            this.textureView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
        }

        // A failing setDataSource is only printed, and prepareAsync still runs.
        try {
            this.textureView.setDataSource(videoUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Returns at once; the prepared listener starts playback later.
        this.textureView.prepareAsync();
        // Also binds the back tips views that the back button and onResume use.
        this.initLevelIcons();
        // A view post runs after the first layout pass, so the widths buildSliceViews reads are
        // not 0.
        this.timeText.post(new Runnable() {
            @Override
            public void run() {
                H256PlayerActivity.this.buildSliceViews();
            }
        });
    }

    /**
     * Does nothing before onCreate or after onDestroy, when the static layout is null.
     */
    public static void showSkipLayout() {
        if (skipLayout != null) {
            skipLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The arrays are stored as is and read back by opt with a cast; a JSONException here is
     * ignored.
     */
    private void initLevelIcons() {
        try {
            this.levelIconMap.put("level1", this.level1Icons);
            this.levelIconMap.put("level2", this.level2Icons);
            this.levelIconMap.put("level3", this.level3Icons);
            this.levelIconMap.put("level5", this.level5Icons);
            this.levelIconMap.put("level7", this.level7Icons);
            this.levelIconMap.put("level10", this.level10Icons);
        } catch (JSONException e) {
        }

        this.bindViews();
    }

    /**
     * Go back hides the prompt and broadcasts "return"; continue hides it, resumes through
     * playClickListener and schedules auto-hide.
     */
    private void bindViews() {
        this.backTipsPanel = this.findViewById(R.id.id_panel_back_tips);
        this.gobackButton = this.findViewById(R.id.id_goback_btn);
        this.continueButton = this.findViewById(R.id.id_continue_btn);
        OnClickListener clickListener = new OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.id_goback_btn) {
                    H256PlayerActivity.this.backTipsPanel.setVisibility(View.GONE);
                    H256PlayerActivity.this.sendResultBroadcast(1);
                } else if (v.getId() == R.id.id_continue_btn) {
                    H256PlayerActivity.this.backTipsPanel.setVisibility(View.GONE);
                    H256PlayerActivity.this.playClickListener.onClick(H256PlayerActivity.this.playButton);
                    Message message = new Message();
                    message.what = MSG_HIDE_CONTROLS;
                    H256PlayerActivity.this.uiHandler.sendMessageDelayed(message, 3000L);
                }

            }
        };
        this.gobackButton.setOnClickListener(clickListener);
        this.continueButton.setOnClickListener(clickListener);
        // Taps on the prompt's background go to this activity's empty onClick, so they do nothing.
        this.findViewById(R.id.back_tips_bg).setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 0 sends "complete" and records the top panel width, 1 sends "return", 3 sends "videoerror";
     * any other value sends nothing.
     */
    private void sendResultBroadcast(int type) {
        Intent intent;
        if (type == 0) {
            if (this.topPanel != null) {
                panelWidth = this.topPanel.getWidth();
            }

            intent = new Intent();
            intent.setAction("command.playvideo");
            intent.putExtra("command", "complete");
            this.sendBroadcast(intent);
        } else if (type == 1) {
            intent = new Intent();
            intent.setAction("command.playvideo");
            intent.putExtra("command", "return");
            this.sendBroadcast(intent);
        } else if (type == 3) {
            intent = new Intent();
            intent.setAction("command.playvideo");
            intent.putExtra("command", "videoerror");
            this.sendBroadcast(intent);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        SpellLog.e("H256PlayerActivity", "video onDestroy");
        // Releasing the player before textureView is nulled ends the progress chain, as
        // updateProgress then returns -1.
        if (this.textureView != null) {
            this.textureView.release();
        }

        // The static views are cleared so that showSkipLayout becomes a no-op after destruction.
        skipButton = null;
        this.textureView = null;
        skipLayout = null;
        skipButton = null;
        videoUrl = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is not passed on; leaving goes through the back tips panel
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives only clicks on the back tips background and ignores them.
     */
    public void onClick(View v) {
    }

    @Override
    public void onPause() {
        // After a skip, playback is left alone; otherwise the player is paused and marked as
        // running in the background.
        super.onPause();
        if (!skipped && this.textureView != null) {
            this.textureView.runInBackground(true);
            this.textureView.pause();
        }

        // playedTime sums only foreground spans: onPause adds the span since playStartTime and
        // onResume restarts it. A pause of the user's is counted up to here the same way.
        playedTime += System.currentTimeMillis() - playStartTime;
        // An ongoing user pause is counted as paused up to this point.
        if (this.pauseStartTime > 0L) {
            this.accumulatedTime += System.currentTimeMillis() - this.pauseStartTime;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!skipped && this.textureView != null) {
            this.textureView.runInForeground();
            if (this.backTipsPanel.getVisibility() != View.VISIBLE) {
                this.textureView.start();
                this.playButton.setBackgroundResource(this.isPadLayout || !VideoBridge.isPad ? R.mipmap.video_pause : R.mipmap.video_pause_pad);
                // Playing again ends a pause of the user's.
                this.isPlaying = false;
            }
        }

        playStartTime = System.currentTimeMillis();
        // A pause that goes on is counted again from here.
        if (this.pauseStartTime > 0L) {
            // A pause still in effect restarts its stamp at the new span; if playback just
            // resumed, the stamp is cleared. For example, a user paused at 5000 ms and leaving at
            // 8000 adds 3000 ms.
            this.pauseStartTime = this.isPlaying ? playStartTime : 0L;
        }
    }

    /**
     * A curTime above 0 is shown as-is; 0 or less reads the player position. Each call queues
     * MSG_UPDATE_PROGRESS again in 1 s, so progress keeps refreshing until textureView is null, which
     * returns -1 and stops the chain.
     */
    public int updateProgress(int curTime) {
        if (this.textureView == null) {
            return -1;
        } else {
            long position;
            if (curTime > 0) {
                position = curTime;
            } else {
                position = this.textureView.getCurrentPosition();
            }

            long duration = this.textureView.getDuration();
            // The seek bar works in ms, with the video duration as its max.
            this.seekBar.setMax((int)duration);
            int progress = (int)position;
            this.seekBar.setProgress(progress);
            // A negative position updates the bar but leaves the time text as it was.
            if (position >= 0L) {
                String time = TimeFormatUtils.formatTimeShort(position);
                this.timeText.setText(time);
            }

            Message message = new Message();
            message.what = MSG_UPDATE_PROGRESS;
            // Every call queues one more refresh in 1 s.
            if (this.uiHandler != null) {
                this.uiHandler.sendMessageDelayed(message, 1000L);
            }

            return progress;
        }
    }

    /**
     * Set by skipVideo; stops onPause and onResume from pausing or restarting the player.
     */
    public boolean skipped = false;
    /**
     * False by default, so the skip button goes straight to requestSkip without the local dialog.
     */
    public boolean needSkipConfirm = false;
    public Context skipContext;
    public AlertDialog skipDialog;

    public String sliceDirOf(String videoPath) {
        int index = videoPath.lastIndexOf("/") + 1;
        String result = videoPath.substring(0, index);
        if (result.startsWith("file://")) {
            result = result.substring("file://".length(), index);
        }

        return result + "slice/";
    }

    /**
     * Reads the whole response into memory, then decodes it; returns null on any IOException,
     * including a malformed URL, and decodeByteArray returns null for bytes that are not an image.
     */
    public Bitmap downloadBitmap(String url) {
        try {
            URL imgUrl = new URL(url);
            // try-with-resources closes the input stream even when copying fails.
            try (InputStream in = new BufferedInputStream(imgUrl.openStream(), 1024)) {
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                OutputStream out = new BufferedOutputStream(dataStream, 1024);
                copyStream(in, out);
                out.flush();
                byte[] data = dataStream.toByteArray();
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it neither flushes nor closes either
     * stream.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];

        while(true) {
            int n;
            if ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                continue;
            }
            break;
        }
    }

    /**
     * Adds the current span, less the time paused in it, and compares against 80% of the duration.
     * For example, with 100000 ms, more than 80000 ms played counts.
     */
    public void recordPlayTime() {
        long now = System.currentTimeMillis();
        // The current span less all user pauses and any pause still running; for example, a start
        // at 0, now 60000, accumulatedTime 5000 and a pause since 55000 add 50000 ms.
        this.playedTime += now - this.playStartTime - this.accumulatedTime - (this.pauseStartTime > 0L ? now - this.pauseStartTime : 0L);
        // Watching more than 80% of the video counts as finished
        if (this.playedTime > (long)(this.videoDuration * 0.8F)) {
            VideoBridge.getInstance().addGoldCoin(this.videoName);
        } else {
            VideoBridge.getInstance().notifySkipClicked(this.videoName);
        }

    }

    /**
     * Saves the context used later by requestSkip and skipVideo's broadcast, then either skips at
     * once or shows a confirm dialog.
     */
    public void showSkipDialog(Context context) {
        this.skipContext = context;
        if (!this.needSkipConfirm) {
            this.requestSkip();
        } else {
            this.skipDialog = (new AlertDialog.Builder(this.skipContext, R.style.QPXAlertDialogStyle)).create();
            // show() comes before setContentView, since AlertDialog fills its own window when
            // first shown and would replace a layout set earlier.
            this.skipDialog.show();
            Window window = this.skipDialog.getWindow();
            if (Build.VERSION.SDK_INT >= 19) {
                // Hides the system bars on the dialog window too, matching the immersive player.
                window.getDecorView().setSystemUiVisibility(DisplayUtils.IMMERSIVE_FULLSCREEN_FLAGS);
            }

            window.setGravity(Gravity.CENTER);
            window.setContentView(this.isPadLayout || !VideoBridge.isPad ? R.layout.skip_dialog : R.layout.skip_dialog_pad);
            // Confirm runs the skip flow and closes the dialog; cancel and close only close it.
            window.findViewById(R.id.player_sure).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    H256PlayerActivity.this.requestSkip();
                    H256PlayerActivity.this.skipDialog.dismiss();
                }
            });
            window.findViewById(R.id.player_cancel).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    H256PlayerActivity.this.skipDialog.dismiss();
                }
            });
            window.findViewById(R.id.player_close).setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    H256PlayerActivity.this.skipDialog.dismiss();
                }
            });
        }

    }

    /**
     * If DisplayUtils is initialized, its dialog decides and calls skipAfterConfirm; otherwise the
     * skip happens at once.
     */
    private void requestSkip() {
        if (DisplayUtils.isInitialized) {
            DisplayUtils.showDialogWithCallback(this.skipContext, this::skipAfterConfirm);
        } else {
            this.skipVideo();
        }

    }

    private void skipAfterConfirm() {
        this.skipVideo();
    }

    private void skipVideo() {
        // The watched time is judged before pausing, while the current span is still open.
        this.recordPlayTime();
        if (this.topPanel != null) {
            panelWidth = this.topPanel.getWidth();
        }

        if (this.textureView != null) {
            this.textureView.pause();
        }

        Intent intent = new Intent();
        intent.setAction("command.playvideo");
        intent.putExtra("command", "skip");
        // The broadcast is sent through the application context of the saved skipContext.
        this.skipContext.getApplicationContext().sendBroadcast(intent);
        // From now on, onPause and onResume leave the paused player as it is.
        this.skipped = true;
    }
}
