package com.elvolia.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elvolia.AppRun;
import com.elvolia.JobTest;
import com.elvolia.R;
import com.elvolia.activities.userstory.PostActivity;
import com.elvolia.fragments.dialogs.ReportPostDialog;
import com.elvolia.fragments.post.FragPostList;
import com.elvolia.services.PostImageService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static com.elvolia.jobs.StoriesTest.card;
import static com.elvolia.jobs.StoriesTest.feed;
import static com.elvolia.jobs.StoriesTest.rpc;
import static com.elvolia.jobs.StoriesTest.seed;
import static com.elvolia.jobs.StoriesTest.story;
import static com.elvolia.jobs.StoriesTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stories seen, discussed, shared, edited, untagged, reported and filmed. */
@RunWith(RobolectricTestRunner.class)
public class StoriesMoreTest extends JobTest {

    /** Taps an item of the card's "more" popup. */
    static void more(FragPostList f, String text, int item) {
        card(f, text, R.id.imgMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    static void yes() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static String shown(Activity a) {
        return AppRun.describe(a);
    }

    @Test
    public void storiesByHashtagThenSearch() throws Exception {
        seed("12", "Best #vadapav12 in town");
        rpc(StoriesTest.other, "/post10", "createUserStory", "message", "Plain poha");
        FragPostList f = feed("Best #vadapav12 in town");
        TextView msg = (TextView) card(f, "Best #vadapav12 in town", R.id.msg);
        Spanned s = (Spanned) msg.getText();
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(msg);
        ActivityController<?> c = Robolectric.buildActivity(
                Class.forName(shadowOf(f.getActivity()).peekNextStartedActivity().getComponent().getClassName()).asSubclass(Activity.class),
                shadowOf(f.getActivity()).getNextStartedActivity()).setup();
        final Activity list = c.get();
        final FragPostList tagged = (FragPostList) ((android.support.v4.app.FragmentActivity) list).getSupportFragmentManager().findFragmentById(R.id.content_story_list);
        until(() -> StoriesTest.index(tagged, "Best #vadapav12 in town") >= 0);
        assertEquals(1, tagged.getListItems().size());
        AppRun.type(f.getActivity(), R.id.dash_search, "poha");
        until(() -> StoriesTest.index(f, "Plain poha") >= 0 && StoriesTest.index(f, "Best #vadapav12 in town") < 0);
        // the author's stories, from the count on the author's profile
        Activity profile = Robolectric.buildActivity(com.elvolia.activities.user.UserProfile.class,
                new Intent().putExtra("id", StoriesTest.other.getString("id")).putExtra("name", "bob12")).setup().get();
        until(() -> ((TextView) profile.findViewById(R.id.tv_post_count)).length() > 0);
        AppRun.press(profile.getWindow().getDecorView(), "Stories");
        final Activity stories = AppRun.next(profile);
        final FragPostList his = (FragPostList) ((android.support.v4.app.FragmentActivity) stories).getSupportFragmentManager().findFragmentById(R.id.content_story_list);
        until(() -> StoriesTest.index(his, "Plain poha") >= 0 && StoriesTest.index(his, "Best #vadapav12 in town") >= 0);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void singlePostFromANotification() throws Exception {
        seed("13", "Misal at dawn");
        rpc(StoriesTest.other, "/post10", "likePost", "postID", StoriesTest.storyId, "likeStatus", 1);
        rpc(StoriesTest.other, "/post10", "savePostComments", "postID", StoriesTest.storyId, "comment", "Come early");
        rpc(StoriesTest.other, "/post10", "savePostComments", "postID", StoriesTest.storyId, "comment", "Go late");
        final Activity a = Robolectric.buildActivity(PostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("postId", StoriesTest.storyId)).setup().get();
        until(() -> shown(a).contains("Misal at dawn"));
        assertTrue(shown(a), shown(a).contains("Anand Stall") && shown(a).matches("(?s).*\\[?2 Comments\\]?\n.*"));
        // the story's like, below its card on a phone's screen, is scrolled to and pressed
        AppRun.tap(a.findViewById(R.id.likeButton));
        until(() -> story(StoriesTest.me, StoriesTest.storyId).getBoolean("liked"));
        // the food spot is saved to the user's list, and stays marked so
        AppRun.tap(a.findViewById(R.id.imgAddVendor));
        until(() -> shown(a).contains("Saved to your list"));
        assertTrue(a.findViewById(R.id.imgAddVendor).isSelected());
        // the food spot's name opens the food spot
        AppRun.press(a.getWindow().getDecorView(), "Anand Stall");
        Intent spot = shadowOf(a).getNextStartedActivity();
        assertTrue("no food spot opened", spot != null && spot.getComponent().getClassName().endsWith(".VendorProfileActivity"));
    }

    @Test
    public void commentEditLikeAndDelete() throws Exception {
        seed("15", "Jalebi corner");
        FragPostList f = feed("Jalebi corner");
        card(f, "Jalebi corner", R.id.comment).performClick();
        final Activity a = AppRun.next(f.getActivity());
        final com.elvolia.fragments.chat.CommentFragment comments = (com.elvolia.fragments.chat.CommentFragment)
                ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        // the comments have loaded before the user writes one
        until(() -> !comments.getLoaderManager().hasRunningLoaders());
        AppRun.type(a, R.id.edtComment, "So sweet");
        a.findViewById(R.id.sendComment).performClick();
        final JSONObject me = StoriesTest.me;
        final String id = StoriesTest.storyId;
        until(() -> rpc(me, "/post10", "getPostAllComments", "postID", id).getJSONArray("result").length() == 1);
        final String cid = rpc(me, "/post10", "getPostAllComments", "postID", id).getJSONArray("result").getJSONObject(0).getString("id");
        final RecyclerView rv = comments.getRecyclerView();
        until(() -> rv.findViewHolderForAdapterPosition(0) != null);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit).performClick();
        AppRun.type(a, R.id.edtComment, "So very sweet");
        a.findViewById(R.id.sendComment).performClick();
        until(() -> rpc(me, "/post10", "getPostAllComments", "postID", id).getJSONArray("result").getJSONObject(0).getString("comment").equals("So very sweet"));
        // an edit ended with the keyboard's Done changes the comment in place too
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit).performClick();
        AppRun.type(a, R.id.edtComment, "Sweetest of all");
        ((TextView) a.findViewById(R.id.edtComment)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        until(() -> rpc(me, "/post10", "getPostAllComments", "postID", id).toString().contains("Sweetest of all"));
        assertEquals(1, rpc(me, "/post10", "getPostAllComments", "postID", id).getJSONArray("result").length());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.likeButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        // the like toggles: the same call now takes it back, so the app's like was held
        assertEquals("Unliked", rpc(me, "/post10", "addPostCommentLike", "postID", id, "commentId", cid).getString("errstr"));
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        yes();
        until(() -> rpc(me, "/post10", "getPostAllComments", "postID", id).getJSONArray("result").length() == 0);
    }

    @Test
    public void shareAStoryPictureOutsideTheApp() throws Exception {
        seed("17", "unused");
        rpc(StoriesTest.other, "/post10", "createUserStory", "message", "Chai and bun");
        FragPostList f = feed("Chai and bun");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        card(f, "Chai and bun", R.id.imgMore);
        // the list laid out again at the window's own size, as the screen shows it
        f.getRecyclerView().requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View row = f.getRecyclerView().findViewHolderForAdapterPosition(StoriesTest.index(f, "Chai and bun")).itemView;
        row.findViewById(R.id.imgMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void editUntagAndReport() throws Exception {
        seed("18b", "unused");
        JSONObject me = StoriesTest.me, other = StoriesTest.other;
        final String mine = rpc(me, "/post10", "createUserStory", "message", "My sev puri").getString("storyID");
        final String tagged = rpc(other, "/post10", "createUserStory", "message", "With ann",
                "taggedUsers", new JSONArray().put(me.getString("id"))).getString("storyID");
        FragPostList f = feed("With ann");
        until(() -> StoriesTest.index(f, "My sev puri") >= 0);
        more(f, "My sev puri", R.id.edit);
        Activity edit = AppRun.next(f.getActivity());
        AppRun.type(edit, R.id.story_text, "My sev puri, extra chutney");
        // tags bob through the tag picker
        edit.findViewById(R.id.story_tags).performClick();
        Intent toTag = shadowOf(edit).getNextStartedActivity();
        Activity tag = Robolectric.buildActivity(PostActivity.class, toTag).setup().get();
        final RecyclerView friends = tag.findViewById(R.id.recycler_view);
        until(() -> friends.findViewHolderForAdapterPosition(0) != null);
        friends.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(tag).clickMenuItem(R.id.save);
        shadowOf(edit).receiveResult(toTag, Activity.RESULT_OK, shadowOf(tag).getResultIntent());
        shadowOf(edit).clickMenuItem(R.id.action_done);
        until(() -> story(me, mine).getString("message").equals("My sev puri, extra chutney"));
        assertEquals(other.getString("id"), story(me, mine).getJSONArray("taggedUsers").getJSONObject(0).getString("id"));
        assertTrue(rpc(other, "/notification10", "getNotifications").toString().contains("tagged you in a story"));

        more(f, "With ann", R.id.remove_tag);
        yes();
        until(() -> rpc(me, "/post10", "getPostUserData", "postID", tagged, "type", "tag").getJSONArray("userData").length() == 0);

        more(f, "unused", R.id.report);
        final android.support.v4.app.FragmentManager fm = f.getActivity().getSupportFragmentManager();
        until(() -> fm.findFragmentByTag("dialog") instanceof ReportPostDialog
                && ((ReportPostDialog) fm.findFragmentByTag("dialog")).getRecyclerView().findViewHolderForAdapterPosition(0) != null);
        ((ReportPostDialog) fm.findFragmentByTag("dialog")).getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        until(() -> "Thanks, the story was reported".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void captureAVideoForAStoryAndPlayAStoryVideo() throws Exception {
        seed("20", "unused");
        JSONObject me = StoriesTest.me, other = StoriesTest.other;
        // bob's story gets a video as the app's upload service sends one
        String clip = rpc(other, "/post10", "createUserStory", "message", "Pani puri clip").getString("storyID");
        File mp4 = File.createTempFile("clip", ".mp4");
        java.nio.file.Files.write(mp4.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        java.util.HashMap<String, String> form = new java.util.HashMap<>();
        form.put("method", "addStoryVideos");
        form.put("userID", other.getString("id"));
        form.put("service_key", other.getString("token"));
        form.put("deviceToken", "device");
        form.put("storyID", clip);
        form.put("multipart_video", mp4.getPath());
        new PostImageService().getServerStream(AppRun.server().url() + "/post10", form, "POST", read -> read);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        FragPostList f = feed("Pani puri clip");
        RecyclerView rv = f.getRecyclerView();
        rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.camera).performClick();
        Activity rec = AppRun.next(f.getActivity());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent capture = shadowOf(rec).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // the camera records into the file the app named
        java.nio.file.Files.write(new File(((android.net.Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(rec).receiveResult(capture, Activity.RESULT_OK, null);
        Activity story = AppRun.next(rec);
        assertEquals("video", story.getIntent().getStringExtra("type"));
        AppRun.type(story, R.id.story_text, "Fresh from the cart");
        shadowOf(story).clickMenuItem(R.id.action_done);
        until(story::isFinishing);
        assertEquals("Fresh from the cart", mine(me).getString("message"));
        // the upload service the story started sends the clip
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (upload.getComponent() == null || !upload.getComponent().getClassName().equals(PostImageService.class.getName()))
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // with the server out of reach the clip is not sent, and the user is told so
        String server = System.getProperty("app.server");
        System.setProperty("app.server", "http://127.0.0.1:1");
        Robolectric.buildService(PostImageService.class, upload).create().startCommand(0, 1);
        android.app.NotificationManager notes = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(notes).getAllNotifications().size() == 1);
        System.setProperty("app.server", server);
        assertEquals("Please check your network connection!", shadowOf(shadowOf(notes).getAllNotifications().get(0)).getContentText());
        Robolectric.buildService(PostImageService.class, upload).create().startCommand(0, 1);
        until(() -> !mine(me).isNull("storyVideo"));

        card(f, "Pani puri clip", R.id.iv_pause).performClick();
        until(() -> f.getFragmentManager().findFragmentByTag("FacebookPlaylistFragment") != null
                && ((RecyclerView) f.getFragmentManager().findFragmentByTag("FacebookPlaylistFragment").getView()).getAdapter().getItemCount() == 1);
    }

    static JSONObject mine(JSONObject me) throws Exception {
        return rpc(me, "/post10", "getUserVendorRelatedPost", "relatedTo", "user", "otherUserID", me.getString("id"))
                .getJSONArray("result").getJSONObject(0);
    }

    @Test
    public void rulesAnEmptyCommentIsNotSentAndAGuestIsAskedToSignInToLike() throws Exception {
        seed("r", "Ragda pattice");
        FragPostList f = feed("Ragda pattice");
        card(f, "Ragda pattice", R.id.comment).performClick();
        Activity a = AppRun.next(f.getActivity());
        a.findViewById(R.id.sendComment).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, rpc(StoriesTest.me, "/post10", "getPostAllComments", "postID", StoriesTest.storyId).getJSONArray("result").length());

        Activity welcome = Robolectric.buildActivity(com.elvolia.activities.prelogin.WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.skip).performClick();
        FragPostList g = (FragPostList) ((android.support.v4.app.FragmentActivity) AppRun.waitForNext(welcome))
                .getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        until(() -> StoriesTest.index(g, "Ragda pattice") >= 0);
        card(g, "Ragda pattice", R.id.likeButton).performClick();
        until(() -> shown(g.getActivity()).contains("[Sign In]"));
        assertEquals(0, rpc(StoriesTest.other, "/post10", "getPostUserData", "postID", StoriesTest.storyId, "type", "like").getJSONArray("userData").length());
    }
}
