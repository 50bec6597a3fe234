// Stand-in for ExoPlayer 2's DefaultDataSourceFactory: keeps the context and user agent media would be read
// with (nothing is read here), written from the app's calls.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.userAgent = userAgent;
    }
}
