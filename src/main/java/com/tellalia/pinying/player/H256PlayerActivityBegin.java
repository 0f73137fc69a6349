/*
 * Plays one video full screen from the path given by VideoBridge and reports the outcome by
 * broadcasting action "command.playvideo" with a "command" extra of begin_complete, begin_return
 * or begin_skip. onCreate builds the views, sets the player options read from the "SETTINGS"
 * preferences, attaches the listeners and ends with an asynchronous prepare; playback starts in
 * the prepared callback. One Handler on the main thread runs three jobs by message code: 0 is a
 * self-repeating one-second tick, 1 hides the control panels three seconds after the last
 * interaction, and 2 is the skip path. Every exit path releases the player and nulls the field, so
 * the tick, the touch pan and the lifecycle hooks stop touching it.
 */
package com.tellalia.pinying.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYHardwareDecodeWhiteList;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.player.misc.KSYQosInfo;
import com.ksyun.media.player.misc.KSYTrackInfo;
import com.tellalia.pinying.merge.R;
import com.tellalia.pinying.merge.SpellLog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import app.build.VideoBridge;

import app.util.DisplayUtils;

/**
 * Touch handling on the texture view pans the picture with a one-finger drag, and a tap with no
 * movement toggles the top and bottom panels.
 */
public class H256PlayerActivityBegin extends Activity implements View.OnClickListener {
    private static final String TAG = "TextureVodActivity";

    private long elapsedTime;
    private KSYQosInfo qosInfo;
    private int pendingSeek;
    private String decodeChoice;

    private int prepareTimeout;
    private int readTimeout;

    public static final int EXIT_COMPLETE = 0;
    public static final int EXIT_RETURN = 1;

    public static final int EXIT_SKIP = 2;
    /**
     * Starts true to match the panel shown at creation; flipped by a tap and forced false by the
     * delayed hide message.
     */
    private boolean panelVisible = true;
    public KSYTextureView player = null;
    private RelativeLayout playerPanel;
    private RelativeLayout topPanel;
    private RelativeLayout sliceLayout;
    private ImageView startButton;
    /**
     * Static so showSkipButton can reach it without an instance; onDestroy clears it, which turns
     * that method into a no-op.
     */
    public static ImageButton skipButton;
    private boolean isPlaying = false;
    /**
     * Last seek bar value the user dragged to, applied only when the drag ends.
     */
    private int seekProgress = 0;
    private long startTimeMillis = 0;
    /**
     * Time the pause began, in ms since the epoch; 0 while playing.
     */
    private long pauseStartTime = 0;
    /**
     * Sum of paused spans. Example: pause at 10000 and resume at 13500 adds 3500.
     */
    private long accumulatedPlayTime = 0;
    public boolean hwCodecEnabled = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * -1 in both coordinates means there is no previous drag point yet, so the next move seeds it
     * instead of panning.
     */
    private float lastTouchX = -1;
    private float lastTouchY = -1;
    private float pinchCenterX;
    private float pinchCenterY;
    private double pinchDistance;
    private float deltaX;
    private float deltaY;
    private boolean touchMoved = false;
    private float panelTouchX;
    private float panelTouchY;
    private String mediaTitle;
    private int retryCount;
    private Timer hideTimer = null;
    private TimerTask hideTask = null;
    private String debugInfo;
    private String videoUrl;
    private Context activityContext;

    private Context appContext;
    private Handler handler;
    private SharedPreferences prefs;
    private int bufferTimeMax;
    private TextView loadingText;
    private int bufferSizeMax;
    private int sliceIndex;

    /**
     * Runs once the asynchronous prepare finishes: it records the video size that the size-change
     * listener compares against, starts playback and starts the one-second tick through
     * refreshProgress(0).
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            Log.d("VideoPlayer", "OnPrepared");
            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();

            player.setVideoScalingMode(KSYMediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            player.start();

            refreshProgress(0);

            KSYMediaMeta rMeta = KSYMediaMeta.parse(player.getMediaMeta());

            if (null != rMeta) {
                rMeta.getConnectTime();
                rMeta.getAnalyzeDnsTime();
            }

            // 音视轨道信息
            KSYTrackInfo[] trackInfo = player.getTrackInfo();

            for (KSYTrackInfo track : trackInfo) {
                track.getTrackType();
            }

            // Playback start time, taken after start() so load time is not included.
            startTimeMillis = System.currentTimeMillis();
            debugInfo = prefs.getString("choose_debug", "信息为空");
            SpellLog.e("VideoPlayer", "关闭");
            // The loading text stays up from creation until this point.
            loadingText.setVisibility(View.GONE);
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        }
    };

    /**
     * Acts only after onPrepared stored a non-zero size. A later change, e.g. 1280x720 then
     * 1920x1080, switches to fit-with-cropping. The new size is read back from the player rather
     * than from the callback arguments.
     */
    private IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            if (videoWidth > 0 && videoHeight > 0) {
                if (width != videoWidth || height != videoHeight) {
                    videoWidth = iMediaPlayer.getVideoWidth();
                    videoHeight = iMediaPlayer.getVideoHeight();
                    if (player != null) {
                        player.setVideoScalingMode(KSYMediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    }
                }
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            SpellLog.e(TAG, "onSeekComplete...............");
        }
    };

    /**
     * The end of the video is reported as begin_complete.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            sendExitBroadcast(EXIT_COMPLETE);
        }
    };

    /**
     * Any playback error is reported as begin_return, the same command the return button sends.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            SpellLog.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
            sendExitBroadcast(EXIT_RETURN);
            // Handled: the player fires no completion after the error.
            return true;
        }
    };

    /**
     * Info events are only logged; every case returns false.
     */
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    SpellLog.e(TAG, "MEDIA_INFO_BUFFERING_START");
                    SpellLog.e(TAG, "Buffering Start.");
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    SpellLog.e(TAG, "MEDIA_INFO_BUFFERING_END");
                    SpellLog.e(TAG, "Buffering End.");
                    break;
                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                    SpellLog.e(TAG, "MEDIA_INFO_AUDIO_RENDERING_START");
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    SpellLog.e(TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
                    break;
                case IMediaPlayer.MEDIA_INFO_RELOADED:
                    SpellLog.e(TAG, "MEDIA_INFO_RELOADED");
                    SpellLog.e(TAG, "Succeed to reload video.");
                    return false;
            }
            return false;
        }
    };

    private IMediaPlayer.OnMessageListener messageListener = new IMediaPlayer.OnMessageListener() {
        @Override
        public void onMessage(IMediaPlayer mp, Bundle msg) {
        }
    };

    private IMediaPlayer.OnTimedTextListener timedTextListener = new IMediaPlayer.OnTimedTextListener() {
        @Override
        public void onTimedText(IMediaPlayer iMediaPlayer, String s) {

        }
    };
    /**
     * Each click first cancels and reposts the three-second hide message, so the panels stay up
     * while the user interacts. The pause branch stamps pauseStartTime, and the resume branch adds
     * the paused span to accumulatedPlayTime and clears the stamp.
     */
    private View.OnClickListener startClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPlaying = !isPlaying;
            handler.removeMessages(1);
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 3 * 1000);
            if (isPlaying) {
                startButton.setBackgroundResource(R.mipmap.video_pause);
                player.pause();
                pauseStartTime = System.currentTimeMillis();
            } else {
                startButton.setBackgroundResource(R.mipmap.video_play);
                player.start();
                accumulatedPlayTime += (System.currentTimeMillis() - pauseStartTime);
                pauseStartTime = 0;
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks once when the finger lifts, not on every progress change, and posts another
            // tick through refreshProgress.
            player.seekTo(seekProgress);
            refreshProgress(seekProgress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are recorded and restart the hide timer; progress set from code is
            // ignored.
            if (fromUser) {
                seekProgress = progress;
                handler.removeMessages(1);
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessageDelayed(msg, 3 * 1000);
            }

        }
    };


    /**
     * Straight-line distance between the first two pointers, so the event must carry at least two.
     * Example: (0,0) and (3,4) give 5.
     */
    private double measureSpacing(MotionEvent event) {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of the first two pointers on that axis.
     */
    private float measureCenterX(MotionEvent event) {
        return (event.getX(0) + event.getX(1)) / 2;
    }

    private float measureCenterY(MotionEvent event) {
        return (event.getY(0) + event.getY(1)) / 2;
    }

    /**
     * Rounds to the nearest pixel. Example: 10 dp at density 2.75 gives 27.5 + 0.5, which
     * truncates to 28.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning true for every action keeps this view receiving the rest of the gesture.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchMoved = false;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger marks the gesture as moved, so lifting it never counts as a
                    // tap.
                    touchMoved = true;
                    if (event.getPointerCount() == 2) {
                        pinchDistance = measureSpacing(event);
                        pinchCenterX = measureCenterX(event);
                        pinchCenterY = measureCenterY(event);
                    }

                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // When one of two fingers lifts, the last point is reset so the remaining
                    // finger starts fresh instead of jumping by the gap between the fingers.
                    if (event.getPointerCount() == 2) {
                        lastTouchX = -1;
                        lastTouchY = -1;

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Pans only with a single pointer. The first move only seeds the last point,
                    // so its delta is 0.
                    if (event.getPointerCount() == 1) {
                        float touchX = event.getX();
                        float touchY = event.getY();
                        if (lastTouchX == -1 && lastTouchX == -1) {
                            lastTouchX = touchX;
                            lastTouchY = touchY;
                        }

                        deltaX = touchX - lastTouchX;
                        deltaY = touchY - lastTouchY;

                        // Movement of over 5 px on either axis since the previous event pans the
                        // video. The last point is updated on every event, so a slow drag below 5
                        // px per event never pans.
                        if (Math.abs(deltaX) > 5 || Math.abs(deltaY) > 5) {
                            if (player != null) {
                                player.moveVideo(deltaX, deltaY);
                            }
                            touchMoved = true;
                        }

                        lastTouchX = touchX;
                        lastTouchY = touchY;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    lastTouchX = -1;
                    lastTouchY = -1;
                    // A gesture with no pan and no second finger is a tap.
                    if (!touchMoved) {
                        togglePanelVisibility(view, event);
                    }

                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Showing the panels schedules the three-second auto-hide; hiding them cancels any pending
     * hide.
     */
    private void togglePanelVisibility(View view, MotionEvent event) {
        panelVisible = !panelVisible;

        if (panelVisible) {
            playerPanel.setVisibility(View.VISIBLE);
            topPanel.setVisibility((View.VISIBLE));
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 3 * 1000);
        } else {
            playerPanel.setVisibility(View.GONE);
            topPanel.setVisibility((View.INVISIBLE));
            if (handler != null) {
                if (handler.hasMessages(1)) {
                    handler.removeMessages(1);
                }
            }
        }
    }


    /**
     * A positive progress is returned as given, otherwise the current position, e.g. 4200 ms. Each
     * call posts a what-0 message one second later, and the handler calls this again with 0, so
     * the tick repeats each second. Once player is null the method returns -1 before posting,
     * which ends the loop.
     */
    public int refreshProgress(int progress) {
        int newPosition = -1;

        if (null == player) {
            return newPosition;
        }

        if (progress > 0) {
            newPosition = progress;
        } else {
            newPosition = (int) player.getCurrentPosition();
        }

        int newDuration = (int) player.getDuration();
        Message message = new Message();
        message.what = 0;

        if (handler != null) {
            handler.sendMessageDelayed(message, 1 * 1000);//一秒钟发一次消息
        }
        return newPosition;

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * The player is released before broadcasting, and the null field makes later ticks, pans and
     * lifecycle calls skip it. Codes other than the two handled below release the player and send
     * nothing.
     */
    private void sendExitBroadcast(int exitCode) {
        if (player != null) {
            player.release();
            player = null;
        }

        Intent intent;
        switch (exitCode) {
            case EXIT_COMPLETE:
                intent = new Intent();
                intent.setAction("command.playvideo");
                intent.putExtra("command", "begin_complete");
                sendBroadcast(intent);
                break;
            case EXIT_RETURN:
                intent = new Intent();
                intent.setAction("command.playvideo");
                intent.putExtra("command", "begin_return");
                sendBroadcast(intent);
                break;
        }


    }

    /**
     * Shows the skip button if the activity has set it. Because it changes a view, Android
     * requires the call to run on the main thread.
     */
    public static void showSkipButton() {
        if (skipButton != null) {
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, which Android enforces by throwing
        // otherwise.
        super.onCreate(savedInstanceState);

        //去掉应用的title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏status bar & action bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive flags are applied only on API 19 and later.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = DisplayUtils.IMMERSIVE_FULLSCREEN_FLAGS;
            window.setAttributes(params);
        }
        activityContext = this;
        appContext = getApplicationContext();
        // Hardware decoding is requested unless the caller passes HWCodec=false.
        hwCodecEnabled = getIntent().getBooleanExtra("HWCodec", true);
        float compareValue = (float) DisplayUtils.getRealScreenWidth(this) / (float) DisplayUtils.getRealScreenHeight(this);
        SpellLog.e("fk", "compareValue=" + (compareValue == 16f / 9f));
        // The pad layout is used only on a pad whose real screen ratio is not
        // exactly 16:9. The float comparison is exact: 1920x1080 matches, 2340x1080 does not.
        boolean isPadLayout = VideoBridge.isPad && (compareValue == 16f / 9f);

        setContentView(isPadLayout || !VideoBridge.isPad ? R.layout.activitynoprogressh265 : R.layout.activitynoprogressh265_pad);
        playerPanel = findViewById(R.id.player_panel);
        playerPanel.setVisibility(panelVisible ? View.VISIBLE : View.GONE);
        startButton = findViewById(R.id.player_start);
        startButton.setVisibility(View.INVISIBLE);
        sliceLayout = findViewById(R.id.slice_pannel);
        ImageView returnButton = findViewById(R.id.video_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendExitBroadcast(EXIT_RETURN);

            }
        });
        skipButton = findViewById(R.id.player_skip);
        RelativeLayout skipLayout = findViewById(R.id.player_skip_layout);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip goes through handler message 2, which releases the player and sends
                // begin_skip from the application context.
                handler.sendEmptyMessage(2);
            }
        });
        // When isOpeningVideo is set, the return button is hidden. Otherwise the skip
        // layout is hidden and return is shown.
        if (VideoBridge.isOpeningVideo) {//不显示返回按钮
            returnButton.setVisibility(View.INVISIBLE);

        } else {//显示返回按钮，隐藏跳过按钮
            returnButton.setVisibility(View.VISIBLE);
            skipLayout.setVisibility(View.INVISIBLE);

        }
        loadingText = findViewById(R.id.loading_text);

        topPanel = findViewById(R.id.player_top_panel);

        startButton.setOnClickListener(startClickListener);

        player = findViewById(R.id.texture_view);

        player.setOnTouchListener(touchListener);

        player.setKeepScreenOn(true);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Created on the main thread, so messages run there and can touch views. It is assigned
        // before prepareAsync, so the prepared callback can already post ticks to it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The progress tick; it reposts itself through refreshProgress.
                    case 0:
                        //发送延时消息，通知UI更新
                        refreshProgress(0);
                        break;
                    // The delayed auto-hide; it also updates panelVisible so the next tap shows
                    // the panels again.
                    case 1:

                        panelVisible = false;
                        playerPanel.setVisibility(View.GONE);
                        topPanel.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                        Intent intent = new Intent();
                        intent.setAction("command.playvideo");
                        intent.putExtra("command", "begin_skip");
                        getApplicationContext().sendBroadcast(intent);
                        break;
                }
            }
        };

        videoUrl = VideoBridge.getCurrentVideoPath();

        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnCompletionListener(completionListener);
        player.setOnPreparedListener(preparedListener);
        player.setOnInfoListener(infoListener);
        player.setOnVideoSizeChangedListener(sizeChangedListener);
        player.setOnErrorListener(errorListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnMessageListener(messageListener);
        player.setOnTimedTextListener(timedTextListener);

        player.setScreenOnWhilePlaying(true);

        // Mode 0 is MODE_PRIVATE. Defaults when unset: buffer time 2, buffer size 15, prepare
        // timeout 5 and read timeout 30.
        prefs = getSharedPreferences("SETTINGS", 0);
        decodeChoice = prefs.getString("choose_decode", "undefind");
        //读取可配置参数
        bufferTimeMax = prefs.getInt("buffertime", 2);
        bufferSizeMax = prefs.getInt("buffersize", 15);
        prepareTimeout = prefs.getInt("preparetimeout", 5);
        readTimeout = prefs.getInt("readtimeout", 30);

        // Zero or negative values skip the setter and leave the player's own default in place.
        if (bufferTimeMax > 0) {
            // 缓冲区最大时长
            player.setBufferTimeMax(bufferTimeMax);
            SpellLog.e(TAG, "palyer buffertime :" + bufferTimeMax);
        }
        if (bufferSizeMax > 0) {
            // 缓冲区大小
            player.setBufferSize(bufferSizeMax);
            SpellLog.e(TAG, "palyer buffersize :" + bufferSizeMax);
        }

        // Timeouts are set only when both values are positive, since one call sets both.
        if (prepareTimeout > 0 && readTimeout > 0) {
            // 设置超时时长
            player.setTimeout(prepareTimeout, readTimeout);
            SpellLog.e(TAG, "prepareTimeout :" + prepareTimeout);
            SpellLog.e(TAG, "readTimeout :" + readTimeout);
        }

        // Auto decode mode is set only when the intent allows it, the whitelist status equals 12
        // and the device supports H.264 or H.265 hardware decoding; otherwise the player's default
        // mode stays.
        if (hwCodecEnabled
            && KSYHardwareDecodeWhiteList.getInstance().getCurrentStatus() == 12
            && (KSYHardwareDecodeWhiteList.getInstance().supportHardwareDecodeH264() || KSYHardwareDecodeWhiteList.getInstance()
                .supportHardwareDecodeH265())) {
                player.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_AUTO);
            }
        // A failed setDataSource is only logged, and prepareAsync still runs afterwards.
        try {
            player.setDataSource(videoUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Prepare must come after the data source and options; playback continues in
        // preparedListener.
        player.prepareAsync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SpellLog.e("H256PlayerActivityBegin", "video onDestroy");
        // The player may already have been released and nulled by an exit path.
        if (player != null) {
            player.release();
        }
        player = null;
        // Clearing the static field stops it from holding this destroyed activity's view and makes
        // showSkipButton do nothing.
        skipButton = null;
        videoUrl = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        SpellLog.e("H256PlayerActivityBegin", "video pause");
        if (player != null) {
            // Playback is paused and the player is moved to background mode while the activity is
            // hidden.
            player.pause();
            player.runInBackground(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SpellLog.e("H256PlayerActivityBegin", "video onResume");
        // Playback restarts on every resume, whatever the state of the pause button.
        if (player != null) {
            player.runInForeground();
            player.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so the activity's default back handling is not
        // started; leaving goes through return, skip, completion or error.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations();
    }
}
