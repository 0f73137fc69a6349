// Stand-in for the KSY video player SDK's video view (a renderer, not rebuilt). Playback is handed
// to android.media.MediaPlayer; calls with no MediaPlayer counterpart keep their values only.
package com.ksyun.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.ksyun.media.player.misc.KSYTrackInfo;

import java.io.IOException;

public class KSYTextureView extends View implements IMediaPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean released = false;
    private boolean sourceFailed = false;
    private OnErrorListener errorListener;
    public int scalingMode;
    public float bufferTimeMax;
    public int bufferSize;
    public int prepareTimeout;
    public int readTimeout;
    public KSYMediaPlayer.KSYDecodeMode decodeMode = KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_SOFTWARE;
    public boolean inBackground = false;
    public float movedX;
    public float movedY;

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(String path) throws IOException {
        try {
            mediaPlayer.setDataSource(path);
            sourceFailed = false;
        } catch (IOException | IllegalArgumentException e) {
            // Robolectric's MediaPlayer throws IllegalArgumentException for a source it knows nothing of.
            sourceFailed = true;
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /** A source that could not be set is reported through the error listener, as the SDK does. */
    public void prepareAsync() {
        if (!sourceFailed) {
            mediaPlayer.prepareAsync();
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!released && errorListener != null) {
                errorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        });
    }

    public void start() {
        mediaPlayer.start();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return !released && mediaPlayer.isPlaying();
    }

    public void seekTo(long position) {
        mediaPlayer.seekTo((int) position);
    }

    public long getCurrentPosition() {
        return released ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return released ? 0 : mediaPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return mediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mediaPlayer.getVideoHeight();
    }

    public void release() {
        released = true;
        mediaPlayer.release();
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    /**
     * Always a new, empty Bundle in this stub, so KSYMediaMeta reads 0 for the connect and DNS
     * times; the SDK's player fills it with the stream's measured meta data.
     */
    public Bundle getMediaMeta() {
        return new Bundle();
    }

    public KSYTrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks;
        try {
            tracks = mediaPlayer.getTrackInfo();
        } catch (RuntimeException e) {
            tracks = new MediaPlayer.TrackInfo[0];
        }
        KSYTrackInfo[] result = new KSYTrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            result[i] = new KSYTrackInfo(tracks[i].getTrackType());
        }
        return result;
    }

    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
    }

    public void moveVideo(float dx, float dy) {
        movedX += dx;
        movedY += dy;
    }

    public void setBufferTimeMax(float seconds) {
        bufferTimeMax = seconds;
    }

    public void setBufferSize(int size) {
        bufferSize = size;
    }

    public void setTimeout(int prepareTimeout, int readTimeout) {
        this.prepareTimeout = prepareTimeout;
        this.readTimeout = readTimeout;
    }

    public void setDecodeMode(KSYMediaPlayer.KSYDecodeMode mode) {
        decodeMode = mode;
    }

    /**
     * keepAudio is ignored in this stub, unlike the SDK, which uses it to decide whether audio
     * keeps playing while the player runs in the background.
     */
    public void runInBackground(boolean keepAudio) {
        inBackground = true;
    }

    public void runInForeground() {
        inBackground = false;
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mediaPlayer.setOnPreparedListener(mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mediaPlayer.setOnCompletionListener(mp -> listener.onCompletion(this));
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> listener.onBufferingUpdate(this, percent));
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mediaPlayer.setOnSeekCompleteListener(mp -> listener.onSeekComplete(this));
    }

    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        // The sample aspect ratio always reaches the listener as 1:1 here, because MediaPlayer
        // reports only width and height; the SDK passes the stream's own ratio.
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> listener.onVideoSizeChanged(this, width, height, 1, 1));
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        errorListener = listener;
        mediaPlayer.setOnErrorListener((mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mediaPlayer.setOnInfoListener((mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    /**
     * The listener is dropped, so onMessage never fires in this stub, unlike the SDK, which
     * delivers player messages through it.
     */
    public void setOnMessageListener(OnMessageListener listener) {
    }

    public void setOnTimedTextListener(final OnTimedTextListener listener) {
        mediaPlayer.setOnTimedTextListener((mp, text) -> listener.onTimedText(this, text == null ? null : text.getText()));
    }
}
