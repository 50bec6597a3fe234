// Stand-in for ExoPlayer 2's SimpleExoPlayer: decodes nothing; keeps a simulated playback position that runs
// on the clock while playing and an unknown duration (as before a real player has read the media). Written
// from the app's calls through Toro's ExoPlayerView.
package com.google.android.exoplayer2;

import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

public final class SimpleExoPlayer {

    /** ExoPlayer's C.TIME_UNSET: the duration is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private MediaSource mediaSource;
    private boolean playing;
    private long positionMs;
    private long startedAtMs;

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        playing = false;
        positionMs = 0;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady && !playing) {
            startedAtMs = SystemClock.elapsedRealtime();
            playing = true;
        } else if (!playWhenReady && playing) {
            positionMs = getCurrentPosition();
            playing = false;
        }
    }

    public long getCurrentPosition() {
        return playing ? positionMs + SystemClock.elapsedRealtime() - startedAtMs : positionMs;
    }

    public long getDuration() {
        return TIME_UNSET;
    }
}
