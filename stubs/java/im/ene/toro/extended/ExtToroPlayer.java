// Stand-in for Toro 2's ExtToroPlayer: a player row that names its media and where playback goes next,
// written from the app's calls.
package im.ene.toro.extended;

import android.support.annotation.Nullable;

public interface ExtToroPlayer {

    enum Target {
        NONE, THIS_PLAYER
    }

    @Nullable
    String getMediaId();

    Target getNextTarget();
}
