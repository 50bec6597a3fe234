/*
 * Binds one feed item to a composite card whose sections are selected by the bits of viewType. The
 * constructor walks the thirteen power-of-two values from 1 to 4096 and looks up the views of each
 * section that is present. setItem walks the same values to fill those views from the item, after
 * handling the info card and link preview first. Taps reach either this holder's own click handler
 * or the adapter's item-click callback, together with the bound data. Hashtags, names,
 * recommendations and images start other screens directly, and MyClickableSpan draws the styled
 * name links that open a profile or a tagged-user dialog.
 */
package com.elvolia.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmelix.kvalidator.KEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.kt.zservice.activehashtag.ActiveHashTag;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.ImagePagerActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.CCDActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.activities.userstory.StoryListActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ChipsRecAdapter;
import com.elvolia.adapter.ImageAdapter;
import com.elvolia.adapter.PostAdapter;
import com.elvolia.factory.PostFactory;
import com.elvolia.fragments.dialogs.UserListLikeFrag;
import com.elvolia.interfaces.IPost;
import com.elvolia.models.CCDItem;
import com.elvolia.models.ImageItem;
import com.elvolia.models.Post;
import com.elvolia.models.Recommendation;
import com.elvolia.models.user.TinyUser;
import com.elvolia.oldmodels.PostInfoCard;
import com.elvolia.util.AppConstants;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.util.Utils;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Random;

public class SystemPostViewHolder extends PostViewHolder
{
    /**
     * Each view field is looked up only by the initCard case for its section, so fields of
     * sections that are absent from viewType stay null for the life of the holder.
     */
    public TextView actionTitle;
    public TextView comment;
    public TextView commentBY;
    public TextView commentOn;
    public KEditText edtComment;
    RecyclerView images;
    ImageView imgMore;
    ImageView imgVendor;
    TextView info;
    TextView msg;
    ImageView thumbnail;
    ImageView mapPreview;
    LinearLayout recomPan;
    public SimpleDateFormat sdf;
    RelativeLayout userPan;
    LinearLayout linkCard;
    ImageView linkImage;
    TextView linkUrl;
    TextView linkTitle;
    TextView linkDesc;
    TextView linkClose;
    ImageView mAddVendor;
    private ImageView ivUser;
    private AppCompatImageView previewImage;
    private TextView review;
    private TextView tvLikePost;
    private TextView tvUserName;
    private TextView tvShareCount;
    private ImageAdapter photoAdapter;
    private TextView ratingTitle;
    private LikeButton lbLike;
    private LikeButton lbShareInApp;
    private RatingBar rbAverageRating;
    private TextView tvFollow;
    private LinearLayout ratingPan;
    private ChipsRecAdapter recAdapter;
    private RecyclerView recs;
    /**
     * Shared by two sections: both the vendor-stories and the user header look it up under the
     * same id and set it to the post time.
     */
    TextView tvUserTime;
    TextView tvVendorName;
    TextView tvVendorAddress;
    private TextView tvVendorRating;
    RelativeLayout vendorFrm;
    ProgressBar pb_video;
    ImageView iv_pause;
    // used by the hashtag click handler to ignore clicks that come too quickly
    long time;

    /**
     * Section views are resolved once here, which is why setItem can only fill the sections this
     * viewType was built with; a holder must not be rebound to an item needing other sections.
     */
    public SystemPostViewHolder(View itemView, PostAdapter parent, final BaseAdapter.OnListItemClick onListItemClick, int viewType)
    {
        super(itemView, parent, onListItemClick, viewType);
        // Public formatter with the pattern year-month-day hours:minutes:seconds; it is created
        // per holder and is not read by anything in this class.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A tap anywhere on the card that no child view consumes is delivered to this holder's own
        // onClick.
        itemView.setOnClickListener(this);

        // every set bit of viewType stands for one card section
        for (int i = 1; i <= 4096; i = i << 1) {
            // For example a viewType of 9 has the values 1 and 8 set, so initCard(1) runs and then
            // initCard(8); values above 4096 are never tested.
            if (PostFactory.checkType(viewType, i)) {
                initCard(i);
            }
        }
    }

    /**
     * Fills the card in three steps: the info-card section, then the link preview, then every
     * section bit through setCardItem, in ascending bit order.
     */
    @Override
    public void setItem(final IPost d, final Context context, final int position)
    {
        // The base class binds its part first; the map-preview check in setCardItem later reads
        // the item back through getData().
        super.setItem(d, context, position);
        final Post data;
        // Items that are not a Post reach the card loop below with null data. Only the
        // POSTCARD_NON_VERIFIED card reads nothing from it, since setCardItem has no case for that bit.
        if (d instanceof Post) {
            data = (Post) d;
        } else {
            data = null;
        }

        // When POSTCARD_NON_VERIFIED is set the item must be a PostInfoCard, or this cast throws.
        if (PostFactory.checkType(viewType, PostFactory.POSTCARD_NON_VERIFIED)) {
            PostInfoCard pic = (PostInfoCard) d;
            // The social-connections block and the connectWith view are toggled together, so
            // connectWith is hidden only when that block is shown.
            if (pic.isShowSocialConnections()) {
                itemView.findViewById(R.id.view_social_connections).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.connectWith).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.view_social_connections).setVisibility(View.GONE);
            }
            // An empty action1 or action2 label hides its button, so an info card can show zero,
            // one or two actions.
            if (pic.action1.equals("")) {
                comment.setVisibility(View.GONE);
            } else {
                comment.setVisibility(View.VISIBLE);
            }
            if (pic.action2.equals("")) {
                commentOn.setVisibility(View.GONE);
            } else {
                commentOn.setVisibility(View.VISIBLE);
            }

            // The info card reuses the comment-section field names: commentBY holds the title,
            // tvLikePost the message, and comment and commentOn are the two action buttons looked
            // up from action1 and action2.
            commentBY.setText(pic.title);
            tvLikePost.setText(pic.message);
            comment.setText(pic.action1);
            comment.setOnClickListener(this);
            commentOn.setText(pic.action2);
            commentOn.setOnClickListener(this);
            commentBY.setOnClickListener(this);
        }

        // The link card is filled only for posts without the image card (POSTCARD_IMAGES), so image
        // posts never show link text.
        if (PostFactory.checkType(viewType, PostFactory.POSTCARD_LINK) && !PostFactory.checkType(viewType, PostFactory.POSTCARD_IMAGES)) {
            // data is dereferenced without a null check, so an item carrying the link bit must be
            // a Post with link details.
            linkTitle.setText(data.getLinkDetails().getTitle());
            linkDesc.setText(data.getLinkDetails().getDesc());

            try {
                // Only the authority of the link is shown, which is the host plus any port,
                // without scheme or path. On a malformed URL the stack trace is printed and
                // linkUrl keeps whatever text it already had.
                URL url = new URL(data.getLinkDetails().getUrl());
                linkUrl.setText(url.getAuthority());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            // An empty image string hides the thumbnail; otherwise the shared image loader fills
            // it with the app's default display options.
            if (!data.getLinkDetails().getImage().equals("")) {
                linkImage.setVisibility(View.VISIBLE);
                NounsApp.imageLoader.displayImage(data.getLinkDetails().getImage(), linkImage, NounsApp.options);
            } else {
                linkImage.setVisibility(View.GONE);
            }

        }

        // Same thirteen values as in the constructor, so each section initialised there is now
        // filled. The sections shown here have no order dependency on each other, because the one
        // shared field, tvUserTime, gets the same time string from both.
        for (int i = 1; i <= 4096; i = i << 1) {
            if (PostFactory.checkType(viewType, i)) {
                setCardItem(i, data, context, position);
            }
        }

    }

    /**
     * Binds the views for one card bit. It runs once per holder, from the constructor. Some fields
     * are shared between cards: POSTCARD_USER and POSTCARD_VENDOR_STORIES both bind tvUserTime, and
     * POSTCARD_COMMENT and POSTCARD_NON_VERIFIED both bind comment, commentOn and tvLikePost. When
     * two such bits are set, the higher bit runs later and its lookup is the one kept.
     */
    private void initCard(int cardid)
    {
        switch (cardid) {
            case PostFactory.POSTCARD_VENDOR_STORIES: // newly added vendor
                tvVendorName = (TextView) itemView.findViewById(R.id.tvName);
                tvVendorAddress= (TextView) itemView.findViewById(R.id.tvAddress);
                imgVendor= (ImageView) itemView.findViewById(R.id.imgVendor);
                mAddVendor= (ImageView) itemView.findViewById(R.id.imgAddVendor);
                vendorFrm = (RelativeLayout) itemView.findViewById(R.id.frm_vendor);
                tvUserTime= (TextView) itemView.findViewById(R.id.tvUserTime);
                // The vendor frame's tap goes to the holder's onClick; the shortlist icon gets its
                // listener on each bind in setCardItem instead.
                vendorFrm.setOnClickListener(this);
                break;
            case PostFactory.POSTCARD_DESCRIPTION: // message with hashtags
                msg = (TextView) itemView.findViewById(R.id.msg);
                break;

            case PostFactory.POSTCARD_ACTION: // story action
                actionTitle = (TextView) itemView.findViewById(R.id.actionTitle);
                break;

            case PostFactory.POSTCARD_COMMENT: // likes, shares and comments
                comment = (TextView) itemView.findViewById(R.id.comment);
                commentOn = (TextView) itemView.findViewById(R.id.commentOn);
                tvLikePost = (TextView) itemView.findViewById(R.id.tvLikePost);
                tvShareCount = (TextView) itemView.findViewById(R.id.shareCount);
                edtComment = (KEditText) itemView.findViewById(R.id.edtComment);
                lbLike = (LikeButton) itemView.findViewById(R.id.likeButton);
                imgMore = (ImageView) itemView.findViewById(R.id.imgMore);
                lbShareInApp = (LikeButton) itemView.findViewById(R.id.shareInApp);
                break;

            case PostFactory.POSTCARD_USER: // user header

                userPan = (RelativeLayout) itemView.findViewById(R.id.userPan);
                userPan.setOnClickListener(this);
                tvUserName = (TextView) itemView.findViewById(R.id.user_name);
                tvUserTime = (TextView) itemView.findViewById(R.id.tvUserTime);
                ivUser = (ImageView) itemView.findViewById(R.id.user);
                tvFollow = (TextView) itemView.findViewById(R.id.btnUserFollow);
                break;

            case PostFactory.POSTCARD_RATING: // rating and review
                ratingPan = (LinearLayout) itemView.findViewById(R.id.ratingPan);
                ratingTitle = (TextView) itemView.findViewById(R.id.rating_title);
                review = (TextView) itemView.findViewById(R.id.review);
                break;

            case PostFactory.POSTCARD_RECOMMENDATIONS: // recommendations
                recs = (RecyclerView) itemView.findViewById(R.id.recs);
                // Recommendation chips scroll horizontally inside the vertical feed.
                recs.setLayoutManager(new LinearLayoutManager(recs.getContext(), LinearLayoutManager.HORIZONTAL, false));
                // Nested scrolling is turned off so the inner horizontal list does not take
                // vertical scroll gestures from the feed.
                recs.setNestedScrollingEnabled(false);
                recomPan = (LinearLayout) itemView.findViewById(R.id.rec_pan);
                recomPan.setOnClickListener(this);
                break;

            case PostFactory.POSTCARD_VIDEO: // video
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                info = (TextView) itemView.findViewById(R.id.info);
                iv_pause = (ImageView) itemView.findViewById(R.id.iv_pause);
                break;

            case PostFactory.POSTCARD_IMAGES: // preview image and image strip
                images = (RecyclerView) itemView.findViewById(R.id.images);
                previewImage = (AppCompatImageView) itemView.findViewById(R.id.previewImage);
                LinearLayoutManager llm = new LinearLayoutManager(images.getContext(), LinearLayoutManager.HORIZONTAL, false);
                images.setLayoutManager(llm);
                // The spacing decoration is added here, once per holder, because addItemDecoration
                // stacks; adding it on every bind would widen the gaps each time the holder is
                // reused.
                ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(images.getContext(), R.dimen._2dp);
                images.addItemDecoration(itemDecoration);
                break;

            case PostFactory.POSTCARD_LINK: // link preview
                linkCard = (LinearLayout) itemView.findViewById(R.id.linkCard);
                linkTitle = (TextView) itemView.findViewById(R.id.linkTitle);
                linkDesc = (TextView) itemView.findViewById(R.id.linkDescription);
                linkUrl = (TextView) itemView.findViewById(R.id.linkUrl);
                linkImage = (ImageView) itemView.findViewById(R.id.linkImage);
                linkClose = (TextView) itemView.findViewById(R.id.linkClose);
                // Some layouts with a link card have no close button, so the lookup may be null;
                // when it exists it is always hidden in the feed.
                if (linkClose != null) {
                    linkClose.setVisibility(View.GONE);
                }
                linkCard.setOnClickListener(this);
                break;

            case PostFactory.POSTCARD_FOODSPOT: // vendor with global rating
                tvVendorName = (TextView) itemView.findViewById(R.id.tvName);
                tvVendorAddress= (TextView) itemView.findViewById(R.id.tvAddress);
                imgVendor= (ImageView) itemView.findViewById(R.id.imgVendor);
                mAddVendor= (ImageView) itemView.findViewById(R.id.imgAddVendor);
                tvVendorRating= (TextView) itemView.findViewById(R.id.tvVendorGlobalRating);
                vendorFrm = (RelativeLayout) itemView.findViewById(R.id.frm_vendor);
                rbAverageRating = (RatingBar) itemView.findViewById(R.id.ratingBar_average);

                vendorFrm.setOnClickListener(this);
                mapPreview = (ImageView) itemView.findViewById(R.id.mapPreview);

                break;

            case PostFactory.POSTCARD_NON_VERIFIED: // info card

                commentBY = (TextView) itemView.findViewById(R.id.title);
                comment = (TextView) itemView.findViewById(R.id.action1);
                commentOn = (TextView) itemView.findViewById(R.id.action2);
                tvLikePost = (TextView) itemView.findViewById(R.id.message);
                break;
        }
    }

    /**
     * Fills the views of one section from the post. Every case except a missing one reads from
     * data, so a null data (a non-Post item) only works for bits with no case here. Listeners are
     * attached anew on each bind so that they capture the current data and position.
     */
    private void setCardItem(int cardid, final Post data, final Context context, final int position)
    {
        switch (cardid) {
            case PostFactory.POSTCARD_VENDOR_STORIES:
                mAddVendor.setOnClickListener(this);
                mAddVendor.setSelected(data.getVendorData().isShortlist());
                tvVendorName.setText(data.getVendorData().getName());
                // The area gets a leading space, so it sits apart from whatever precedes it in the
                // layout.
                tvVendorAddress.setText(" "+data.getVendorData().getArea());
                tvUserTime.setText(data.getTime());
                NounsApp.imageLoader.displayImage(data.getVendorData().getImage(true), imgVendor, NounsApp.options);
                break;

            case PostFactory.POSTCARD_DESCRIPTION:
                msg.setText(data.getMessage());

                char[] additionalSymbols = new char[]{'_'};
                ActiveHashTag editTextTag;
                Resources resources = msg.getResources();
                // The hashtag colour comes from the platform's dark holo blue, and the underscore
                // is passed to the hashtag helper as an additional symbol.
                editTextTag = ActiveHashTag.Factory.create(ResourcesCompat.getColor(resources, android.R.color.holo_blue_dark, null), new ActiveHashTag.OnHashTagClickListener()
                {
                    @Override
                    public void onHashTagClicked(String hashTag)
                    {
                        // time starts at 0, so the first tap always passes. Taps 60 ms apart make
                        // the second one see elapsed 60 and be dropped, and because time is
                        // updated even on a dropped tap, a steady burst keeps being ignored.
                        long now = System.currentTimeMillis();
                        long elapsed = now - time;
                        time = now;
                        if (elapsed > 100) {
                            // The hashtag screen is opened from the parent adapter's context with
                            // source "hashtag", the raw tag, and a title with a leading hash sign.
                            Intent intent = new Intent(getParent().getContext(), StoryListActivity.class);
                            intent.putExtra("from", "hashtag");
                            intent.putExtra("hashtag", hashTag);
                            intent.putExtra("title", "#" + hashTag);
                            getParent().getContext().startActivity(intent);
                        }
                    }
                },additionalSymbols);
                editTextTag.operate(msg);

                // Linkify runs after the hashtag step, on a copy of the text the helper left in
                // msg, and adds web, email, phone and map-address links before the result is set
                // back.
                Spannable spannable = new SpannableString(msg.getText());
                Linkify.addLinks(spannable, Linkify.ALL);
                msg.setText(spannable);
                break;

            case PostFactory.POSTCARD_ACTION:
                CharSequence cs = "";

                // The name span stops before the trailing space, so only the name itself is
                // tappable; style 0 is passed to the span.
                SpannableString name = new SpannableString(data.storyAction.actionBy.getName() + " ");
                name.setSpan(new MyClickableSpan(context, data.storyAction.actionBy, 0), 0, data.storyAction.actionBy.getName().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                cs = TextUtils.concat(cs, name);

                SpannableString action = new SpannableString(data.storyAction.title);
                final int titleLength = data.storyAction.title.length();
                // The action title is drawn at three quarters size in light gray right after the
                // name, so the line reads as the actor's name followed by a smaller caption.
                action.setSpan(new RelativeSizeSpan(0.75f), 0, titleLength, 0);
                action.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lightGray)), 0, titleLength, 0);
                cs = TextUtils.concat(cs, action);

                // LinkMovementMethod is what routes taps on the TextView to its ClickableSpans;
                // without it the name would not react.
                actionTitle.setMovementMethod(LinkMovementMethod.getInstance());
                actionTitle.setText(cs);

                break;

            case PostFactory.POSTCARD_COMMENT:
                // Like count, share count, comment count and latest comment all go to this
                // holder's own onClick.
                tvLikePost.setOnClickListener(this);

                tvShareCount.setOnClickListener(this);
                commentOn.setOnClickListener(this);
                comment.setOnClickListener(this);

                // Turning off horizontal scrolling and lifting the line limit lets a long comment
                // wrap onto as many lines as it needs.
                edtComment.setHorizontallyScrolling(false);
                edtComment.setMaxLines(Integer.MAX_VALUE);

                edtComment.setOnEditorActionListener(new TextView.OnEditorActionListener()
                {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                    {
                        boolean handled = false;
                        // Only the Send action is consumed and forwarded with the editor as the
                        // view; any other IME action returns false so the default handling still
                        // applies.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            if (getOnListItemClick() != null) {
                                getOnListItemClick().onListItemClick(v, SystemPostViewHolder.this, getAdapterPosition(), data);
                            }
                            handled = true;
                        }
                        return handled;
                    }
                });

                // The share button shows the post's current shared state, and both liked and
                // unLiked forward the same call; the callback tells them apart by the button it
                // receives.
                lbShareInApp.setLiked(data.isShared());
                lbShareInApp.setOnLikeListener(new OnLikeListener()
                {
                    @Override
                    public void liked(LikeButton likeButton)
                    {
                        if (getOnListItemClick() != null) {
                            getOnListItemClick().onListItemClick(likeButton, SystemPostViewHolder.this, getAdapterPosition(), data);
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton)
                    {
                        if (getOnListItemClick() != null) {
                            getOnListItemClick().onListItemClick(likeButton, SystemPostViewHolder.this, getAdapterPosition(), data);
                        }
                    }
                });

                // Same pattern as the share button, driven by the post's liked flag.
                lbLike.setLiked(data.isLiked());
                lbLike.setOnLikeListener(new OnLikeListener()
                {
                    @Override
                    public void liked(LikeButton likeButton)
                    {
                        if (getOnListItemClick() != null) {
                            getOnListItemClick().onListItemClick(likeButton, SystemPostViewHolder.this, getAdapterPosition(), data);
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton)
                    {
                        if (getOnListItemClick() != null) {
                            getOnListItemClick().onListItemClick(likeButton, SystemPostViewHolder.this, getAdapterPosition(), data);
                        }
                    }
                });

                imgMore.setOnClickListener(this);

                // Both strings get two arguments, the count text and a plural suffix: 0 gives an
                // empty count and no suffix, 1 gives "1" and no suffix, 5 gives "5" and "s".
                tvLikePost.setText(context.getString(R.string.likes_count, data.getLikeCount() > 0 ? data.getLikeCount() + "" : "", data.getLikeCount() > 1 ? "s" : ""));
                tvShareCount.setText(context.getString(R.string.shares_count, data.getShareCount() > 0 ? data.getShareCount() + "" : "", data.getShareCount() > 1 ? "s" : ""));

                // The comment counter is hidden at zero; for 7 comments it shows just "7".
                if (data.getComCount() != 0) {
                    commentOn.setVisibility(View.VISIBLE);
                    commentOn.setText("" + data.getComCount());
                } else {
                    commentOn.setVisibility(View.GONE);
                }

                if (data.getPostComment() != null) {
                    // The latest comment reads as the author's name, a space and the text, with
                    // only the name made tappable, using span style 1.
                    SpannableString text = new SpannableString(data.getPostComment().getUserData().getName() + " " + data.getPostComment().getComment());
                    text.setSpan(new MyClickableSpan(context, data.getPostComment().getUserData(), 1), 0, data.getPostComment().getUserData().getName().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    comment.setMovementMethod(LinkMovementMethod.getInstance());
                    comment.setText(text);
                } else {
                    // With no latest comment, a prompt string takes its place.
                    comment.setText(context.getString(R.string.be_first_to_comment));
                }
                break;

            case PostFactory.POSTCARD_USER:
                tvUserTime.setText(data.getTime());
                // The avatar call gets the image, the first character of the name and a random
                // value in the range 0 to 360, so that value differs on every bind of the same
                // post.
                Utils.setImage(ivUser, data.getUserData().getImage(), data.getUserData().getName().charAt(0), new Random().nextFloat() * 360);

                // Follow is shown only when the follow value lacks IAMFOLLOWINGHIM and the author is not
                // the signed-in user.
                if (!AppConstants.checkType(data.getUserData().getFollow(), AppConstants.IAMFOLLOWINGHIM) && !NounsApp.getUser().getUserData().getId().equals(data.getUserData().getId())) {
                    tvFollow.setVisibility(View.VISIBLE);
                    tvFollow.setOnClickListener(this);
                    tvFollow.setText("Follow");
                } else {
                    tvFollow.setVisibility(View.GONE);
                }

                String with = " - with ";

                CharSequence csUser = "";// assigned to empty

                SpannableString user1 = new SpannableString(data.getUserData().getName() + " ");
                // Unlike the tagged names, this span covers the trailing space as well.
                user1.setSpan(new MyClickableSpan(context, data.getUserData(), 0), 0, user1.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                csUser = TextUtils.concat(csUser, user1);

                // A non-empty title is drawn at three quarters size in light gray after the author
                // name; a null or empty title adds no styling.
                SpannableString title = new SpannableString(data.getTitle());
                if (data.getTitle() != null && !data.getTitle().equals("")) {
                    final int s = data.getTitle().length();
                    title.setSpan(new RelativeSizeSpan(.75f), 0, s, 0);
                    title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lightGray)), 0, s, 0);
                }
                csUser = TextUtils.concat(csUser, title);

                // A non-null tag list always adds " - with ", even when the list is empty.
                if (data.getTaggedUsers() != null) {
                    SpannableString space = new SpannableString(with);

                    csUser = TextUtils.concat(csUser, space);
                    // At most three tagged names are listed: 2 tags give two names, 5 tags give
                    // the first three.
                    for (int i = 0; i < (data.getTaggedUsers().size() > 3 ? 3 : data.getTaggedUsers().size()); i++) {

                        TinyUser u = data.getTaggedUsers().get(i);
                        SpannableString user;
                        // Index 2 is the third and last name that can be listed, so it gets no
                        // comma; earlier names are followed by ", ". Each span covers only the
                        // name.
                        if (i == 2) {
                            user = new SpannableString(u.getName());
                        } else {
                            user = new SpannableString(u.getName() + ", ");
                        }
                        user.setSpan(new MyClickableSpan(context, u, 0), 0, u.getName().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        csUser = TextUtils.concat(csUser, user);
                    }
                    // Extra tags are counted from getTaggedUserCount, not the list size: a count
                    // of 5 appends " +2 More ", whose span is built from the post and opens the
                    // tagged-user dialog.
                    if (data.getTaggedUserCount() > 3) {
                        String txt = (data.getTaggedUserCount() - 3) + " More ";
                        SpannableString user = new SpannableString(" +" + txt);
                        user.setSpan(new MyClickableSpan(context, data, 0), 0, user.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        csUser = TextUtils.concat(csUser, user);

                    }
                }
                tvUserName.setMovementMethod(LinkMovementMethod.getInstance());
                tvUserName.setText(csUser);

                break;

            case PostFactory.POSTCARD_FOODSPOT:
                mAddVendor.setOnClickListener(this);
                mAddVendor.setSelected(data.getVendorData().isShortlist());
                tvVendorName.setText(data.getVendorData().getName());
                tvVendorAddress.setText(" "+data.getVendorData().getArea());
                // The average rating bar is always hidden here when the layout has one; the
                // numeric rating text is used instead.
                if (rbAverageRating != null) {
                    rbAverageRating.setVisibility(View.GONE);
                }
                // The rating text is shown when a rating object exists and either its value is
                // non-zero or it has at least one vote.
                if (data.getVendorData().getRating() != null && (data.getVendorData().getRating().getRating() != 0 || data.getVendorData().getRating().getCount() > 0)) {
                    tvVendorRating.setVisibility(View.VISIBLE);
                    // For a rating of 4.5 with 12 votes this produces " 4.5 ( 12 )".
                    tvVendorRating.setText("" + " " + data.getVendorData().getRating().getRating() + " ( " + data.getVendorData().getRating().getCount() + " )");
                } else {
                    tvVendorRating.setVisibility(View.GONE);
                }

                NounsApp.imageLoader.displayImage(data.getVendorData().getImage(true), imgVendor, NounsApp.options);

                // the map preview is only shown when there is neither a video nor images
                if (!PostFactory.checkType(getData().getTypeCode(), PostFactory.POSTCARD_VIDEO) && (data.getAddImage() == null || data.getAddImage().size() == 0)) {
                    // The map image is built from the vendor's latitude and longitude through the
                    // Utils map-preview helper.
                    mapPreview.setVisibility(View.VISIBLE);
                    NounsApp.imageLoader.displayImage(Utils.getMapPreview(data.getVendorData().getLat(), data.getVendorData().getLng()), mapPreview, NounsApp.options);
                } else {
                    mapPreview.setVisibility(View.GONE);
                }
                break;

            case PostFactory.POSTCARD_RATING:
                // One star character is appended for each whole step below the rating, after a
                // leading space: a rating of 3 gives " ★★★", then a space and the rating title.
                String rating = " ";
                if (data.getRate().getRating() != 0) {

                    for (int i = 0; i < data.getRate().getRating(); i++) {
                        rating += "\u2605";
                    }
                }
                ratingTitle.setText(rating + " " + data.getRate().getTitle());

                // The review line is hidden when the review is null or empty.
                if (data.getRate().getReview() != null && !data.getRate().getReview().equals("")) {
                    review.setVisibility(View.VISIBLE);
                    review.setText(data.getRate().getReview());
                } else {
                    review.setVisibility(View.GONE);
                }

                break;

            case PostFactory.POSTCARD_RECOMMENDATIONS:
                // A new chip adapter is made for each bind over the post's recommendations.
                recAdapter = new ChipsRecAdapter(context, data.getRecommend(), R.layout.itm_rec);
                recAdapter.setOnListItemClick(new BaseAdapter.OnListItemClick<Recommendation, VhChipRec>()
                {
                    @Override
                    public void onListItemClick(View view, VhChipRec holder, int position, Recommendation data)
                    {
                        // A chip with id -1 does nothing; any other chip opens the cuisine screen
                        // with a CCDItem carrying the chip's name and id.
                        if (data.getId() != -1) {
                            Intent intent = new Intent(context, CCDActivity.class);
                            CCDItem ccdItem = new CCDItem();
                            ccdItem.setName(data.getName());
                            ccdItem.setId(data.getId());
                            intent.putExtra("type", "cuisine");
                            intent.putExtra("data", ccdItem);
                            context.startActivity(intent);
                        }
                    }
                });
                recs.setAdapter(recAdapter);
                break;

            case PostFactory.POSTCARD_VIDEO:
                // Thumbnail and pause icon are both made visible on each bind, and a tap on the
                // pause icon goes to this holder's onClick.
                thumbnail.setVisibility(View.VISIBLE);
                String gif = data.getStoryVideo().getVideoGif();
                // A ".gif" address is loaded as an animated GIF, cached as the source file and
                // centre-cropped frame by frame; any other address is loaded as a still image with
                // all cache levels.
                if (gif.endsWith(".gif")) {
                    Glide.with(context).load(gif)
                            .asGif()
                            .placeholder(R.drawable.shp_gray)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .crossFade()
                            .transform(new GifDrawableTransformation(
                                    new CenterCrop(context), Glide.get(context).getBitmapPool()))
                            .into(thumbnail);
                } else {
                    Glide.with(context).load(gif)
                            .placeholder(R.drawable.shp_gray)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .crossFade()
                            .into(thumbnail);
                }
                iv_pause.setVisibility(View.VISIBLE);
                iv_pause.setOnClickListener(this);
                break;

            case PostFactory.POSTCARD_IMAGES:
                // When the post has no images this section leaves its views as they are.
                if (data.getAddImage() != null && data.getAddImage().size() > 0) {
                    previewImage.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The pager is opened with the image list read from the parent adapter
                            // at the bound position, starting at the index stored in the preview's
                            // tag; it needs the adapter's context to be an Activity.
                            ImagePagerActivity.navigate((Activity) getParent().getContext(), v, ((Post) getParent().getData().get(position)).getAddImage(), (Integer) v.getTag(R.id.POSITION));
                        }
                    });

                    // The tag starts at 0 for the first image and is moved by taps on the strip,
                    // so the pager opens on whichever image is currently previewed.
                    previewImage.setTag(R.id.POSITION, 0);
                    final String pth = data.getAddImage().get(0).getImage(false);
                    // Any exception while starting the load is caught and ignored, leaving the
                    // preview as it was.
                    try {
                        if (pth.endsWith(".gif")) {
                            Glide.with(context).load(pth)
                                    .asGif()
                                    .placeholder(R.drawable.shp_gray)
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .crossFade()
                                    .transform(new GifDrawableTransformation(
                                            new CenterCrop(context), Glide.get(context).getBitmapPool()))
                                    .into(previewImage);
                        } else {
                            Glide.with(context).load(pth)
                                    .placeholder(R.drawable.shp_gray)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .crossFade()
                                    .into(previewImage);
                        }

                    } catch (Exception e) {

                    }
                    // The strip below the preview appears only for two or more images; one image
                    // shows just the preview.
                    if (data.getAddImage().size() > 1) {
                        images.setVisibility(View.VISIBLE);
                        photoAdapter = new ImageAdapter(context, data.getAddImage(), R.layout.stgrid_image_like_layout);
                        photoAdapter.setOnListItemClick(new BaseAdapter.OnListItemClick<ImageItem, ImageItemViewHolder>()
                        {
                            @Override
                            public void onListItemClick(View view, ImageItemViewHolder holder, int pos, ImageItem x)
                            {
                                // Tapping the strip item at pos swaps the preview to that image
                                // with the same GIF or still-image rule and records pos for the
                                // pager.
                                previewImage.setTag(R.id.POSITION, pos);
                                final String pth = data.getAddImage().get(pos).getImage(false);
                                try {
                                    if (pth.endsWith(".gif")) {
                                        Glide.with(context).load(pth)
                                                .asGif()
                                                .placeholder(R.drawable.shp_gray)
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .crossFade()
                                                .transform(new GifDrawableTransformation(
                                                        new CenterCrop(context), Glide.get(context).getBitmapPool()))
                                                .into(previewImage);
                                    } else {
                                        Glide.with(context).load(pth)
                                                .placeholder(R.drawable.shp_gray)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .crossFade()
                                                .into(previewImage);
                                    }

                                } catch (Exception e) {

                                }
                            }
                        });
                        images.setAdapter(photoAdapter);
                        images.setNestedScrollingEnabled(false);
                    } else {
                        images.setVisibility(View.GONE);
                    }
                }

                break;
        }
    }

    /**
     * A name link for spans. It is built either from a user, opening that user's profile, or from
     * a post, opening the list of users tagged in it.
     */
    public static class MyClickableSpan extends ClickableSpan
    {
        TinyUser user;
        Post post;
        Context context;
        int style;

        /**
         * Sets user and leaves post null, so onClick takes the profile branch.
         */
        public MyClickableSpan(Context context, TinyUser user, int style)
        {
            this.user = user;
            this.context = context;
            this.style = style;
        }

        /**
         * Sets post and leaves user null, so onClick takes the tagged-users branch.
         */
        public MyClickableSpan(Context context, Post post, int style)
        {
            this.post = post;
            this.context = context;
            this.style = style;
        }

        @Override
        public void onClick(View widget)
        {
            if (user != null) {
                Intent intent = new Intent(widget.getContext(), UserProfile.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("uName", user.getUName());
                // The extra sent as "tvName" is the full text of the tapped TextView, not only the
                // spanned name.
                intent.putExtra("tvName", ((TextView) widget).getText());
                widget.getContext().startActivity(intent);
            } else {

                // This branch requires the stored context to be a BaseActivity; the dialog
                // receives the tagged-user count, the post id and the purpose "tag".
                FragmentTransaction ft = ((BaseActivity) context).getSupportFragmentManager().beginTransaction();
                Bundle bndl = new Bundle();
                bndl.putInt("count", post.getTaggedUserCount());
                bndl.putLong("id", post.getpID());
                bndl.putString("for", "tag");
                DialogFragment dialogFrag = UserListLikeFrag.newInstance();
                dialogFrag.setArguments(bndl);
                dialogFrag.show(ft, "dialog");
            }

        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // The base link style is applied first so the colour, underline and typeface set below
            // replace it.
            super.updateDrawState(ds);

            ds.setColor(context.getResources().getColor(R.color.darkGreay));
            ds.setUnderlineText(false); // set to false to remove underline

            ds.setTypeface(Typeface.MONOSPACE);
        }
    }
}
