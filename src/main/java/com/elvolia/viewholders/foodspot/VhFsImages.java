/*
 * Drives the photos section of a vendor profile: a three-column grid of the vendor's images,
 * add-photo buttons, and a view-more link when the total count is above six. Adding a photo goes
 * through a Gallery or Camera dialog with runtime permission checks. A camera image is uploaded
 * through a loader the activity runs, while gallery images are shrunk, saved under the app's files
 * directory and handed to PostVendorImagesService. Liking an image also runs through the
 * activity's loader. The activity receives activity and loader results, so it must pass them to
 * onActivityResult and onLoadFinished here, which update the grid.
 */
package com.elvolia.viewholders.foodspot;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelix.gallery.activities.ImagePickerActivity;
import com.evmelix.kutils.NetworkLoader;
import com.evmelix.kutils.ServerResponse;
import com.google.gson.Gson;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.ImagePagerActivity;
import com.elvolia.activities.MiscellaneousSearchActivity;
import com.elvolia.activities.RecordVideoPostsActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.adapter.BaseAdapter;
import com.elvolia.adapter.ImageAdapter;
import com.elvolia.fragments.ImageGridFragment;
import com.elvolia.models.ImageItem;
import com.elvolia.models.responcewraper.ImagesWrapper;
import com.elvolia.oldmodels.ImageLiked;
import com.elvolia.services.PostVendorImagesService;
import com.elvolia.util.Utils;
import com.elvolia.viewholders.ImageItemViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VhFsImages extends FsViewHolder<ArrayList<ImageItem>> implements View.OnClickListener, BaseAdapter.OnListItemClick<ImageItem, ImageItemViewHolder> {

    /**
     * Request code for the camera screen. onActivityResult switches on it, so it must stay
     * distinct from GALLERY_REQUEST.
     */
    private static final int CAMERA_REQUEST = 1337;
    private static final int GALLERY_REQUEST = 1;
    private TextView imageViewphoto, imageViewaddmore, imageaddphoto;
    private RecyclerView photos;
    private ImageAdapter photoAdapter;
    /**
     * Images saved from gallery picks so far. Its size sets the picker's remaining limit and the
     * count sent to the camera screen.
     */
    ArrayList<ImageItem> imagePathArray = new ArrayList<>();
    private TextView tvViewMore;
    View divider;
    private File mImageFile;
/**
 * Total image count from the caller, used only by setData for the view-more link. It is assigned
 * after the super constructor returns, so it is still 0 while findAllViews and refreshData run
 * there.
 */
int count;

    public VhFsImages(VendorProfileActivity activity, String vid, View v,int count) {
        super(activity, vid, v);
        this.count=count;
    }

    @Override
    public void onClick(View view) {
        // Both add buttons share one path: guests get a sign-in snackbar, and others get the
        // Gallery/Camera dialog.
        switch (view.getId()) {
            case R.id.imageaddphoto:
            case R.id.imageViewaddmore:
                if (NounsApp.isGuestUser())
                    getActivity().getSnackbar(Snackbar.LENGTH_LONG, getActivity().getString(R.string.no_access), "Sign In", 0).show();
                else
                    imageSelectionOptions();
                break;

            case R.id.view_more:
                // Opens the full image grid, passing the currently loaded list and the vendor id
                // as relation data.
                Intent imageGrid = new Intent(getActivity(), MiscellaneousSearchActivity.class);
                imageGrid.putExtra("frag", R.id.FRAG_IMAGE_GRID);
                imageGrid.putExtra("enable_search", false);
                imageGrid.putExtra("title", "Photos");
                imageGrid.putParcelableArrayListExtra(ImageGridFragment.IMAGES, data);
                imageGrid.putExtra("relationID", vid);
                imageGrid.putExtra("relation", "vendor");

                getActivity().startActivity(imageGrid);
                break;
        }
    }

    @Override
    public void findAllViews() {
        imageViewphoto = (TextView) v.findViewById(R.id.imageViewphoto);
        imageViewaddmore = (TextView) v.findViewById(R.id.imageViewaddmore);
        imageaddphoto = (TextView) v.findViewById(R.id.imageaddphoto);
        photos = (RecyclerView) v.findViewById(R.id.photos);
        tvViewMore = (TextView) v.findViewById(R.id.view_more);
        divider = v.findViewById(R.id.divider);

        tvViewMore.setOnClickListener(this);
        // The grid does not take part in nested scrolling with an enclosing scroll parent.
        photos.setNestedScrollingEnabled(false);
        photos.setHasFixedSize(false);
        imageaddphoto.setOnClickListener(this);
        imageViewaddmore.setOnClickListener(this);
    }

    private void uploadFile(String filepath) {

        // The params map lives on the activity and is shared by requests, so it is cleared first
        // to drop any keys left from an earlier call.
        getActivity().params.clear();
        getActivity().params.put("multipart_image", filepath);
        getActivity().params.put("method", "addVendorImages");
        getActivity().params.put("service_key", NounsApp.getUser().getUserData().getToken());  //user Service Key
        getActivity().params.put("deviceToken", NounsApp.getApp().getDeviceId());             //device Token
        getActivity().params.put("userID", NounsApp.getUser().getUserData().getId());        //userID
        getActivity().params.put("vendorID", "" + vid);


        // The bundle carries the endpoint and the request type for the loader. The answer comes
        // back to the activity under loader id ADDIMAGE.
        Bundle bundle = new Bundle();
        bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-server.example/api10");
        bundle.putString("request_type", "POST");

        if (getActivity().getSupportLoaderManager() != null) {
            getActivity().getSupportLoaderManager(getActivity().progressBar).initLoader(R.id.ADDIMAGE, bundle, getActivity());
        }


    }

    @Override
    public void setData() {
        // With at least one image, the header and the add-more button show and the large add-photo
        // button hides. With none, only the add-photo button shows.
        if (data.size() > 0) {
            imageViewphoto.setVisibility(View.VISIBLE);
            imageaddphoto.setVisibility(View.GONE);
            imageViewaddmore.setVisibility(View.VISIBLE);
            imageViewaddmore.setText("" + getActivity().getString(R.string.add_more));
            imageaddphoto.setText("Add Photos");
        } else {
            imageViewaddmore.setText("" + getActivity().getString(R.string.add_photo));
            imageaddphoto.setVisibility(View.VISIBLE);
            imageaddphoto.setText("Add Photos");
            imageViewaddmore.setVisibility(View.GONE);
            imageViewphoto.setVisibility(View.GONE);
        }

        // Example: count 9 passes 9 − 6 = 3 to the view_more string. A count of 6 or less hides
        // both the link and the divider.
        if (count > 6) {
            tvViewMore.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tvViewMore.setText("" + getActivity().getString(R.string.view_more, (count - 6) + ""));
        } else {
            divider.setVisibility(View.GONE);
            tvViewMore.setVisibility(View.GONE);
        }

        // A new layout manager and adapter are built on every call, and this holder is set as the
        // click listener of each new adapter.
        RecyclerView.LayoutManager photomanager = new GridLayoutManager(getActivity(), 3);
        photos.setLayoutManager(photomanager);
        photoAdapter = new ImageAdapter(getActivity(), data, R.layout.grid_image_like_layout);
        photoAdapter.setOnListItemClick(this);
        photos.setAdapter(photoAdapter);

    }

    /**
     * Not an override of any activity method, so it runs only when the activity passes its results
     * here. Results other than RESULT_OK are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case CAMERA_REQUEST: {
                    try {
                        // The camera screen returns a file path and a type. Only type image is
                        // uploaded; other types are dropped here. Any failure, such as missing
                        // extras, shows a toast of the exception text.
                        String result = (String) data.getExtras().get("filepath");
                        String type = (String) data.getExtras().get("type");
                        if (type.equals("image")) {
                            uploadFile(result);
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), e.toString() + "camera", Toast.LENGTH_SHORT).show();
                    }
                
                }

                break;
                case GALLERY_REQUEST: {

                    ArrayList<ImageItem> picked = new ArrayList<>();
                    try {
                        ArrayList<String> list = (ArrayList<String>) data.getExtras().get("data");
                        for (int i = 0; i < list.size(); i++) {
                            // Each file is named with the current time in milliseconds, inside the
                            // app's private files directory.
                            File photoFile = new File(getActivity().getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                            OutputStream outStream = new FileOutputStream(photoFile);
                            // Each picked path is decoded through Utils with 1080 by 1080 as the
                            // requested size, turned by Utils.checkRotation, and written as JPEG
                            // at quality 30.
                            Bitmap image = Utils.decodeSampledBitmapFromFile(list.get(i), 1080, 1080);
                            Bitmap bitmap = Utils.checkRotation(list.get(i), image);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outStream);
                            outStream.flush();
                            outStream.close();

                            // imagePathArray is not cleared in this class, so it grows across
                            // picks. The service gets only this pick's images, and the gallery
                            // limit counts the whole list.
                            picked.add(new ImageItem(photoFile.getAbsolutePath()));
                        }
                    } catch (Exception e) {
                        // The try covers the whole loop, so a failure on one image stops the rest.
                        // Images already saved stay in picked and are still sent.
                        e.printStackTrace();
                    }

                    imagePathArray.addAll(picked);
                    // The service is started even if picked is empty. It receives only this pick
                    // and the vendor id.
                    Intent intent = new Intent(getActivity(), PostVendorImagesService.class);
                    intent.putExtra("imageArray", picked);
                    intent.putExtra("vendorId", vid);
                    getActivity().startService(intent);

                    break;

                }
            }
        }

    }

    public void onLoadFinished(int id, ServerResponse rdata, Message msg) {
        // Not an override, so it runs only when the activity passes a finished loader here. Any
        // exception, including one from parsing, is shown as a toast.
        try {
            Gson gson = new Gson();

            switch (id) {

                case R.id.ADDIMAGE:
                    // Only HTTP 200 is parsed; any other code leaves the grid as it was.
                    if (rdata.getResponseCode() == 200) {

                        ImagesWrapper addImageResponse = gson.fromJson(rdata.getServerResponse(), ImagesWrapper.class);

                        if (addImageResponse.success == 1) {

                            Toast.makeText(getActivity(), "Wooh successfully uploaded image!", Toast.LENGTH_LONG).show();
                            if (data != null) {
                                // The server's list replaces the current items in place, and the
                                // adapter is then told that the whole set changed.
                                data.clear();
                            }
                            data.addAll(addImageResponse.getVendorImages());
                            photoAdapter.notifyDataSetChanged();

                            // Here the link follows the returned list size: 6 or more shows it.
                            if (data.size() >= 6) {
                                tvViewMore.setVisibility(View.VISIBLE);
                            } else {
                                tvViewMore.setVisibility(View.GONE);
                            }

                            imageViewphoto.setVisibility(View.VISIBLE);

                            VendorProfileActivity vp = getActivity();
                            if (vp != null)
                                vp.fillData();

                        } else {
                            Toast.makeText(getActivity(), "Oops failed to upload image!", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case R.id.LIKE_VIMAGE:
                    // The like response is parsed without checking the HTTP code. Each item whose
                    // id matches gets the new like state and has its row redrawn, so the state
                    // changes only after the server answers.
                    ImageLiked imageLiked = gson.fromJson(rdata.getServerResponse(), ImageLiked.class);
                    if (imageLiked.success == 1) {

                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getId() == imageLiked.likesData.imageID) {
                                data.get(i).setLike(imageLiked.likesData.likeStatus == 1);
                                photoAdapter.notifyItemChanged(i);
                            }
                        }
                    }

                    break;
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

        }
    }

    private void imageSelectionOptions() {

        // Gallery is the positive button and Camera the negative one.
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle("Choose the Option");

        b.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                takePictureFromGallery();
            }
        });
        b.setNegativeButton("Camera", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // The camera path needs the camera, storage write and audio recording permissions.
                // If any is missing, nothing is opened on this tap.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
                        ||
                        ContextCompat.checkSelfPermission(getActivity(),
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                        ||
                        (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED)) {

                    // The explanation dialog shows only when a rationale is due for all three
                    // permissions, and its OK opens this app's settings screen. Otherwise all
                    // three are requested together with code 1338.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA) &&
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                        // The message covers one permission, checked in the order camera, audio,
                        // storage.
                        String rationale = null;
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                            rationale = Manifest.permission.CAMERA;
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                            rationale = Manifest.permission.RECORD_AUDIO;
                        } else {
                            rationale = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        }
                        Utils.showMessageOKCancel(getActivity(), Utils.getRationale(getActivity().getResources(), rationale),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Utils.startInstalledAppDetailsActivity(getActivity());
                                    }
                                });


                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.RECORD_AUDIO},
                                1338);
                    }

                } else {


                    // Devices without a camera get a toast. Otherwise the recording screen gets
                    // the count of images picked so far and reports back under CAMERA_REQUEST.
                    if (Utils.isDeviceSupportCamera(getActivity())) {

                        Intent intent = new Intent(getActivity(), RecordVideoPostsActivity.class);
                        intent.putExtra("count", imagePathArray.size());
                        getActivity().startActivityForResult(intent, CAMERA_REQUEST);

                    } else {
                        Toast.makeText(getActivity(), "Your device doesn't support camera",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        AlertDialog alertDialog = b.create();
        alertDialog.show();
    }

    private void takePictureFromGallery() {
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // shouldShowRequestPermissionRationale is false before the first request and after the
            // user blocks further prompts, so the request is made then. After a plain denial it is
            // true, and the app settings screen opens instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
              ) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1339);
            } else {
                //intent to app details activity.
                Utils.startInstalledAppDetailsActivity(getActivity());
            }
        } else {
            // Limit examples: 0 held gives 10; 3 held gives 10 − 3 = 7; 10 held gives 0. At 11 or
            // more, a toast is shown instead.
            if (imagePathArray.size() < 11) {
                Intent multiSelectIntent = new Intent(getActivity(), ImagePickerActivity.class);
                multiSelectIntent.putExtra("count", imagePathArray.size());
                multiSelectIntent.putExtra("only_images", true);
                multiSelectIntent.putExtra("title", "Select Images");
                multiSelectIntent.putExtra("limit", 10 - imagePathArray.size());
                getActivity().startActivityForResult(multiSelectIntent, GALLERY_REQUEST);
            } else {
                Toast.makeText(getActivity(), "Sorry you can't select more than 10 images", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onListItemClick(View view, ImageItemViewHolder holder, int position, ImageItem item) {
        switch (view.getId()) {
            case R.id.like:
                if (NounsApp.isGuestUser()) {
                    getActivity().getSnackbar(Snackbar.LENGTH_LONG, getActivity().getString(R.string.no_access), "Sign In", R.id.ACTION_GO_TO_WELCOME).show();
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("method", "likeImage");

                        object.put("service_key", NounsApp.getUser().getUserData().getToken());  //user Service Key
                        object.put("deviceToken", NounsApp.getApp().getDeviceId());
                        object.put("userID", NounsApp.getUser().getUserData().getId());        //userID
                        object.put("imageID", "" + item.getId());
                        // Example: an unliked image sends the number 1, and a liked one sends the
                        // string "0".
                        object.put("likeStatus", (!item.isLike()) ? 1 : "0");
                        object.put("type", item.getRelation());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString(NetworkLoader.URL_PARAM, "https://www.app-server.example/users10");
                    bundle.putString("request_type", "POST");
                    bundle.putString("json_req_str", object.toString());

                    if (getActivity().getSupportLoaderManager() != null)
                        getActivity().getSupportLoaderManager(holder.likeProgress).initLoader(R.id.LIKE_VIMAGE, bundle, getActivity());
                }
                break;

            case R.id.grid_item_name:
                // Image taps open the pager over the whole loaded list at the tapped position,
                // with the tapped image view passed to navigate.
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                intent.putExtra("images", data);
                intent.putExtra("position", position);
                intent.putExtra("offset", -4);
                intent.putExtra("relation", "vendor");
                intent.putExtra("relationID", vid);
                ImagePagerActivity.navigate(getActivity(), view.findViewById(R.id.grid_item_name), intent);
                break;
        }
    }


}
