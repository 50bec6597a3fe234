// Stand-in for Toro 2's ExtToroAdapter: binds rows as ToroAdapter does and autoplays the player rows it shows
// (start when a row is attached to the window, pause when it leaves), without decoding. Written from the
// app's calls.
package im.ene.toro.extended;

import im.ene.toro.ToroAdapter;

public abstract class ExtToroAdapter<VH extends ToroAdapter.ViewHolder> extends ToroAdapter<VH> {

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof ExtPlayerViewHolder) {
            ((ExtPlayerViewHolder) holder).play();
        }
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof ExtPlayerViewHolder) {
            ((ExtPlayerViewHolder) holder).pause();
        }
    }
}
