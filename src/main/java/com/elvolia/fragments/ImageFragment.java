/*
 * Shows one image full screen with a header naming whoever posted it (a user or a vendor), an
 * optional vendor card, and like, share, delete, follow and back controls. onCreateView inflates
 * the layout once and reads the ImageItem argument; findAllViews builds the header for that item,
 * routes every click to onClick, then calls fillData to copy the item's fields into the views.
 * Like, follow and delete each post a JSON body through the base class's loader, and
 * onLoadFinished picks the reply handler by loader id to update the item, the labels or the
 * hosting pager. The info tab and creator header slide in and out through show and hide, which
 * share the mVisible flag and a handler that hides them again five seconds after they appear.
 */
package com.elvolia.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.ImagePagerActivity;
import com.elvolia.activities.base.BaseActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.activities.user.UserProfile;
import com.elvolia.fragments.dialogs.UserListLikeFrag;
import com.elvolia.models.ImageItem;
import com.elvolia.models.responcewraper.Response;
import com.elvolia.oldmodels.ImageLiked;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.Utils;
import com.elvolia.widget.DoubleTapImageView;
import com.elvolia.widget.TouchImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageFragment extends BaseFragment {

    /**
     * Root view kept across onCreateView calls, so later calls return the same hierarchy instead
     * of inflating it again and re-reading the arguments.
     */
    private ViewGroup view;
    private TouchImageView imageView;
    private CircleImageView user;
    private TextView name;
    private TextView time;
    private TextView follow;
    private TextView tvVendorName;
    private TextView tvVendorAddress;
    private TextView lickCount;
    private ImageView back;
    private ImageView share;
    private ImageView like;
    private ImageView more;
    private PopupWindow pw;
    private ImageItem imageItem;
    private ProgressBar pb;
    private View mContentView;
    /**
     * Sent as "imageIDs" by removeImages, which appends the current image id before building the
     * request.
     */
    JSONArray imagesToRemove = new JSONArray();
    private ImageView imgVendor;
    private RelativeLayout vendorFrm;
    private View mControlsView;
    private View contentCreator;
    /**
     * Request code passed to requestPermissions when sharing needs write access to external
     * storage.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 1009;
    /**
     * True while the info tab and creator header are shown or fading in. toggle, show, hide and
     * setMenuVisibility read or set it.
     */
    private boolean mVisible;
    private static final int AUTO_HIDE_DELAY_MILLIS = 100;

    /**
     * Used only to post and cancel mHideRunnable. Each post is preceded by removeCallbacks, so at
     * most one delayed hide is pending.
     */
    private final Handler mHandler = new Handler();
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * The arguments must hold a Parcelable ImageItem under "data". findAllViews calls getUser on
     * it straight away, so a missing item fails with a NullPointerException there.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            view = (ViewGroup) inflater.inflate(R.layout.activity_image_dialog, container, false);
            imageItem = getArguments().getParcelable("data");
            findAllViews(view);
        }
        return view;
    }

    /**
     * Inflates the given vendor layout attached to vg, then finds its views from the root v, which
     * works because the new views are now part of v. The same vendor fields serve both the header
     * card and the bottom card.
     */
    private void setVendorView(View v, ViewGroup vg, int layout) {
        LayoutInflater.from(getActivity()).inflate(layout, vg, true);
        tvVendorName = (TextView) v.findViewById(R.id.tvName);
        tvVendorAddress = (TextView) v.findViewById(R.id.tvAddress);
        imgVendor = (ImageView) v.findViewById(R.id.imgVendor);
        vendorFrm = (RelativeLayout) v.findViewById(R.id.frm_vendor);
        vendorFrm.setOnClickListener(this);
    }

    /**
     * When the item has a user, the header is the user card. Otherwise the header is the vendor
     * story card, and time comes from tvUserTime. The bottom vendor card is added only when the
     * item has both a user and a vendor, so an item with only a vendor shows it once, in the
     * header.
     */
    @Override
    protected void findAllViews(View v) {
        ViewGroup top = (ViewGroup) v.findViewById(R.id.top);
        ViewGroup bottom = (ViewGroup) v.findViewById(R.id.bottom);
        if(imageItem.getUser() != null) {
            LayoutInflater.from(getActivity()).inflate(R.layout.image_card_user, top, true);
            user = (CircleImageView) v.findViewById(R.id.user);
            name = (TextView) v.findViewById(R.id.user_name);
            time = (TextView) v.findViewById(R.id.time);
            follow = (TextView) v.findViewById(R.id.btnUserFollow);
            v.findViewById(R.id.userPan).setOnClickListener(this);
        } else {
            setVendorView(v, top, R.layout.image_card_vendor_story);
            time = (TextView) v.findViewById(R.id.tvUserTime);
        }

        if(imageItem.getUser() != null && imageItem.getVendor() != null) {
            setVendorView(v, bottom, R.layout.image_card_vendor);
        }
        imageView = (TouchImageView) v.findViewById(R.id.full_image);
        share = (ImageView) v.findViewById(R.id.share);
        more = (ImageView) v.findViewById(R.id.more);
        back = (ImageView) v.findViewById(R.id.back);

        like = (ImageView) v.findViewById(R.id.like);
        lickCount = (TextView) v.findViewById(R.id.likes);

        pb = (ProgressBar) v.findViewById(R.id.likeImgProgress);

        // The delete menu button appears only when the image's user is the signed-in user.
        // Vendor-only images never show it.
        if(imageItem.getUser() != null && imageItem.getUser().getId().equals(NounsApp.getUser().getUserData().getId())) {
            more.setVisibility(View.VISIBLE);
        } else
            more.setVisibility(View.GONE);

        // The controls start visible, so the first tap on the image hides them.
        mVisible = true;
        mControlsView = view.findViewById(R.id.infoTab);
        contentCreator = view.findViewById(R.id.contentCreator);
        mContentView = view.findViewById(R.id.full_image);

        // Set up the user interaction to manually show or hide the controls.
        mContentView.setOnClickListener(this);
        share.setOnClickListener(this);
        more.setOnClickListener(this);
        back.setOnClickListener(this);
        like.setOnClickListener(this);
        lickCount.setOnClickListener(this);
        // The follow button only exists for images posted by a user
        if (follow != null) {
            follow.setOnClickListener(this);
        }

        contentCreator.setOnClickListener(this);
        mControlsView.setOnClickListener(this);

        // Must run after every lookup above, because it writes into those views. follow is null
        // when there is no user, but fillData touches it only in its user branch.
        fillData();

        // A double tap on the image sends the same like toggle as the like button.
        imageView.setOnDoubleTapListner(new DoubleTapImageView.OnDoubleTap() {
            @Override
            public void onDoubleTap(View doubleTapImageView) {
                imageLike();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Picks the action by the clicked view's id. Ids not listed here go to
        // BaseFragment.onClick.
        switch (view.getId()) {
            case R.id.full_image:
                toggle();
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.more:
                morePopup(view);
                break;
            case R.id.like:
                imageLike();
                break;
            case R.id.likes:
                // Guests get a sign-in snackbar instead of the list of likers.
                if(NounsApp.isGuestUser()) {
                    ((BaseActivity)getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                    break;
                }
                view.setSelected(true);
                // DialogFragment.show() will take care of adding the fragment
                // in a transaction.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // Tells UserListLikeFrag whose likes to list: the current count, the image id, the
                // fixed kind "image" and the item's relation.
                Bundle bndl = new Bundle();
                bndl.putInt("count", imageItem.getLikeCount());
                bndl.putLong("id", imageItem.getId());
                bndl.putString("for", "image");
                bndl.putString("relation", imageItem.getRelation());
                DialogFragment dialogFrag = UserListLikeFrag.newInstance();
                dialogFrag.setArguments(bndl);
                dialogFrag.show(ft, "dialog");
                break;
            case R.id.share:
                getDefaultShareIntent();
                break;
            case R.id.frm_vendor:
                Intent intent = new Intent(getActivity(), VendorProfileActivity.class);
                intent.putExtra("vendor", imageItem.getVendor());
                startActivity(intent);
                break;
            // Ownership is checked again before deleting. The popup is dismissed either way.
            case R.id.delete:
                if(imageItem.getUser() != null && imageItem.getUser().getId().equals(NounsApp.getUser().getUserData().getId())) {
                    removeImages();
                }
                pw.dismiss();
                break;
            // userPan gets its listener only when the item has a user, so getUser is not null
            // here.
            case R.id.userPan:
                Intent prof = new Intent(getActivity(), UserProfile.class);
                prof.putExtra("id", imageItem.getUser().getId());
                prof.putExtra("name", imageItem.getUser().getName());
                prof.putExtra("uName", imageItem.getUser().getUName());
                startActivity(prof);
                break;
                case R.id.btnUserFollow:
                    if(NounsApp.isGuestUser()) {
                        ((BaseActivity)getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                        break;
                    }
                    // Status FOLLOW and position 0 are fixed for the header follow button. The
                    // label changes before the server replies.
                    onFollow(imageItem.getUser().getId(), Constants.FOLLOW, 0);
                    view.setSelected(true);
                    ((TextView)view).setText("Following");
                    break;

                default:
                    super.onClick(view);
                    break;
        }
    }

    /**
     * Without the storage permission, this only shows an OK/Cancel dialog whose OK asks for it;
     * nothing is shared in that call, so share has to be tapped again. With the permission, the
     * cached copy of the full image is re-encoded as JPEG into the public Pictures folder and
     * offered through a chooser. I/O errors are printed, and the intent built so far is returned.
     */
    private Intent  getDefaultShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        try {
            int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                Utils.showMessageOKCancel(this.getActivity(),
                        "You need to allow access to images",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_CODE_ASK_PERMISSIONS);
                            }
                        });
            } else {
                File imagePath = NounsApp.imageLoader.getDiskCache().get(imageItem.getImage(false));
                // The image has no disk-cache entry, so there is no file to share and the intent
                // is set to null.
                if(imagePath == null) {
                    intent = null;
                } else {
                    String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            + "/nouns/";
                    File fdir = new File(dir);
                    if (!fdir.exists()) {
                        // mkdir creates only the "nouns" folder itself, so it relies on the public
                        // Pictures directory already existing.
                        fdir.mkdir();
                    }
                    // The name comes from the cache file's name, for example "abc" gives
                    // "noursabc.jpg"; the same cached image always maps to the same file, which
                    // the stream below truncates and rewrites.
                    String name = "nouns" + imagePath.getName() + ".jpg";
                    File file = new File(dir, name);
                    file.createNewFile();
                    OutputStream outStream = new FileOutputStream(file);
                    // Writes the bitmap from Utils.decodeSampledBitmapFromFile, called with 1080
                    // by 1080, at JPEG quality 100.
                    Utils.decodeSampledBitmapFromFile(imagePath.getAbsolutePath(), 1080, 1080).
                    compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.flush();
                    outStream.close();

                    intent.setType("image/jpg");
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_image_share));
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                    startActivity(Intent.createChooser(intent,
                            getResources().getText(R.string.send_to)));
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Asks the server to flip the like state: likeStatus is 1 when the item is not liked now and
     * "0" when it is. Local state is not changed here; onLoadFinished applies the status the
     * server returns. Location comes from preferences "lat" and "lng", defaulting to empty
     * strings.
     */
    private void imageLike () {
        if(NounsApp.isGuestUser()) {
            ((BaseActivity)getActivity()).getSnackbar(Snackbar.LENGTH_LONG, getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
        } else {
            JSONObject object = new JSONObject();
            try {
                object.put("method", "likeImage");
                object.put("service_key", NounsApp.getUser().getUserData().getToken());
                object.put("deviceToken", NounsApp.getApp().getDeviceId());
                object.put("userID", "" + NounsApp.getUser().getUserData().getId());
                object.put("imageID", "" + imageItem.getId());
                object.put("likeStatus", !imageItem.isLike() ? 1 : "0");
                object.put("type", imageItem.getRelation());
                object.put("latitude", NounsApp.getApp().getPreferences().getString("lat", ""));
                object.put("longitude", NounsApp.getApp().getPreferences().getString("lng", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Bundle bundle = new Bundle();
            bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/users10");
            bundle.putString("request_type", "POST");
            bundle.putString("json_req_str", object.toString());

            if (getLoaderManager() != null) {
                getLoaderManager(pb).initLoader(R.id.LIKE_VIMAGE, bundle, this);
            }
        }
    }

    /**
     * Only the user branch touches the user views and follow, and only the vendor branch touches
     * the vendor views, matching what findAllViews inflated.
     */
    private void fillData() {
        if(imageItem.getUser() != null) {
            name.setText(imageItem.getUser().getName());
            // The avatar call gets the name's first character and a random float from 0 up to but
            // not including 360.
            Utils.setImage(user, imageItem.getUser().getImage(), imageItem.getUser().getName().charAt(0), (new Random()).nextFloat() * 360);
            // Follow is hidden on one's own image or when checkType matches IAMFOLLOWINGHIM for the user's
            // follow value.
            if(NounsApp.getUser().getUserData().getId().equals(imageItem.getUser().getId()) || AppConstants.checkType(imageItem.getUser().getFollow(), AppConstants.IAMFOLLOWINGHIM)) {
                follow.setVisibility(View.GONE);
            } else {
                follow.setVisibility(View.VISIBLE);
            }
        }
        if(imageItem.getVendor() != null) {
            tvVendorName.setText(imageItem.getVendor().getName());
            tvVendorAddress.setText(imageItem.getVendor().getArea());
            NounsApp.imageLoader.displayImage(imageItem.getVendor().getImage(true), imgVendor, NounsApp.options);
        }
        like.setSelected(imageItem.isLike());
        time.setText(imageItem.getTime());
        NounsApp.imageLoader.displayImage(imageItem.getImage(false), imageView, NounsApp.options);
        // Label by count: 5 gives "5 likes", 1 gives "1 like", and 0 or less hides the label.
        if(imageItem.getLikeCount() > 1) {
            lickCount.setText(imageItem.getLikeCount() + " likes");
        } else if(imageItem.getLikeCount() == 1) {
            lickCount.setText(imageItem.getLikeCount() + " like");
        } else {
            lickCount.setVisibility(View.GONE);
        }
    }

    /**
     * position is stored as EXTRA_POSITION in the loader arguments. restartLoader drops any
     * earlier ADD_REMOVE_FOLLOWERS loader, so each call sends a new request. The reply is only
     * shown as a toast in onLoadFinished.
     */
    void onFollow(String followeeID, int status, int position) {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/api10");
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
            if (getLoaderManager() != null) {
                getLoaderManager().restartLoader(R.id.ADD_REMOVE_FOLLOWERS, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to remove the image from the post it belongs to, identified by relation id
     * and relation type. On a 200 reply, onLoadFinished tells the pager to drop the current page.
     */
    private void removeImages() {
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app.example/post10");
        bundle.putString("request_type", "POST");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("service_key", NounsApp.getUser().getUserData().getToken());
            jsonObject.put("deviceToken", NounsApp.getApp().getDeviceId());
            jsonObject.put("userID", NounsApp.getUser().getUserData().getId());
            jsonObject.put("method", "removeImages");
            jsonObject.put("linkID", imageItem.getRelationId());
            jsonObject.put("type", imageItem.getRelation());
            imagesToRemove.put(imageItem.getId());
            jsonObject.put("imageIDs", imagesToRemove);
            bundle.putString("json_req_str", jsonObject.toString());
            if (getLoaderManager() != null) {
                getLoaderManager(pb).restartLoader(R.id.REMOVE_STORY_IMAGES, bundle, this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The popup is half the device width, so 1080 pixels gives 540. The x offset of minus that
     * width puts it to the left of the anchor, and the y offset is the anchor's top minus its
     * height. Any exception is printed and no popup is shown.
     */
    private void morePopup(View v) {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.image_popup, null);
            int w = getDeviceWidth(getActivity()) >> 1;
            pw = new PopupWindow(layout, w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pw.showAsDropDown(v, -w, (v.getTop()) - (v.getHeight()));
            TextView delete = (TextView)layout.findViewById(R.id.delete);
            delete.setOnClickListener(this);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only replies with HTTP code 200 are handled. Any exception in this block, including a failed
     * parse or cast, is swallowed without notice.
     */
    @Override
    protected void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        super.onLoadFinished(id, rdata, msg);
        try {
            Gson gson = new Gson();
            if (rdata.getResponseCode() == 200) {
                switch (id) {
                    case R.id.ADD_REMOVE_FOLLOWERS:
                        Response response = gson.fromJson(rdata.getServerResponse(), Response.class);
                        Toast.makeText(getActivity(), response.errstr, Toast.LENGTH_LONG).show();
                        break;
                    case R.id.LIKE_VIMAGE:
                        ImageLiked imageLiked = gson.fromJson(rdata.getServerResponse(), ImageLiked.class);
                        // The reply is applied only when errorCode is 0 and it names this item's
                        // image id.
                        if(imageLiked.errorCode == 0 && imageItem.getId() == imageLiked.likesData.imageID) {
                            imageItem.setLike(imageLiked.likesData.likeStatus == 1);
                            if(imageItem.isLike()) {
                                // The count moves by one toward the new state. For example, with 1
                                // like and a reply of unliked, the count becomes 0 and the label
                                // is hidden.
                                imageItem.setLikeCount(imageItem.getLikeCount() + 1);
                            } else {
                                imageItem.setLikeCount(imageItem.getLikeCount() - 1);
                            }
                            like.setSelected(imageItem.isLike());
                            lickCount.setVisibility(imageItem.getLikeCount() > 0 ? View.VISIBLE : View.GONE);
                            lickCount.setText(imageItem.getLikeCount() + (imageItem.getLikeCount() == 1 ? " like" : " likes"));
                        }
                        break;
                    case R.id.REMOVE_STORY_IMAGES:
                        Response removeResponse = gson.fromJson(rdata.getServerResponse(), Response.class);
                        Toast.makeText(getActivity(), removeResponse.errstr, Toast.LENGTH_LONG).show();
                        ((ImagePagerActivity)getActivity()).notifyCurrentItemRemoved();
                        if (pw != null)
                            pw.dismiss();
                        break;
                }
            }
        } catch (Exception e) {

        }
    }

    private void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    /**
     * When the page becomes visible, the controls are shown and a hide is scheduled 5000 ms later.
     * When it stops being visible, the controls are hidden and any pending hide is cancelled.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if(visible) {
            if(!mVisible) {
                show();
            }
            mHandler.removeCallbacks(mHideRunnable);
            mHandler.postDelayed(mHideRunnable, 5000);
        }   else {
            hide();
            mHandler.removeCallbacks(mHideRunnable);
        }
    }

    /**
     * Ydirection 1 slides the view down by its own height and -1 slides it up, so a 120-pixel info
     * tab ends at translationY 120. The view is set GONE only once the fade ends.
     */
    private void hideWithAnimation(final View v, int Ydirection) {
        if(v != null) {
            v.animate().translationY(v.getHeight() * Ydirection).alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    v.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Setting the listener to null removes the one left by hideWithAnimation, so the end of this
     * fade-in does not set the view GONE. Alpha starts from 0 because the hidden state may have
     * been reached another way.
     */
    private void showWithAnimation(final View v) {
        if(v != null) {
            v.setVisibility(View.VISIBLE);
            v.setAlpha(0f);
            v.animate().translationY(0).setDuration(400).setListener(null).alpha(1f);
        }
    }

    /**
     * Public, and called by mHideRunnable. The info tab slides down while the creator header
     * slides up.
     */
    public void hide() {
        hideWithAnimation(mControlsView, 1);
        hideWithAnimation(contentCreator, -1);
        mVisible = false;
    }

    /**
     * mVisible is set before the animations start, so a toggle during the fade-in hides again.
     */
    private void show() {
        mVisible = true;
        showWithAnimation(mControlsView);
        showWithAnimation(contentCreator);

        // Hide the controls again after a delay
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, 5000);
    }

}
