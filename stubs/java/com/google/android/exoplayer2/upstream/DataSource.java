// Stand-in for ExoPlayer 2's DataSource: the type and its Factory, through which media would be read,
// written from the app's calls.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
