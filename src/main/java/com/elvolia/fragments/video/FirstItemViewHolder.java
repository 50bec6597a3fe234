/*
 * Video list view holder built on Toro's ExtPlayerViewHolder. onBind turns a Video's URL into an
 * ExoPlayer MediaSource, which getMediaSource returns for playback in the ExoPlayerView found by
 * findVideoView. A pause icon, a progress spinner and a time label sit over the video. Taps on the
 * video or the icon toggle between play and pause. The started, completed and buffering callbacks
 * show or hide these overlays. The icon's selected state serves as the paused flag that the click
 * handler and onBuffring both read.
 */
package com.elvolia.fragments.video;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.elvolia.R;
import com.elvolia.models.Video;
import com.elvolia.util.Utils;

import im.ene.toro.exoplayer2.ExoPlayerHelper;
import im.ene.toro.exoplayer2.ExoPlayerView;
import im.ene.toro.extended.ExtPlayerViewHolder;
import im.ene.toro.extended.ExtToroPlayer;

public class FirstItemViewHolder extends ExtPlayerViewHolder {

  static final int LAYOUT_RES = R.layout.vh_playlist_item_first;

  /**
   * Assigned in findVideoView and read by both click handlers and every playback callback.
   */
  ExoPlayerView playerView;
  private Video videoItem;
  private MediaSource mediaSource;
  ProgressBar progressBar;
  ImageView ivPaused;
  TextView time;

  public FirstItemViewHolder(View itemView) {
    super(itemView);
    progressBar = (ProgressBar) itemView.findViewById(R.id.pb_video);
    // The spinner starts visible and stays visible until a click, a playback start or a buffering
    // callback changes it.
    progressBar.setVisibility(View.VISIBLE);
    ivPaused = (ImageView) itemView.findViewById(R.id.iv_pause);
    time = (TextView) itemView.findViewById(R.id.time);
    ivPaused.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Selected means the user paused earlier, so this click resumes playback and hides the
        // time label. Otherwise it pauses and shows elapsed and total seconds. The selected flag
        // is flipped at the end in both cases.
        if (v.isSelected()) {
          playerView.start();
          time.setVisibility(View.GONE);
        } else {
          playerView.pause();
          // Both values are floored to whole seconds. Negative durations and anything under 1000
          // ms clamp to 0, which hides the label. Example: at 4300 ms into a 12500 ms video the
          // label reads "4 / 12 Sec".
          if ((int) Math.max(0, Math.floor(playerView.getDuration() / 1000f)) > 0) {
            time.setVisibility(View.VISIBLE);
            time.setText((int) Math.floor(playerView.getPlayer().getCurrentPosition() / 1000f) +
                " / " + (int) Math.floor(playerView.getDuration() / 1000f) + " Sec");
          } else {
            time.setVisibility(View.GONE);
          }
        }
        progressBar.setVisibility(View.GONE);
        v.setSelected(!v.isSelected());
      }
    });
  }

  @Override protected ExoPlayerView findVideoView(View itemView) {
    playerView = (ExoPlayerView) itemView.findViewById(R.id.video);
    // The built-in controller is turned off; the pause icon and the tap handlers below take its
    // place.
    playerView.setUseController(false);
    playerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap on the video makes the icon visible and then runs the icon's own click handler, so
        // both kinds of tap share one toggle and one paused flag.
        ivPaused.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        ivPaused.performClick();
      }
    });
    return playerView;
  }

  @Override protected void onBind(RecyclerView.Adapter adapter, @Nullable Object object) {
    // Any non-Video object, including null, is rejected with IllegalArgumentException before any
    // field changes.
    if (!(object instanceof Video)) {
      throw new IllegalArgumentException("Illegal object: " + object);
    }
    videoItem = (Video) object;
    // The source is rebuilt on every bind from the Video's URL string. It uses a data source
    // factory with a user agent from Util.getUserAgent and posts events on the item view's
    // handler.
    mediaSource = ExoPlayerHelper.buildMediaSource(itemView.getContext(),
        Uri.parse(videoItem.getVideo()),
        new DefaultDataSourceFactory(itemView.getContext(),
            Util.getUserAgent(itemView.getContext(), "Nouns")),
        itemView.getHandler(), null);
  }

  @NonNull @Override protected MediaSource getMediaSource() {
    return mediaSource;
  }

  @Nullable @Override public String getMediaId() {
    // The id is derived from the video URL together with the current adapter position, so the same
    // URL at two positions passes different inputs to Utils.genVideoId.
    return Utils.genVideoId(videoItem.getVideo(), getAdapterPosition());
  }

  @Override public void onPlaybackStarted() {
    super.onPlaybackStarted();
    // Playback start clears the spinner and icon. The time text is refreshed when the duration is
    // at least one second, but the label is hidden right after in every case.
    progressBar.setVisibility(View.GONE);
    ivPaused.setVisibility(View.GONE);
    if ((int) Math.max(0, Math.floor(playerView.getDuration() / 1000f)) > 0) {
      time.setText((int) Math.floor(playerView.getPlayer().getCurrentPosition() / 1000f) + " / " +
          (int) Math.floor(playerView.getDuration() / 1000f) + " Sec");
    }
    time.setVisibility(View.GONE);
  }

  @Override public void onPlaybackCompleted() {
    super.onPlaybackCompleted();
    // On completion the icon and the last time text reappear. The icon's selected state is left
    // unchanged.
    ivPaused.setVisibility(View.VISIBLE);
    time.setVisibility(View.VISIBLE);
  }

  @Override public void onBuffring() {
    super.onBuffring();
    // A user pause (icon selected and visible) keeps the spinner hidden. Any other buffering shows
    // the spinner and hides the icon.
    if (ivPaused.isSelected() && ivPaused.getVisibility() == View.VISIBLE) {
      progressBar.setVisibility(View.GONE);
    } else {
      progressBar.setVisibility(View.VISIBLE);
      ivPaused.setVisibility(View.GONE);
    }
    // Uses the same one-second rule as the click handler: the label is shown only when the floored
    // duration is above 0.
    if ((int) Math.max(0, Math.floor(playerView.getDuration() / 1000f)) > 0) {
      time.setVisibility(View.VISIBLE);
      time.setText((int) Math.floor(playerView.getPlayer().getCurrentPosition() / 1000f) + " / " +
          (int) Math.floor(playerView.getDuration() / 1000f) + " Sec");
    } else {
      time.setVisibility(View.GONE);
    }
  }

  @Override public ExtToroPlayer.Target getNextTarget() {
    // Keep playing the first item
    return ExtToroPlayer.Target.THIS_PLAYER;
  }

}
