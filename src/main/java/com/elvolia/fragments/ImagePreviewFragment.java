/*
 * Shows one image from the "data" argument in a zoomable TouchImageView. The inflated view is kept
 * in a field, so a repeated onCreateView returns it without reloading. Paths under /data or
 * /storage are loaded as local files, and anything else uses the image's remote URL. URLs ending
 * in ".gif" are loaded as animated GIFs with the source cached on disk.
 */
package com.elvolia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.elvolia.R;
import com.elvolia.models.ImageItem;
import com.elvolia.widget.TouchImageView;

public class ImagePreviewFragment extends BaseFragment {

	private ViewGroup view;
	private TouchImageView imageView;
	private ImageItem data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The argument is read and the image loaded only the first time, and later calls return
		// the cached view as is.
		if (view == null) {
			view = (ViewGroup) inflater.inflate(R.layout.frag_image_preview,
					container, false);
			data = getArguments().getParcelable("data");
			findAllViews(view);
		}
		return view;
	}
	
	
	@Override
	public void onClick(View view) {
		super.onClick(view);
	}


	@Override
	protected void findAllViews(View v) {
		imageView = (TouchImageView) v.findViewById(R.id.imageView);
		String uri = data.toString();
		// Local files need a file scheme; anything else is loaded from the remote image URL
		if (uri.startsWith("/data")||uri.startsWith("/storage"))
			uri = "file://" + uri;
		else
			uri = data.getImage(true);
		
		if (uri.endsWith(".gif")) {
			Glide.with(getActivity())
			.load(uri)
			.asGif()
			.placeholder(R.drawable.shp_gray)
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.crossFade()
			.transform(
					new GifDrawableTransformation(new CenterCrop(
							getActivity()), Glide.get(getActivity())
							.getBitmapPool())).into(imageView);
		} else{
			Glide.with(getActivity()).load(uri).placeholder(R.drawable.shp_gray).centerCrop()
			.into(imageView);
		}

	}

}
