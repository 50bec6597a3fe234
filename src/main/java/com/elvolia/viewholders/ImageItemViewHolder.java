/*
 * Binds one image item into a gallery cell with Glide. The first position always loads the full
 * image, and other positions load the thumbnail unless the adapter turns thumbnails off. GIF URLs
 * are loaded as animated, centre-cropped GIFs. A like button appears only on the first cell of
 * layouts that have a "more" counter, and that counter shows how many extra images remain.
 */
package com.elvolia.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.elvolia.R;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ImageAdapter;
import com.elvolia.models.ImageItem;

public class ImageItemViewHolder extends BaseAdapter.ItemHolder<ImageItem, ImageAdapter, ImageItemViewHolder> {

    public ProgressBar likeProgress;
    TextView more;
    ImageView imgItemName, like, play;
    private boolean noThumb;

    public ImageItemViewHolder(View itemView, ImageAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        // The thumbnail setting is read once from the adapter, so later changes on the adapter do
        // not reach holders that already exist.
        noThumb = parent.isNoThumb();
        like = (ImageView) itemView.findViewById(R.id.like);
        imgItemName = (ImageView) itemView.findViewById(R.id.grid_item_name);
        more = (TextView) itemView.findViewById(R.id.more);
        likeProgress = (ProgressBar) itemView.findViewById(R.id.likeImgProgress);
        play = (ImageView) itemView.findViewById(R.id.play);

        like.setOnClickListener(this);

        imgItemName.setOnClickListener(this);
    }

    @Override
    public void setItem(ImageItem item, Context context, int position) {
        super.setItem(item, context, position);
        // Position 0 asks for getImage(false); position 3 with noThumb false asks for
        // getImage(true), and with noThumb true it asks for getImage(false).
        String gif = item.getImage(position == 0 ? false : !noThumb);
        // A ".gif" URL always reloads the full image as an animated GIF and caches the source.
        // Other URLs are loaded as static images with the ALL cache strategy.
        if (gif.endsWith(".gif"))
            Glide.with(context).load(item.getImage(false))
                    .asGif().placeholder(R.drawable.shp_gray)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().transform(new GifDrawableTransformation(new CenterCrop(context), Glide.get(context).getBitmapPool())).into(imgItemName);
        else
            Glide.with(context).load(gif)
                    .placeholder(R.drawable.shp_gray)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().into(imgItemName);

        imgItemName.setOnClickListener(this);
        // A null "more" view means the layout has no counter, and then the like button stays
        // hidden even on the first cell.
        if (position == 0 && more != null) {

            like.setVisibility(View.VISIBLE);
            like.setOnClickListener(this);
            like.setSelected(item.isLike());
        } else {

            like.setVisibility(View.GONE);
        }
        if (play != null) {
            play.setVisibility(View.GONE);
        }
        if (more != null) {
            // The counter's parent container is shown or hidden: more 5 shows "5", and 0 or less
            // hides the whole container.
            if (item.more > 0) {
                ((View) more.getParent()).setVisibility(View.VISIBLE);
                more.setText("" + item.more);
            } else
                ((View) more.getParent()).setVisibility(View.GONE);
        }
    }
}
