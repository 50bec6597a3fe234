package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.elvolia.AppRun;
import com.elvolia.NounsApp;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.R;
import com.elvolia.activities.ImagePagerActivity;
import com.elvolia.activities.foodspot.VendorProfileActivity;
import com.elvolia.models.ImageItem;
import com.elvolia.services.PostVendorImagesService;
import com.evmelix.gallery.activities.ImagePickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A food spot's photos (add, like, view, remove), and the rules of the food-spot screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VendorPhotosTest extends JobTest {

    /** A photo on the device, as the gallery or the camera leaves it. */
    static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    static JSONObject images(JSONObject user, String vid) throws Exception {
        return VendorActionsTest.rpc(user, "getAllImages", "relation", "vendor", "relationID", vid);
    }

    /** Taps "Add Photos" and picks Gallery (positive) or Camera (negative) in the dialog; returns the screen started for a result. */
    static ShadowActivity.IntentForResult addPhoto(VendorProfileActivity a, int button) throws Exception {
        AppRun.tap(a.findViewById(R.id.imageaddphoto));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void addAPhotoLikeItViewItAndRemoveIt() throws Exception {
        String vid = VendorActionsTest.seedVendor("Ghee Roast Corner");
        JSONObject me = AppRun.signedIn("snapper@mail.example");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        VendorProfileActivity a = VendorActionsTest.profile(vid);

        // Gallery: the picker's pick is recompressed into the app's files and handed to the upload service
        ShadowActivity.IntentForResult pick = addPhoto(a, DialogInterface.BUTTON_POSITIVE);
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", new ArrayList<>(Collections.singletonList(photo("picked")))));
        Intent upload = shadowOf(app).getNextStartedService();
        while (upload.getComponent() == null || !upload.getComponent().getClassName().equals(PostVendorImagesService.class.getName()))
            upload = shadowOf(app).getNextStartedService();
        assertEquals(vid, upload.getStringExtra("vendorId"));
        String queued = ((ArrayList<?>) upload.getExtras().get("imageArray")).get(0).toString();
        assertTrue(queued, queued.contains("/files/photo_") && new File(queued).length() > 0);

        // Camera: the shot is sent as addVendorImages (multipart) and the card shows it
        ShadowActivity.IntentForResult shoot = addPhoto(a, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(a).receiveResult(shoot.intent, Activity.RESULT_OK,
                new Intent().putExtra("filepath", photo("shot")).putExtra("type", "image"));
        AppRun.waitFor(() -> "Wooh successfully uploaded image!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, images(me, vid).getInt("totalRecords"));
        RecyclerView grid = (RecyclerView) a.findViewById(R.id.photos);
        View cell = VendorActionsTest.row(grid, 0);

        AppRun.tap(cell.findViewById(R.id.like));
        AppRun.waitFor(() -> images(me, vid).getJSONArray("vendorImages").getJSONObject(0).getBoolean("like"));
        assertEquals(1, images(me, vid).getJSONArray("vendorImages").getJSONObject(0).getInt("likeCount"));

        AppRun.tap(VendorActionsTest.row(grid, 0).findViewById(R.id.grid_item_name));
        Activity pager = AppRun.next(a);
        assertTrue(String.valueOf(pager), pager instanceof ImagePagerActivity);
        FoodSpotsTest.shows(pager, "Ghee Roast Corner", "snapper");
        // the viewer's like mark shows, and a press turns it (and the photo's like) over
        ImageView like = (ImageView) pager.findViewById(R.id.like);
        boolean liked = like.isSelected();
        assertTrue(like.getDrawable() != null);
        AppRun.tap(like);
        AppRun.waitFor(() -> like.isSelected() != liked);
        assertEquals(!liked, images(me, vid).getJSONArray("vendorImages").getJSONObject(0).getBoolean("like"));
        AppRun.tap(pager.findViewById(R.id.more));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.delete).performClick();
        AppRun.waitFor(() -> images(me, vid).getInt("totalRecords") == 0);
        AppRun.waitFor(pager::isFinishing);
    }

    @Test
    public void guestsAreAskedToSignInVendorListsEndAndAStaleSessionSignsOut() throws Exception {
        String vid = VendorActionsTest.seedVendor("Jaipur Chai");
        JSONObject owner = AppRun.signedIn("paging-owner@mail.example");
        for (int i = 1; i <= 11; i++) {
            VendorActionsTest.rpc(owner, "createVendor", "vendorName", "Pink City Stall " + i, "latitude", 26.91,
                    "longitude", 75.78, "vendorTypeID", 3, "locationName", "MI Road, Jaipur");
        }

        // a guest who adds a photo or shortlists the spot is asked to sign in
        NounsApp.setUser(AppRun.call("/api10", new JSONObject().put("method", "guestLogin").put("deviceToken", "guest-device")).toString());
        VendorProfileActivity a = VendorActionsTest.profile(vid);
        AppRun.tap(a.findViewById(R.id.imageaddphoto));
        FoodSpotsTest.shows(a, "[Sign In]");
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // the vendor picker pages to its end: 11 stalls in two pages, then the server's "no more" leaves the list as it is
        AppRun.signedIn("picker@mail.example");
        VendorProfileActivity p = VendorActionsTest.profile(vid);
        AppRun.tap(p.findViewById(R.id.tvMarkDuplicate));
        Activity pick = AppRun.next(p);
        AppRun.type(pick, R.id.edtSearch, "Pink City Stall");
        RecyclerView rv = (RecyclerView) pick.findViewById(R.id.recycler_view);
        AppRun.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        AppRun.waitFor(() -> { rv.scrollBy(0, 400); return rv.getAdapter().getItemCount() == 11; });
        for (int i = 0; i < 20; i++) { rv.scrollBy(0, 400); AppRun.waitFor(() -> true); Thread.sleep(20); }
        assertEquals(11, rv.getAdapter().getItemCount());

        // a session the server no longer knows signs the user out to the welcome screen
        JSONObject stale = AppRun.signedIn("stale@mail.example");
        stale.getJSONObject("userData").put("token", "expired-token");
        NounsApp.setUser(stale.toString());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VendorProfileActivity.class).putExtra("vendorID", vid);
        Activity gone = Robolectric.buildActivity(VendorProfileActivity.class, open).setup().get();
        Activity welcome = AppRun.waitForNext(gone);
        assertTrue(String.valueOf(welcome), welcome instanceof WelcomeActivity);
        assertTrue(NounsApp.getUser() == null);
    }

    @Test
    public void addMorePhotosTickedInTheGallery() throws Exception {
        String vid = VendorActionsTest.seedVendor("Juhu Pav Bhaji");
        // a first photo, as the app's upload service sends one, so the card offers Add more
        JSONObject first = AppRun.signedIn("first-snap@mail.example").getJSONObject("userData");
        java.util.HashMap<String, String> form = new java.util.HashMap<>();
        form.put("method", "addVendorImages");
        form.put("service_key", first.getString("token"));
        form.put("userID", first.get("id") + "");
        form.put("deviceToken", "device");
        form.put("vendorID", vid);
        form.put("multipart_image", photo("first"));
        new PostVendorImagesService().getServerStream(AppRun.server().url() + "/api10", form, "POST", read -> read);
        JSONObject me = AppRun.signedIn("gallery@mail.example");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VendorProfileActivity a = VendorActionsTest.profile(vid);

        // Add more, Gallery: the picker lists the device's buckets with their photo counts
        a.findViewById(R.id.imageViewaddmore).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // the phone is turned as it opens: one bucket list, not two on top of each other
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick.intent).setup().recreate().get();
        assertEquals(1, ((android.view.ViewGroup) picker.findViewById(R.id.view_holder)).getChildCount());
        RecyclerView shown = (RecyclerView) picker.findViewById(R.id.rv_main_grid);
        AppRun.waitFor(() -> shown.getAdapter().getItemCount() == 2);
        // a bucket opened and left by Back: each bucket shows once
        VendorActionsTest.row(shown, 0).performClick();
        ShadowLooper.idleMainLooper();
        picker.onBackPressed();
        ShadowLooper.idleMainLooper();
        RecyclerView buckets = (RecyclerView) picker.findViewById(R.id.rv_main_grid);
        assertEquals(2, buckets.getAdapter().getItemCount());
        FoodSpotsTest.shows(picker, "Camera\n  2\n", "Street Food\n  3\n");
        for (int i = 0; i < 2; i++) {
            View bucket = VendorActionsTest.row(buckets, i);
            if (((android.widget.TextView) bucket.findViewById(R.id.gv_title)).getText().toString().equals("Street Food"))
                bucket.performClick();
        }

        // its three photos; two ticked, then Done
        ShadowLooper.idleMainLooper();
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.rv_main_grid);
        AppRun.waitFor(() -> grid.getAdapter().getItemCount() == 3);
        VendorActionsTest.row(grid, 0).findViewById(R.id.checkBox1).performClick();
        VendorActionsTest.row(grid, 2).findViewById(R.id.checkBox1).performClick();
        assertTrue(VendorActionsTest.row(grid, 2).findViewById(R.id.checkBox1).isSelected());
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertTrue(picker.isFinishing());
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the upload service the profile started runs as the system runs it; both photos reach the server
        Intent upload = shadowOf(app).getNextStartedService();
        while (upload.getComponent() == null || !upload.getComponent().getClassName().equals(PostVendorImagesService.class.getName()))
            upload = shadowOf(app).getNextStartedService();
        Robolectric.buildService(PostVendorImagesService.class, upload).create().startCommand(0, 1);
        AppRun.waitFor(() -> images(me, vid).getInt("totalRecords") == 3);

        // the profile, opened again, shows the three on its photo card
        RecyclerView card = (RecyclerView) VendorActionsTest.profile(vid).findViewById(R.id.photos);
        AppRun.waitFor(() -> card.getAdapter() != null && card.getAdapter().getItemCount() == 3);
    }
}
