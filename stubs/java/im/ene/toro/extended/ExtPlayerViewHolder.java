// Stand-in for Toro 2's ExtPlayerViewHolder: a row holding an ExoPlayerView (found in the constructor through
// findVideoView) that its adapter plays and pauses, telling the row through onPlaybackStarted. Written from
// the app's calls.
package im.ene.toro.extended;

import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.exoplayer2.source.MediaSource;

import im.ene.toro.ToroAdapter;
import im.ene.toro.exoplayer2.ExoPlayerView;

public abstract class ExtPlayerViewHolder extends ToroAdapter.ViewHolder implements ExtToroPlayer {

    protected final ExoPlayerView videoView;

    public ExtPlayerViewHolder(View itemView) {
        super(itemView);
        videoView = findVideoView(itemView);
    }

    protected abstract ExoPlayerView findVideoView(View itemView);

    @NonNull
    protected abstract MediaSource getMediaSource();

    public void onPlaybackStarted() {
    }

    public void onPlaybackCompleted() {
    }

    public void onBuffring() {
    }

    @Override
    public Target getNextTarget() {
        return Target.NONE;
    }

    void play() {
        videoView.setMediaSource(getMediaSource());
        videoView.start();
        onPlaybackStarted();
    }

    void pause() {
        videoView.pause();
    }
}
