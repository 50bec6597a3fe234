/*
 * Loads one post by id from the server and shows it as a card whose sections depend on the post's
 * type bitmask, with actions to like, comment, follow, shortlist the vendor, share, edit, delete,
 * report or remove one's own tag. onCreateView resolves the id and starts getData; the result
 * reaches onLoadFinished, which stores listItems and postType, inflates the card through
 * PostFactory into dataLayout, then calls findAllViews and setItem in that order. Each server
 * action puts a JSON body and endpoint into a Bundle and starts a loader keyed by an R.id
 * constant, and onLoadFinished switches on that key. View fields stay null unless the post type
 * enables their section, so findAllViews and setItem use the same checkType tests.
 */
package com.elvolia.fragments.post;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.evmelix.kvalidator.KEditText;
import com.google.gson.Gson;
import com.kt.zservice.activehashtag.ActiveHashTag;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.ImagePagerActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.activities.user.ActivityComments;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.activities.userstory.ActivityNewStory;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ImageAdapter;
import com.elvolia.factory.PostFactory;
import com.elvolia.fragments.BaseFragment;
import com.elvolia.fragments.curatedlist.CuratedListPagerFragment;
import com.elvolia.fragments.dialogs.AddToCList;
import com.elvolia.fragments.dialogs.ReportPostDialog;
import com.elvolia.fragments.dialogs.UserListLikeFrag;
import com.elvolia.interfaces.IClickFabBtn;
import com.elvolia.models.Comment;
import com.elvolia.models.ImageItem;
import com.elvolia.models.NotificationData;
import com.elvolia.models.Post;
import com.elvolia.models.responcewraper.PostResponseWrapper;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.models.user.TinyUser;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.ItemOffsetDecoration;
import com.elvolia.util.MySpanSizeLookup;
import com.elvolia.util.Utils;
import com.elvolia.viewholders.ImageItemViewHolder;
import com.elvolia.viewholders.SystemPostViewHolder;
import com.elvolia.widget.flowlayout.AutoLabelUI;
import com.elvolia.widget.flowlayout.AutoLabelUISettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every clickable view it binds, including popup items and the
 * comment field's Send key, as the FAB handler and as the swipe-to-refresh listener; the list-item
 * callback is empty.
 */
public class SinglePostFragment extends BaseFragment implements View.OnClickListener, IClickFabBtn, BaseAdapter.OnListItemClick<Object, BaseAdapter.ItemHolder>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * This and the other view fields are bound in findAllViews only for the sections the current
     * postType enables; fields of other sections remain null.
     */
    ImageView mAddVendor;
    ViewGroup dataLayout;
    ViewGroup emptyLayout;
    ImageView imgVendor;
    TextView tvVendorName;
    TextView tvVendorAddress;
    TextView tvVendorRating;
    LinearLayout ratingPan;
    RelativeLayout userPan;
    TextView tvUserName;
    TextView tvUserTime;
    RelativeLayout vendorFrm;
    public TextView comment;
    public TextView commentOn;
    ImageView foodSpot;
    TextView tvLikePost;
    RelativeLayout commentPan;
    LikeButton likeButton;
    public KEditText edtComment;
    /**
     * The post being shown; null until the first successful GET_SINGLE_POSTS and replaced on each
     * reload. Click handlers, setItem and loader results all read and change it directly.
     */
    Post listItems;
    private ImageAdapter photoAdapter;
    private RatingBar averageRating;
    private TextView ratingTitle;
    private TextView review;
    LinearLayout linkCard;
    TextView linkTitle;
    TextView linkDesc;
    TextView linkUrl;
    ImageView linkImage;
    TextView linkClose;
    /**
     * Type bitmask from Post.getTypeCode, tested with PostFactory.checkType to pick which sections
     * are bound and filled.
     */
    private int postType;
    LinearLayout recomPan;
    RecyclerView images;
    TextView msg;
    ImageView imgUser;
    TextView title;
    /**
     * Overflow popup built by morePopup; onClick dismisses it before handling any tap.
     */
    private PopupWindow pw;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView emptyImage;
    private TextView emptyView;
    GridLayoutManager gridLayoutManagerVertical;
    private AutoLabelUI recs;
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ImageView more;
    /**
     * Post id taken from the arguments; reused by getData, onRefresh, deletePost, removeFromTag,
     * sharePost and the report dialog.
     */
    String id;
    TextView actionTitle;
    TextView btnUserFollow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates only the shell with the data, empty and refresh layouts; the post card itself
        // is added into dataLayout once the post arrives.
        View v = inflater.inflate(R.layout.fragment_single_post, container, false);
        dataLayout = (ViewGroup) v.findViewById(R.id.dataLayout);
        emptyLayout = (ViewGroup) v.findViewById(R.id.emptyLayout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout_emptyView);
        emptyImage = (ImageView) v.findViewById(R.id.empty_imageview);
        emptyView = (TextView) v.findViewById(R.id.emptyView);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The empty layout shows this waiting text while the first request runs; it stays visible
        // if the post can't be loaded.
        emptyView.setText(getResources().getString(R.string.please_wait));
        // Without arguments no request is started and only the waiting layout remains.
        if (getArguments() != null) {
            // Defaults to an empty string so that a missing postId falls through to the
            // notification path below.
            id = getArguments().getString("postId", "");
            // Opened from a notification: the id is read from the JSON in the "data" argument,
            // parsed with Gson into NotificationData.
            if (id.equals("")) {
                Gson gson = new Gson();
                NotificationData data = gson.fromJson(getArguments().getString("data"), NotificationData.class);
                id = data.getId();
                // A notification may also carry an "action" JSON object; its "id" is followed at
                // once with FOLLOW status, and a parse failure is only logged.
                if (getArguments().getString("action", null) != null) {
                    try {
                        onFollow(new JSONObject(getArguments().getString("action")).getString("id"), Constants.FOLLOW, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Posted to the refresh layout's queue so the spinner is switched on and the request
            // started once the view is attached; the spinner is switched off in onLoadFinished.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                    getData(id);
                }
            });
        }

        return v;
    }

    @Override
    public void onClickFab() {
        Intent intent = new Intent(getActivity(), ActivityNewStory.class);
        startActivity(intent);
    }

    @Override
    protected void findAllViews(View v) {
        //---------------------post type view binding-----------------------------------
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_COMMENT)) {
            tvLikePost = (TextView) v.findViewById(R.id.tvLikePost);
            likeButton = (LikeButton) v.findViewById(R.id.likeButton);
            comment = (TextView) v.findViewById(R.id.comment);
            commentOn = (TextView) v.findViewById(R.id.commentOn);
            commentPan = (RelativeLayout) v.findViewById(R.id.commentPan);
            edtComment = (KEditText) v.findViewById(R.id.edtComment);
            more = (ImageView) v.findViewById(R.id.imgMore);
            // The overflow button routes to onClick, which opens morePopup for signed-in users.
            more.setOnClickListener(this);
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_USER)) {
            userPan = (RelativeLayout) v.findViewById(R.id.userPan);
            userPan.setOnClickListener(this);
            tvUserName = (TextView) v.findViewById(R.id.user_name);
            tvUserTime = (TextView) v.findViewById(R.id.tvUserTime);
            imgUser = (ImageView) v.findViewById(R.id.user);
            btnUserFollow = (TextView) v.findViewById(R.id.btnUserFollow);
            title = (TextView) v.findViewById(R.id.title);
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_FOODSPOT)) {
            tvVendorName = (TextView) v.findViewById(R.id.tvName);
            tvVendorAddress = (TextView) v.findViewById(R.id.tvAddress);
            imgVendor = (ImageView) v.findViewById(R.id.imgVendor);
            mAddVendor = (ImageView) v.findViewById(R.id.imgAddVendor);
            tvVendorRating = (TextView) v.findViewById(R.id.tvVendorGlobalRating);
            vendorFrm = (RelativeLayout) v.findViewById(R.id.frm_vendor);
            foodSpot = (ImageView) v.findViewById(R.id.foodSpot);
            averageRating = (RatingBar) v.findViewById(R.id.ratingBar_average);
            vendorFrm.setOnClickListener(this);

        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_RATING)) {
            ratingPan = (LinearLayout) v.findViewById(R.id.ratingPan);
            ratingTitle = (TextView) v.findViewById(R.id.rating_title);
            review = (TextView) v.findViewById(R.id.review);
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_IMAGES)) {
            images = (RecyclerView) v.findViewById(R.id.images);
            // Three-column vertical grid; per-item span sizes come from MySpanSizeLookup, which is
            // given the values 4, 1 and 3.
            gridLayoutManagerVertical =
                    new GridLayoutManager(images.getContext(), 3, GridLayoutManager.VERTICAL, false);
            gridLayoutManagerVertical.setSpanSizeLookup((new MySpanSizeLookup(4, 1, 3)));
            images.setLayoutManager(gridLayoutManagerVertical);
            // Adds the gap between image tiles, sized by the _2dp dimension.
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(images.getContext(), R.dimen._2dp);
            images.addItemDecoration(itemDecoration);
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_RECOMMENDATIONS)) {
            recs = (AutoLabelUI) v.findViewById(R.id.recs);
            recomPan = (LinearLayout) v.findViewById(R.id.rec_pan);
            // Applies label settings now; setItem looks the label view up again and reapplies them
            // before adding labels.
            setAutoLabelUISettings();
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_DESCRIPTION)) {
            msg = (TextView) v.findViewById(R.id.msg);
        }
        // Link previews are skipped for posts that also carry images, and setItem applies the same
        // test, so both agree on which views exist.
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_LINK) && !PostFactory.checkType(postType, PostFactory.POSTCARD_IMAGES)) {
            linkCard = (LinearLayout) v.findViewById(R.id.linkCard);
            linkTitle = (TextView) v.findViewById(R.id.linkTitle);
            linkDesc = (TextView) v.findViewById(R.id.linkDescription);
            linkUrl = (TextView) v.findViewById(R.id.linkUrl);
            linkImage = (ImageView) v.findViewById(R.id.linkImage);
            linkClose = (TextView) v.findViewById(R.id.linkClose);
            // The close control is hidden because a shown post offers no way to drop its link.
            linkClose.setVisibility(View.GONE);
            linkCard.setOnClickListener(this);
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_VENDOR_STORIES)) {
            tvVendorName = (TextView) v.findViewById(R.id.tvName);
            tvVendorAddress = (TextView) v.findViewById(R.id.tvAddress);
            imgVendor = (ImageView) v.findViewById(R.id.imgVendor);
            mAddVendor = (ImageView) v.findViewById(R.id.imgAddVendor);
            vendorFrm = (RelativeLayout) v.findViewById(R.id.frm_vendor);
            foodSpot = (ImageView) v.findViewById(R.id.foodSpot);
            tvUserTime = (TextView) v.findViewById(R.id.tvUserTime);
            vendorFrm.setOnClickListener(this);

        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_ACTION)) {
            // Only the action title is bound for action cards; setItem turns it into the
            // actor-and-title line.
            actionTitle=(TextView)v.findViewById(R.id.actionTitle);
        }
    }

    /**
     * Fills every enabled section from listItems and wires its listeners. It is called after
     * findAllViews and again after like, shortlist and comment responses to redraw counts and
     * states, so it must be safe to repeat; it needs listItems non-null and views bound for the
     * same postType.
     */
    public void setItem() {
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_COMMENT)) {
            tvLikePost.setOnClickListener(this);
            commentOn.setOnClickListener(this);
            comment.setOnClickListener(this);
            // Turning off horizontal scrolling and lifting the line limit lets a long comment wrap
            // over several lines.
            edtComment.setHorizontallyScrolling(false);
            edtComment.setMaxLines(Integer.MAX_VALUE);
            // The keyboard's Send action calls onClick with the edit field itself, whose id
            // matches the edtComment case that validates and sends the comment.
            edtComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        onClick(v);
                        handled = true;
                    }
                    return handled;
                }
            });
            // The button starts from the stored like state. Both callbacks request the opposite of
            // listItems.isLiked() rather than the button's state, and listItems changes only when
            // POST_LIKE succeeds.
            likeButton.setLiked(listItems.isLiked());
            likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    likePost(!listItems.isLiked(), listItems.getpID() + "", 0);
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    likePost(!listItems.isLiked(), listItems.getpID() + "", 0);
                }
            });

            // Plural suffix only for counts above one: 1 gives no "s", 2 gives "s", and 0 also
            // gives no "s" because the test is greater than one.
            tvLikePost.setText(getString(R.string.likes_count, listItems.getLikeCount() + "", listItems.getLikeCount() > 1 ? "s" : ""));
            // With zero comments the label keeps its layout text.
            if (listItems.getComCount() != 0) {
                commentOn.setText(listItems.getComCount() + " Comments");
            }
            // The likes and comments panel is shown when either count is nonzero and hidden when
            // both are zero.
            if (listItems.getComCount() != 0 || listItems.getLikeCount() != 0) {
                tvLikePost.setVisibility(View.VISIBLE);
                commentOn.setVisibility(View.VISIBLE);
                commentPan.setVisibility(View.VISIBLE);
            } else {
                tvLikePost.setVisibility(View.GONE);
                commentOn.setVisibility(View.GONE);
                commentPan.setVisibility(View.GONE);
            }
            if (listItems.getPostComment() != null) {
                // The latest comment is shown as "name comment"; only the name range is clickable,
                // through SystemPostViewHolder.MyClickableSpan with the value 1.
                SpannableString text = new SpannableString(listItems.getPostComment().getUserData().getName() + " " + listItems.getPostComment().getComment());
                text.setSpan(new SystemPostViewHolder.MyClickableSpan(getActivity(), listItems.getPostComment().getUserData(), 1), 0, listItems.getPostComment().getUserData().getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is what lets ClickableSpan regions in the text receive taps.
                comment.setMovementMethod(LinkMovementMethod.getInstance());
                comment.setText(text);
                comment.setVisibility(View.VISIBLE);
            } else {
                comment.setVisibility(View.GONE);
            }
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_USER)) {
            tvUserTime.setText(listItems.getTime());
            // Avatar path is built from the user's image name; Utils.setImage also gets the first
            // letter of the name and a random float in the range 0 to 360.
            Utils.setImage(imgUser, "http://www.sample-host.example/user_image/" + listItems.getUserData().getImage(), listItems.getUserData().getName().charAt(0), new Random().nextFloat() * 360);
            // The follow button shows only when the IAMFOLLOWINGHIM flag is set in the user's
            // follow value; a tap sends a FOLLOW request for the post's author.
            if (AppConstants.checkType(listItems.getUserData().getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
                btnUserFollow.setVisibility(View.VISIBLE);
                btnUserFollow.setOnClickListener(this);
            } else {
                btnUserFollow.setVisibility(View.GONE);
            }
            CharSequence cc = "";
            // Header reads "name title", with the name part enlarged 1.2 times and coloured
            // darkGreay.
            SpannableString name = new SpannableString(listItems.getUserData().getName() + " " + listItems.getTitle());
            name.setSpan(new RelativeSizeSpan(1.2f), 0, (listItems.getUserData().getName()).length(), 0);
            name.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkGreay)), 0, listItems.getUserData().getName().length(), 0);
            cc = TextUtils.concat(cc, name);
            // Tagged users are appended as "- with A, B": each name gets its own clickable span
            // covering just the name, so the ", " after every name but the last stays plain text.
            if (listItems.getTaggedUsers() != null) {
                SpannableString with = new SpannableString("- with ");
                cc = TextUtils.concat(cc, with);
                for (int i = 0; i < listItems.getTaggedUsers().size(); i++) {
                    TinyUser u = listItems.getTaggedUsers().get(i);
                    SpannableString user;
                    if (i == listItems.getTaggedUsers().size() - 1) {
                        user = new SpannableString(u.getName());
                    } else {
                        user = new SpannableString(u.getName() + ", ");
                    }
                    user.setSpan(new MyClickableSpan(getActivity(), u), 0, u.getName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cc = TextUtils.concat(cc, user);
                }
            }
            tvUserName.setMovementMethod(LinkMovementMethod.getInstance());
            tvUserName.setText(cc);

        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_FOODSPOT)) {
            mAddVendor.setOnClickListener(this);
            // Selected state mirrors whether the vendor is on the user's shortlist; onClick flips
            // both together.
            mAddVendor.setSelected(listItems.getVendorData().isShortlist());
            tvVendorName.setText(listItems.getVendorData().getName());
            tvVendorAddress.setText(listItems.getVendorData().getArea());
            // With a rating section the post's own rating bar is shown and the vendor's global
            // rating text hidden; otherwise the global rating is shown as "rating ( count )" when
            // the vendor has one. A rating of 0 leaves the bar as it was.
            if (PostFactory.checkType(postType, PostFactory.POSTCARD_RATING)) {
                if (listItems.getRate().getRating() != 0)
                    averageRating.setRating(listItems.getRate().getRating());
                averageRating.setOnTouchListener(null);
                ratingPan.setOnClickListener(this);
                averageRating.setVisibility(View.VISIBLE);
                tvVendorRating.setVisibility(View.GONE);
            } else {
                if (averageRating != null)
                    averageRating.setVisibility(View.GONE);

                tvVendorRating.setVisibility(View.VISIBLE);
                if (listItems.getVendorData().getRating() != null)
                    tvVendorRating.setText(listItems.getVendorData().getRating().getRating() + " ( " + listItems.getVendorData().getRating().getCount() + " )");
            }

            // Vendor picture and type icon are loaded asynchronously through the shared image
            // loader with the app's display options.
            NounsApp.imageLoader.displayImage(listItems.getVendorData().getImage(true), imgVendor, NounsApp.options);
            NounsApp.imageLoader.displayImage(listItems.getVendorData().getTypeIcon(), foodSpot, NounsApp.options);
        }
        // Repeats the rating setup for every post with a rating section, whether or not it also
        // has a food-spot section; a tap on the panel opens the vendor profile.
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_RATING)) {
            if (listItems.getRate().getRating() != 0)
                averageRating.setRating(listItems.getRate().getRating());
            averageRating.setOnTouchListener(null);
            ratingPan.setOnClickListener(this);
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_IMAGES)) {
            // At most the first four images are shown. Positions from the adapter are used to
            // index the full getAddImage list, which matches because those four keep their order
            // at its front.
            ArrayList<ImageItem> items = new ArrayList<>();
            if (listItems.getAddImage().size() > 4)
                items.addAll(listItems.getAddImage().subList(0, 4));
            else
                items.addAll(listItems.getAddImage());
            photoAdapter = new ImageAdapter(getActivity(), items, R.layout.stgrid_image_like_layout);
            photoAdapter.setOnListItemClick(new BaseAdapter.OnListItemClick<ImageItem, ImageItemViewHolder>() {
                @Override
                public void onListItemClick(View view, ImageItemViewHolder holder, int pos, ImageItem x) {
                    switch (view.getId()) {

                        // Like is optimistic: the flag flips and the count moves by one before the
                        // request, and a failed LIKE_VIMAGE response reverts it using the bundle
                        // values. The view's tag is passed on as the parent position.
                        case R.id.like:
                            listItems.getAddImage().get(pos).setLike(!listItems.getAddImage().get(pos).isLike());
                            if (listItems.getAddImage().get(pos).isLike())
                                listItems.getAddImage().get(pos).setLikeCount(listItems.getAddImage().get(pos).getLikeCount() + 1);
                            else
                                listItems.getAddImage().get(pos).setLikeCount(listItems.getAddImage().get(pos).getLikeCount() - 1);
                            likeImage(listItems.getAddImage().get(pos), (int) view.getTag(), pos);
                            view.setSelected(listItems.getAddImage().get(pos).isLike());
                            view.invalidate();
                            break;

                        case R.id.grid_item_name:
                            // Opens the pager over the full image list, not only the four shown,
                            // starting at the tapped position.
                            ImagePagerActivity.navigate(getActivity(), view.findViewById(R.id.grid_item_name), listItems.getAddImage(), pos);
                            break;
                    }
                }

            });
            images.setAdapter(photoAdapter);
            // Nested scrolling is off so the grid does not scroll on its own.
            images.setNestedScrollingEnabled(false);
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_RECOMMENDATIONS)) {
            recomPan.setOnClickListener(this);
            // The label view is looked up again from the fragment's root view before its labels
            // are rebuilt.
            recs = (AutoLabelUI) getView().findViewById(R.id.recs);
            setAutoLabelUISettings();
            // Old labels are cleared first so a repeated setItem does not duplicate them.
            recs.clear();
            for (int i = 0; i < listItems.getRecommend().size(); i++) {
                // Each recommended item becomes a label "+ name".
                recs.addLabel("+ " + listItems.getRecommend().get(i).getName());
            }
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_DESCRIPTION)) {
            msg.setText(listItems.getMessage());
            msg.getText();
            char[] additionalSymbols = {'_'};
            // Hashtags in the message are coloured holo blue and a tap shows the tag in a toast;
            // the underscore is accepted as part of a tag.
            ActiveHashTag editTextTag = ActiveHashTag.Factory.create(ResourcesCompat.getColor(msg.getResources(), android.R.color.holo_blue_dark, null), new ActiveHashTag.OnHashTagClickListener() {
                @Override
                public void onHashTagClicked(String hashTag) {
                    Toast.makeText(getActivity(), hashTag, Toast.LENGTH_SHORT).show();
                }
            }, additionalSymbols);
            editTextTag.operate(msg);
            // After hashtags, Linkify turns web addresses, e-mail addresses, phone numbers and map
            // addresses in the message into links.
            int mask = Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES;
            Linkify.addLinks(msg, mask);
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_LINK) && !PostFactory.checkType(postType, PostFactory.POSTCARD_IMAGES)) {
            linkTitle.setText(listItems.getLinkDetails().getTitle());
            linkDesc.setText(listItems.getLinkDetails().getDesc());
            try {
                // Only the authority is shown, so a link to a page on a host shows just that host
                // and any port; a malformed URL leaves the label as it was and is logged.
                URL url = new URL(listItems.getLinkDetails().getUrl());
                linkUrl.setText(url.getAuthority());
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The preview image shows only when the link has a non-empty image value.
            if (!listItems.getLinkDetails().getImage().equals("")) {
                linkImage.setVisibility(View.VISIBLE);
                NounsApp.imageLoader.displayImage(listItems.getLinkDetails().getImage(), linkImage, NounsApp.options);
            } else {
                linkImage.setVisibility(View.GONE);
            }
        }
        // Vendor stories show the post time and the vendor header with shortlist toggle, but no
        // rating.
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_VENDOR_STORIES)) {
            tvUserTime.setText(listItems.getTime());
            mAddVendor.setOnClickListener(this);
            mAddVendor.setSelected(listItems.getVendorData().isShortlist());
            tvVendorName.setText(listItems.getVendorData().getName());
            tvVendorAddress.setText(listItems.getVendorData().getArea());
            NounsApp.imageLoader.displayImage(listItems.getVendorData().getImage(true), imgVendor, NounsApp.options);
            NounsApp.imageLoader.displayImage(listItems.getVendorData().getTypeIcon(), foodSpot, NounsApp.options);
        }
        if (PostFactory.checkType(postType, PostFactory.POSTCARD_ACTION)) {
            // Action cards read "actor title"; the actor's name is enlarged 1.3 times, coloured
            // and clickable through SystemPostViewHolder.MyClickableSpan with the value 0.
            SpannableString name = new SpannableString(listItems.storyAction.actionBy.getName() + " " + listItems.storyAction.title);
            name.setSpan(new RelativeSizeSpan(1.3f), 0, listItems.storyAction.actionBy.getName().length(), 0);
            name.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.darkGreay)), 0, listItems.storyAction.actionBy.getName().length(), 0);
            name.setSpan(new SystemPostViewHolder.MyClickableSpan(getActivity(),listItems.storyAction.actionBy,0),0,listItems.storyAction.actionBy.getName().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionTitle.setMovementMethod(LinkMovementMethod.getInstance());
            actionTitle.setText(name);
        }
    }

    @Override
    public void onListItemClick(View view, BaseAdapter.ItemHolder holder, int position, Object x) {

    }

    /**
     * Builds the overflow menu for the post as a focusable popup anchored to the tapped view.
     * Which items appear depends on ownership and tagging; every item carries the post as its tag
     * and routes to onClick. Any exception while building it is only logged.
     */
    private void morePopup(View v, Post data) {
        try {

            LayoutInflater layoutInflater
                    = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = layoutInflater.inflate(R.layout.story_popup, null);
            // Shifting right by one halves the device width, so a 1080-pixel screen gives a
            // 540-pixel popup.
            final int w = (getDeviceWidth(getActivity()) >> 1);
            // half the screen wide, wrapping its content in height
            pw = new PopupWindow(layout, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // The x offset of minus the popup width places it to the left of the anchor; the y
            // offset is the anchor's top minus its height.
            pw.showAsDropDown(v, -w, v.getTop() - v.getHeight());
            TextView report = (TextView) layout.findViewById(R.id.report);
            TextView edit = (TextView) layout.findViewById(R.id.edit);
            TextView removeTag = (TextView) layout.findViewById(R.id.remove_tag);
            TextView delete = (TextView) layout.findViewById(R.id.delete);
            TextView share = (TextView) layout.findViewById(R.id.share);
            TextView shareInApp = (TextView) layout.findViewById(R.id.shareInApp);
            share.setOnClickListener(this);
            shareInApp.setOnClickListener(this);
            // In-app sharing is hidden when the post belongs to the signed-in user.
            if (data.getUserData() != null && NounsApp.getUser().getUserData().getId().equals(data.getUserData().getId())) {
                shareInApp.setVisibility(View.GONE);
            } else {
                shareInApp.setVisibility(View.VISIBLE);
            }
            // Editable posts offer edit and delete with no report or untag. Other posts always
            // offer report, plus untag only when the signed-in user is among the tagged users; the
            // loop stops at the first match.
            if (data.canEdit) {
                edit.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                report.setVisibility(View.GONE);
                removeTag.setVisibility(View.GONE);
                edit.setOnClickListener(this);
                delete.setOnClickListener(this);
            } else {
                edit.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                removeTag.setVisibility(View.GONE);
                if (data.getTaggedUsers() != null) {
                    for (int i = 0; i < data.getTaggedUsers().size(); i++) {
                        TinyUser u = data.getTaggedUsers().get(i);
                        if (NounsApp.getUser().getUserData().getId().equals(u.getId())) {
                            removeTag.setVisibility(View.VISIBLE);
                            removeTag.setOnClickListener(this);
                            break;
                        }
                    }
                }
                report.setVisibility(View.VISIBLE);
                report.setOnClickListener(this);
            }
            // Every item is tagged, even hidden ones, so any handler can read the post from its
            // view.
            report.setTag(data);
            edit.setTag(data);
            removeTag.setTag(data);
            delete.setTag(data);
            share.setTag(data);
            shareInApp.setTag(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        getData(id);
    }

    private void setAutoLabelUISettings() {
        // Labels are capped at 20, have no remove cross, ignore taps, and use black text at the
        // _12sp size with no padding.
        AutoLabelUISettings autoLabelUISettings = new AutoLabelUISettings.Builder()
                .withMaxLabels(20)
                .withShowCross(false)
                .withLabelsClickables(false)
                .withTextColor(android.R.color.black)
                .withTextSize(R.dimen._12sp)
                .withLabelPadding(0)

                .build();
        recs.setSettings(autoLabelUISettings);
    }

    /**
     * Requests the post and hands the answer to onLoadFinished under GET_SINGLE_POSTS.
     * restartLoader replaces any earlier request with this id, so repeated refreshes keep only the
     * latest one.
     */
    protected void getData(String id) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.sample-host.example/post10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "getSinglePost");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("postID", id);
            bundle.putString("json_req_str", jsonObject.toString());
            // The loader is started only when a loader manager is available; otherwise nothing is
            // sent.
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.GET_SINGLE_POSTS, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a follow or unfollow request for followeeID with the given status; the position
     * travels in the bundle as EXTRA_POSITION. The switch in onLoadFinished has no case for
     * ADD_REMOVE_FOLLOWERS, so its result only stops the refresh spinner.
     */
    void onFollow(String followeeID, int status, int position) {

        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.sample-host.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putInt("EXTRA_POSITION", position);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "addRemoveFollowers");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("followeeID", followeeID);
            jsonObject.put("status", status);
            bundle.putString("json_req_str", jsonObject.toString());

            // This call uses the getLoaderManager overload that takes progressBar.
            if (getLoaderManager() != null)
                getLoaderManager(progressBar).restartLoader(R.id.ADD_REMOVE_FOLLOWERS, bundle, this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        if (pw != null && pw.isShowing())
            pw.dismiss();
        switch (view.getId()) {

            case R.id.share:
                // Sharing writes a picture to public storage, so write permission is checked
                // first. Without it, the permission is requested with code 1339 when no rationale
                // is due; otherwise a dialog explains why and offers the app's settings screen.
                // The image is built and shared only once permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String[] requestedPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(getActivity(), requestedPermission,
                                1339);
                    } else {
                        Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getResources(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.startInstalledAppDetailsActivity(getActivity());
                            }
                        });
                    }

                } else {
                    getDefaultShareIntent();
                }

                break;
            // The vendor, rating and recommendation panels all open the vendor profile, and do
            // nothing when the post has no vendor.
            case R.id.frm_vendor:
            case R.id.ratingPan:
            case R.id.rec_pan:
                Intent vndr = new Intent(getActivity(), VendorProfileActivity.class);
                if (listItems.getVendorData() != null) {
                    vndr.putExtra("vendor", listItems.getVendorData());
                    startActivity(vndr);
                }
                break;
            case R.id.view_all_list:
                // Guests get a sign-in snackbar; signed-in users are sent through iMessenger to
                // the curated lists at position 1.
                if (!NounsApp.isGuestUser()) {
                    bundle.putInt(CuratedListPagerFragment.POSITION, 1);
                    if (iMessenger != null)
                        iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_CUR_MINE, "", bundle, null);
                } else {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                }
                break;
            case R.id.view_all_vendors:
                if (iMessenger != null)
                    iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_POPULAR, "", null, null);
                break;
            case R.id.view_all_cats:
                bundle.putString("filterType", "");
                bundle.putBoolean("fromHome", true);
                if (iMessenger != null)
                    iMessenger.onMessege(R.id.REPLACE_FRAG, R.id.FRAG_CATEGORY_FILTER, "", bundle, null);
                break;
            case R.id.delete:
                // Deletion runs only after the user confirms the dialog.
                Utils.showMessageOKCancel(getActivity(), getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deletePost();
                    }
                }, null, "Yes", "No");
                break;
            case R.id.edit:
                // Editing passes the whole post to the composer as "postData".
                Intent intent = new Intent(getActivity(), ActivityNewStory.class);
                intent.putExtra("postData", listItems);
                startActivity(intent);
                break;
            case R.id.imgAddVendor:
                // Sends add or remove for the user's first list, then flips the local flag and the
                // selected state at once; the loader result puts the flag back if the server
                // refuses. For example, an unlisted vendor is shown as listed straight away.
                if (!listItems.getVendorData().isShortlist()) {
                    addToSrtList(0, NounsApp.getUser().getUserData().getList0(), listItems.getVendorData().getId());
                } else {
                    OnDeleteVendorFromCuratedList(0, NounsApp.getUser().getUserData().getList0(), listItems.getVendorData().getId());
                }
                listItems.getVendorData().setShortlist(!listItems.getVendorData().isShortlist());
                view.setSelected(listItems.getVendorData().isShortlist());
                view.invalidate();
                break;

            case R.id.edtComment:
                // Reached from the keyboard's Send key. Only validated text is sent, and the field
                // is cleared at once; the text is kept in the request bundle for the response.
                if (edtComment.validateText()) {
                    sendComment(edtComment.getText().toString(), listItems.getpID() + "", 0);
                    edtComment.setText("");
                }
                break;
            case R.id.userPan:
                Intent prof = new Intent(getActivity(), UserProfile.class);
                // The profile opens with the author's id and UName value.
                prof.putExtra("id", listItems.getUserData().getId());
                prof.putExtra("name", listItems.getUserData().getUName());
                startActivity(prof);
                break;
            case R.id.btnUserFollow:
                onFollow(listItems.getUserData().getId(), Constants.FOLLOW, 0);
                break;
            case R.id.comment:
            case R.id.commentOn:
                Intent ci = new Intent(getActivity(), ActivityComments.class);
                ci.putExtra("commentCount", "" + listItems.getComCount());
                ci.putExtra("postId", listItems.getpID());
                startActivity(ci);
                break;
            case R.id.tvLikePost:
                // Opens the likers list dialog with the like count, the post id and the "for"
                // value "like".
                view.setSelected(true);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bndl = new Bundle();
                bndl.putInt("count", listItems.getLikeCount());
                bndl.putLong("id", listItems.getpID());
                bndl.putString("for", "like");
                final DialogFragment dialogFrag = UserListLikeFrag.newInstance();
                dialogFrag.setArguments(bndl);
                dialogFrag.show(ft, "dialog");
                break;
            case R.id.shareInApp:
                sharePost();
                break;
            case R.id.imgMore:
                if (!NounsApp.isGuestUser()) {
                    morePopup(view, listItems);
                } else {
                    ((BaseActivity) getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                }
                break;
            case R.id.report:
                FragmentTransaction fte = getActivity().getSupportFragmentManager().beginTransaction();
                final ReportPostDialog dialogFrag2 = ReportPostDialog.newInstance();
                // Uses the post id from the arguments rather than from the view's tag.
                bundle.putString("postId", id);
                dialogFrag2.setArguments(bundle);
                dialogFrag2.show(fte, "dialog");
                break;
            case R.id.remove_tag:
                // Removing one's own tag also needs confirmation first.
                Utils.showMessageOKCancel(getActivity(), getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeFromTag();
                    }
                }, null, "Yes", "No");
                break;

        }


    }

    /**
     * Asks the server to remove the post; on success the DELETE_POST result closes the whole
     * activity.
     */
    private void deletePost() {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "removePost");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("postID", id);
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.sample-host.example/post10");
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.DELETE_POST, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the post id under the "storyID" key; the result removes the user from the local tagged
     * list and then reloads the post.
     */
    private void removeFromTag() {
        try {
            JSONObject object = new JSONObject();
            object.put("method", "removeTagUser");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("storyID", id);
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.sample-host.example/post10");
            bundle.putString("json_req_str", object.toString());
            bundle.putString("request_type", "POST");
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.REMOVE_FROM_POST, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A JSON error here is only logged and the request is still sent with whatever fields were
     * set. initLoader reuses an existing SHARE_POST loader, with its first arguments, instead of
     * starting a new one.
     */
    private void sharePost() {
        JSONObject object = new JSONObject();
        try {
            object.put("method", "sharePost");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("userID", "" + NounsApp.getUser().getUserData().getId());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("postID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.sample-host.example/post10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", object.toString());
        if (getLoaderManager() != null)
            getLoaderManager().initLoader(R.id.SHARE_POST, bundle, this);

    }

    /**
     * Crops the card snapshot and stamps the bottom banner image over its lower edge. hr is the
     * action panel height, plus twice the card's elevation on API 21 and above, or 0 without that
     * panel. The result is hr pixels shorter because the snapshot is drawn shifted up by hr.
     */
    private Bitmap craeteShateBitmap(Bitmap original, View pl) {
        View vt = pl.findViewById(R.id.actionPan);
        int hr = 0;
        if (vt != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                hr = (int) (vt.getHeight() + (pl.getElevation() * 2));
            else
                hr = vt.getHeight();
        }
        Bitmap bottom = BitmapFactory.decodeResource(getResources(), R.drawable.bottom);
        // The banner is scaled to the card width, keeping its aspect. The product and division run
        // in int before conversion, so a 720x90 banner on a 1080-wide card gives 90*1080/720 =
        // 135.
        float bottomH = bottom.getHeight() * original.getWidth() / bottom.getWidth();
        // For example a 1080x1500 snapshot with a 120-pixel panel and elevation 4 gives hr 128 and
        // a 1080x1372 result.
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight() - hr, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        // White fill first so transparent parts of the card come out white in the JPEG.
        mCanvas.drawColor(Color.WHITE);
        mCanvas.drawBitmap(original, 0, -hr, null);
        // The source rectangle leaves out the banner's last pixel column. With the numbers above
        // the destination spans rows 1237 to 1372.
        Rect src = new Rect(0, 0, bottom.getWidth() - 1, bottom.getHeight());
        Rect dest = new Rect(0, (int) (result.getHeight() - bottomH), result.getWidth(), result.getHeight());
        mCanvas.drawBitmap(bottom, src, dest, null);
        return result;
    }

    /**
     * Snapshots the post card, crops it, saves it as a JPEG in public Pictures storage and opens a
     * share chooser with the file and a caption. It returns the intent, but the only caller
     * ignores it; I/O errors are logged and no chooser appears.
     */
    private Intent getDefaultShareIntent() {

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        try {
            View photoLayout = dataLayout.findViewById(R.id.post_card);
            // The drawing cache is enabled just long enough to copy the card's bitmap and is
            // switched off again right after.
            photoLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap = craeteShateBitmap(Bitmap.createBitmap(photoLayout.getDrawingCache()), photoLayout);
            photoLayout.setDrawingCacheEnabled(false);
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/nouns/";
            File fdir = new File(dir);
            if (!fdir.exists()) {
                // mkdir creates only the last directory level, so the public Pictures folder must
                // already exist.
                fdir.mkdir();
            }
            // The millisecond timestamp in the name keeps successive shares from overwriting each
            // other.
            String name = "nouns" + System.currentTimeMillis() + ".jpg";
            File file = new File(dir, name);
            file.createNewFile();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The bitmap is encoded fully in memory at JPEG quality 100 before anything is written
            // to disk.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            byte[] bitmapdata = bos.toByteArray();

            //write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            // The finally block closes the file even when the write or flush throws.
            try {
                fos.write(bitmapdata);
                fos.flush();
            } finally {
                fos.close();
            }
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_image_share));
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Sends the image's new like state, which the caller has already applied locally. The bundle
     * keeps the parent position, the image position and the requested state, so a failed response
     * can be rolled back. Like sharePost it uses initLoader, which reuses an existing LIKE_VIMAGE
     * loader.
     */
    private void likeImage(ImageItem item, int parent, int position) {
        JSONObject object = new JSONObject();
        try {
            object.put("method", "likeImage");
            object.put("service_key", NounsApp.getUser().getUserData().getToken());
            object.put("deviceToken", NounsApp.getApp().getDeviceId());
            object.put("userID", NounsApp.getUser().getUserData().getId());
            object.put("imageID", item.getId());
            object.put("likeStatus", item.isLike());
            object.put("type", item.getRelation());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.sample-host.example/users10");
        bundle.putInt("position", parent);
        bundle.putInt("sub_position", position);
        bundle.putBoolean("isLike", item.isLike());
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", object.toString());
        if (getLoaderManager() != null)
            getLoaderManager().initLoader(R.id.LIKE_VIMAGE, bundle, this);
    }

    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message httpMsg) {
        super.onLoadFinished(id, rdata, httpMsg);
        mSwipeRefreshLayout.setRefreshing(false);
        if (rdata.getResponseCode() == 200) {
            Gson gson = new Gson();
            switch (id) {

                // On failure the image is reset to the opposite of the requested state and its
                // count undone: a failed like of an image at 5 goes back to unliked at 4. The
                // server message is toasted either way.
                case R.id.LIKE_VIMAGE:
                    Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                    if (response.success != 1) {

                        ImageItem failedItem = listItems.getAddImage().get(rdata.getBundle().getInt("sub_position"));
                        failedItem.setLike(!rdata.getBundle().getBoolean("isLike"));
                        failedItem.setLikeCount(failedItem.getLikeCount() + (rdata.getBundle().getBoolean("isLike") ? -1 : 1));
                    }
                    Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                    break;
                // Success needs errorCode 0 and at least one result; the first is used. postType
                // must be set before the old card is removed and the new one inflated, since
                // findAllViews and setItem read it. Otherwise the empty layout is shown.
                case R.id.GET_SINGLE_POSTS:
                    PostResponseWrapper posts = gson.fromJson(rdata.getServerResponse(), PostResponseWrapper.class);
                    if (posts.errorCode == 0 && posts.getResult() != null && posts.getResult().size() > 0) {
                        listItems = posts.getResult().get(0);
                        postType = listItems.getTypeCode();
                        dataLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        dataLayout.removeAllViews();
                        PostFactory.getPostView(getActivity(), dataLayout, postType, true);
                        findAllViews(getView());
                        setItem();
                    } else {
                        dataLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.POST_LIKE:
                    Response likeResponse = gson.fromJson(rdata.getServerResponse(), Response.class);
                    // The count is adjusted from the old state before the flag flips: unliked with
                    // 4 likes becomes liked with 5. setItem runs even on failure, so the button
                    // returns to the stored state.
                    if (likeResponse.success == 1) {
                        if (listItems.isLiked())
                            listItems.setLikeCount(listItems.getLikeCount() - 1);
                        else
                            listItems.setLikeCount(listItems.getLikeCount() + 1);
                        listItems.setLiked(!listItems.isLiked());
                    }
                    setItem();
                    break;

                case R.id.ADD_TO_CUR_LIST:
                    Response addResponse = gson.fromJson(rdata.getServerResponse(), Response.class);

                    // A nonzero errorCode clears the shortlist flag set optimistically in onClick
                    // and shows the server message.
                    if (addResponse.errorCode != 0) {
                        listItems.getVendorData().setShortlist(false);
                        Toast.makeText(getActivity(), addResponse.errstr, Toast.LENGTH_LONG).show();
                    } else {
                        // On success a snackbar offers to switch lists; its action replaces any
                        // "dialog" fragment with AddToCList, given the vendor and list ids saved
                        // in the request bundle.
                        Snackbar mSnackbar = Snackbar.make(getView(), R.string.switch_list, Snackbar.LENGTH_LONG);
                        mSnackbar.setAction(R.string.switch_action, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                                if (prev != null) {
                                    ft.remove(prev);
                                }
                                ft.addToBackStack(null);
                                Bundle bundle = new Bundle();
                                final DialogFragment dialogFrag = AddToCList.newInstance();
                                bundle.putString("id", rdata.getBundle().getString("spot_id"));
                                bundle.putString("switch_to_id", rdata.getBundle().getString("switch_to_id"));
                                dialogFrag.setArguments(bundle);
                                dialogFrag.show(ft, "dialog");
                            }
                        });
                        mSnackbar.show();
                    }
                    setItem();
                    break;
                case R.id.DELETE_CUR_LIST_VENDOR:
                    Response removeResponse = gson.fromJson(rdata.getServerResponse(), Response.class);
                    // A failed removal puts the vendor back on the shortlist before redrawing.
                    if (removeResponse.success != 1) {
                        listItems.getVendorData().setShortlist(true);

                    }
                    setItem();
                    Toast.makeText(getActivity(), removeResponse.errstr, Toast.LENGTH_LONG).show();

                    break;

                case R.id.SEND_COMMENT:
                    Response scResponse = gson.fromJson(rdata.getServerResponse(), Response.class);
                    // On success the count rises by one and the user's own comment, rebuilt from
                    // the text saved under "msg", becomes the latest comment shown.
                    if (scResponse.success == 1) {
                        listItems.setComCount(listItems.getComCount() + 1);
                        TinyUser userData = new TinyUser(NounsApp.getUser().getUserData().getImage(), NounsApp.getUser().getUserData().getName(), NounsApp.getUser().getUserData().getId());
                        Comment comment = new Comment(userData, rdata.getBundle().getString("msg"));
                        listItems.setPostComment(comment);
                        setItem();
                    }

                    Toast.makeText(getActivity(), scResponse.errstr, Toast.LENGTH_LONG).show();
                    break;
                case R.id.DELETE_POST:
                    Response deleteResponse = gson.fromJson(rdata.getServerResponse(), Response.class);
                    if (deleteResponse.success == 1) {
                        // A deleted post closes the hosting activity; on failure only the server
                        // message is shown.
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), deleteResponse.errstr, Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.REMOVE_FROM_POST:
                    // The response body is not read: the first tagged entry matching the signed-in
                    // user is removed locally and the post is then fetched again.
                    for (int i = 0; i < listItems.getTaggedUsers().size(); i++) {
                        if (listItems.getTaggedUsers().get(i).getId().equals(NounsApp.getUser().getUserData().getId())) {
                            listItems.getTaggedUsers().remove(i);
                            break;
                        }
                    }
                    onRefresh();
                    break;
                case R.id.SHARE_POST:
                    Response shareResponse = gson.fromJson(rdata.getServerResponse(), Response.class);
                    // The server message is toasted only when errorCode is 0.
                    if (shareResponse.errorCode == 0) {
                        Toast.makeText(getActivity(), shareResponse.errstr, Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * Adds the vendor to the given curated list. vendorIDs is sent as a string in brackets, so
     * vendor 42 goes out as "[42]". spot_id and switch_to_id are kept in the bundle for the
     * snackbar action in the ADD_TO_CUR_LIST result.
     */
    private void addToSrtList(int position, String listId, String vendorId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "AddVendorToCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("vendorIDs", "[" + vendorId + "]");
            jsonObject.put("listID", listId);
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.sample-host.example/api10");
            bundle.putString("request_type", "POST");
            bundle.putInt("position", position);
            bundle.putString("json_req_str", jsonObject.toString());
            bundle.putString("spot_id", vendorId);
            bundle.putString("switch_to_id", listId);
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.ADD_TO_CUR_LIST, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the vendor from the given curated list; a JSON error is only logged and the request
     * is still sent.
     */
    private void OnDeleteVendorFromCuratedList(int position, String curatedListId, String vendor_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "deleteVendorFromCuratedList");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("listID", curatedListId);
            jsonObject.put("vendorID", vendor_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.sample-host.example/api10");
        bundle.putString("request_type", "POST");
        bundle.putString("json_req_str", jsonObject.toString());

        if (getLoaderManager() != null)
            getLoaderManager().restartLoader(R.id.DELETE_CUR_LIST_VENDOR, bundle, this);
    }

    /**
     * Posts a comment with the location stored in preferences, sending empty strings when none is
     * saved. The text is also kept under "msg" so the SEND_COMMENT result can show it without a
     * reload.
     */
    private void sendComment(String comment, String postID, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "savePostComments");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("postID", postID);
            jsonObject.put("comment", comment);
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("msg", comment); // read back when the comment response arrives
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.sample-host.example/post10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.SEND_COMMENT, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * status is the requested new like state; the local post changes only when POST_LIKE reports
     * success.
     */
    private void likePost(boolean status, String postID, int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("method", "likePost");
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("postID", postID);
            jsonObject.put("likeStatus", status);
            jsonObject.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
            jsonObject.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.sample-host.example/post10");
            bundle.putInt("position", position);
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null)
                getLoaderManager().restartLoader(R.id.POST_LIKE, bundle, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Span over a tagged user's name that opens that user's profile and draws the name bold with
     * no underline.
     */
    public class MyClickableSpan extends ClickableSpan {
        TinyUser user;
        Context context;

        public MyClickableSpan(Context context, TinyUser user) {
            this.user = user;
            this.context = context;

        }

        @Override
        public void onClick(View widget) {
            // The profile is started from the clicked widget's context; the stored context is used
            // only for the colour.
            Intent intent = new Intent(widget.getContext(), UserProfile.class);
            intent.putExtra("id", user.getId());
            intent.putExtra("name", user.getName());
            widget.getContext().startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The darkGreay colour is applied only on API 23 and above, where Context.getColor
            // exists; older devices keep the colour set by the superclass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ds.setColor(context.getColor(R.color.darkGreay));
            }
            ds.setUnderlineText(false);
            ds.setTypeface(Typeface.create("Arial", Typeface.BOLD));
        }
    }
}
