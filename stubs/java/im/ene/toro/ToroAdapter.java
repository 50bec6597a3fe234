// Stand-in for Toro 2's ToroAdapter: a RecyclerView adapter that binds each holder with its item
// (holder.onBind(adapter, getItem(position))), written from the app's calls.
package im.ene.toro;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class ToroAdapter<VH extends ToroAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    @Nullable
    protected abstract Object getItem(int position);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.onBind(this, getItem(position));
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onBind(RecyclerView.Adapter adapter, @Nullable Object object);
    }
}
