// Stand-in for ExoPlayer 2's MediaSource: the media a player is given (no decoding here), written from the
// app's calls.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
