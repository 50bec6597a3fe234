/*
 * Fills one remark summary row from a RemarkSummery: an avatar, a bold name line, an action line
 * and an optional media thumbnail with a count. setItem picks one of three text layouts by
 * checking recoms first, then rating, then neither. It sets visibility in each branch so a
 * recycled row does not keep views from its previous item.
 */
package com.elvolia.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.models.RemarkSummery;
import com.elvolia.util.Utils;

public class VhFsRemarkSummary extends BaseAdapter.ItemHolder<RemarkSummery, RemarkAdapter, VhFsRemarkSummary> {

    ImageView user;
    TextView tvName;
    ImageView ivMedia;
    TextView tvMediaCount;
    TextView tvAction;

    public VhFsRemarkSummary(View itemView, RemarkAdapter parent, BaseAdapter.OnListItemClick onListItemClick) {
        super(itemView, parent, onListItemClick);
        user = (ImageView) itemView.findViewById(R.id.user);
        tvName = (TextView) itemView.findViewById(R.id.tvName);
        ivMedia = (ImageView) itemView.findViewById(R.id.ivMedia);
        tvMediaCount = (TextView) itemView.findViewById(R.id.tvMediaCount);
        tvAction = (TextView) itemView.findViewById(R.id.tvAction);

        itemView.setOnClickListener(this);
    }

    @Override
    public void setItem(RemarkSummery data, Context context, int position) {
        super.setItem(data, context, position);

        // With a non-empty name, Utils.setImage receives the image and the name's first character;
        // otherwise the image loader shows the image alone. data.user must be non-null in both
        // cases.
        if (data.user.getName() != null && !data.user.getName().isEmpty())
            Utils.setImage(user, data.user.getImage(), data.user.getName().charAt(0),0f);
        else
            NounsApp.imageLoader.displayImage(data.user.getImage(), user, NounsApp.options);

        if (data.recoms != null) {
            tvName.setText(Html.fromHtml("<B>" + data.user.getName() + ": </B><EM> <EM>" + data.title + " </EM> </EM>"));
            tvAction.setVisibility(View.VISIBLE);
            tvAction.setText(Html.fromHtml("<B> Must Try : </B> <EM>" + data.recoms.getName() + "  </EM>"));
        } else if (data.rating != null) {
            tvAction.setVisibility(View.VISIBLE);
            String rating = "";
            // One star character is added per pass while i is below the rating, so a rating of 3
            // puts three stars after the user's name.
            for (int i = 0; i < data.rating.getRating(); i++) {
                rating += "\u2605";
            }
            // Without a description only the rating title is shown, in bold.
            if (data.desc != null)
                tvAction.setText(Html.fromHtml("<B>" + data.rating.getTitle() + ": </B><EM> <EM>" + data.desc + " </EM> </EM>"));
            else
                tvAction.setText(Html.fromHtml("<B>" + data.rating.getTitle()));
            tvName.setText(Html.fromHtml("<B>" + data.user.getName() + ": " + rating + " "));
        } else {
            tvAction.setVisibility(View.VISIBLE);
            // With neither recoms nor rating, the description is shown as plain text, and the
            // action line is hidden when there is none.
            if (data.desc != null)
                tvAction.setText(data.desc);
            else
                tvAction.setVisibility(View.GONE);
            tvName.setText(Html.fromHtml("<B>" + data.user.getName() + ": </B><EM> <EM>" + data.title + " </EM> </EM>"));
        }
        // A media total of 4 shows "+4" beside the thumbnail; media.thumb must be non-null
        // whenever media is present.
        if (data.media != null) {
            tvMediaCount.setVisibility(View.VISIBLE);
            ivMedia.setVisibility(View.VISIBLE);
            tvMediaCount.setText("+" + data.media.total);
            NounsApp.imageLoader.displayImage(data.media.thumb.getUrl(), ivMedia, NounsApp.options);
        } else {
            tvMediaCount.setVisibility(View.GONE);
            ivMedia.setVisibility(View.GONE);

        }
    }
}
