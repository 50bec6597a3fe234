// Stand-in for Toro 2's ExoPlayerView: a FrameLayout that draws no video; start and pause drive a simulated
// SimpleExoPlayer (position on the clock, unknown duration). Written from the app's calls.
package im.ene.toro.exoplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;

public class ExoPlayerView extends FrameLayout {

    private final SimpleExoPlayer player = new SimpleExoPlayer();
    private boolean useController = true;

    public ExoPlayerView(Context context) {
        super(context);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public void setMediaSource(MediaSource source) {
        player.prepare(source);
    }

    public void start() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public long getDuration() {
        return player.getDuration();
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }
}
