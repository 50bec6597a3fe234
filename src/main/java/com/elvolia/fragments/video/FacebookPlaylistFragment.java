package com.elvolia.fragments.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.R;
import com.elvolia.models.Video;

/**
 * Full-screen player of a story video, opened from the feed's pause button: the video in a list
 * of MoreVideosAdapter rows (FirstItemViewHolder plays it).
 */
public class FacebookPlaylistFragment extends DialogFragment {

    public static FacebookPlaylistFragment newInstance(Video video, int position, long duration, int order) {
        FacebookPlaylistFragment fragment = new FacebookPlaylistFragment();
        Bundle args = new Bundle();
        args.putParcelable("video", video);
        args.putInt("position", position);
        args.putLong("duration", duration);
        args.putInt("order", order);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.scr_playlist, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        Video video = getArguments().getParcelable("video");
        list.setAdapter(new MoreVideosAdapter(video));
        return list;
    }
}
