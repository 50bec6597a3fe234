/*
 * RecyclerView adapter for the video list. It starts with the one Video passed to the constructor,
 * and addAll appends more. Every position, whatever its view type, inflates the same layout and
 * gets a FirstItemViewHolder.
 */
package com.elvolia.fragments.video;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.R;
import com.elvolia.models.Video;

import im.ene.toro.ToroAdapter;
import im.ene.toro.extended.ExtToroAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreVideosAdapter extends ExtToroAdapter<ToroAdapter.ViewHolder> {

  private final List<Video> items = new ArrayList<>();

  public MoreVideosAdapter(@NonNull Video firstItem) {
    items.add(firstItem);
  }

  @Nullable @Override protected Video getItem(int position) {
    // Backed by ArrayList.get, so an out-of-range position throws IndexOutOfBoundsException.
    return items.get(position);
  }

  @Override
  public ToroAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final View view =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.vh_playlist_item_first, parent, false);
    return new FirstItemViewHolder(view);
  }

  @Override public int getItemCount() {
    return items.size();
  }

  public void addAll(List<Video> newItems) {
    synchronized (this) {
      // The old count is the start index of the insertion. Example: with 1 item, adding 3 notifies
      // an insert at index 1 of 3 items.
      int oldLen = getItemCount();
      items.addAll(newItems);
      notifyItemRangeInserted(oldLen, newItems.size());
    }
  }

}
