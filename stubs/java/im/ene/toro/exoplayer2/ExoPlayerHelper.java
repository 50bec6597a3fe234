// Stand-in for Toro 2's ExoPlayerHelper: builds the media source for a URI (nothing is loaded here), written
// from the app's calls.
package im.ene.toro.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExoPlayerHelper {

    private ExoPlayerHelper() {
    }

    public static MediaSource buildMediaSource(Context context, Uri uri, DataSource.Factory mediaDataSourceFactory,
            Handler mainHandler, ExtractorMediaSource.EventListener eventListener) {
        return new ExtractorMediaSource(uri, mediaDataSourceFactory);
    }
}
