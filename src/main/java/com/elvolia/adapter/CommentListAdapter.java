/*
 * Shows comment items in rows through the generic BaseAdapter. onCreateViewHolder inflates the
 * configured layout and wraps it in CustomViewHolder, passing along the adapter's click callback.
 * setItem then fills in the user name, avatar, relative time and comment text for each position.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.elvolia.R;
import com.elvolia.oldmodels.events.ResultItem;
import com.elvolia.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class CommentListAdapter extends BaseAdapter<ResultItem, BaseAdapter.ItemHolder> {

    /**
     * Static and rebuilt by every constructor, so all instances share the most recently built
     * options. It uses the user-pic drawable while loading, for an empty URI and on failure, and
     * caches in memory and on disk.
     */
    public static DisplayImageOptions options;

    public CommentListAdapter(Context context, ArrayList<ResultItem> data, int layout) {
        super(context, data, layout);

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_userpic)
                .showImageForEmptyUri(R.drawable.ic_userpic)
                .showImageOnFail(R.drawable.ic_userpic)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(getLayout(), parent, false);
        return new CustomViewHolder(itemView, this, onListItemClick);
    }

    public static class CustomViewHolder extends BaseAdapter.ItemHolder<ResultItem, CommentListAdapter, CustomViewHolder> {

        TextView txtUserName;
        ImageView imageUser;
        TextView txtTime;
        TextView txtComment;
        /**
         * Parses year-month-day hour:minute:second in the default time zone; each holder owns its
         * own instance.
         */
        public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public CustomViewHolder(View row, CommentListAdapter parent, OnListItemClick onListItemClick) {
            super(row, parent, onListItemClick);
            this.txtUserName = (TextView) row.findViewById(R.id.user_name);
            this.imageUser = (ImageView) row.findViewById(R.id.profile_image);
            this.txtTime = (TextView) row.findViewById(R.id.tv_time);
            this.txtComment = (TextView) row.findViewById(R.id.tv_comment);
        }

        @Override
        public void setItem(ResultItem data, Context context, int position) {
            super.setItem(data, context, position);
            txtUserName.setText(data.name);
            // Passes the name's first character and a hue-like float in [0, 360) that is drawn
            // anew on every bind.
            Utils.setImage(imageUser, data.image, data.name.charAt(0), new Random().nextFloat() * 360);

            try {
                // On a parse failure the stack trace is printed and txtTime is not updated, but
                // the comment text is still set.
                Date date = sdf.parse(data.time);
                String timeAgo = Utils.getTimeAgo(date.getTime(), context);
                txtTime.setText(timeAgo);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            txtComment.setText(data.comment);
        }
    }
}
