package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.app.Activity;
import android.content.Intent;

import com.elvolia.AppRun;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.foodspot.DemoActivity;
import com.elvolia.activities.prelogin.SplashActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;

import android.net.Uri;

import com.elvolia.NounsApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends JobTest {

    private Activity launch() {
        AppRun.server();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void firstStartShowsTheDemoAndItsSkipOpensWelcome() throws Exception {
        Activity demo = AppRun.waitForNext(launch());
        assertTrue(demo instanceof DemoActivity);
        demo.findViewById(R.id.skip).performClick();
        assertTrue(AppRun.next(demo) instanceof WelcomeActivity);
    }

    @Test
    public void referralLinkIsSentAndCreditsTheInviterAtSignUp() throws Exception {
        AppRun.server();
        JSONObject inviter = AppRun.call("/api10", new JSONObject().put("method", "signup").put("registrationType", "facebook")
                .put("facebookId", "fb-zed").put("emailID", "zed@mail.example").put("firstName", "Zed"));
        String uid = inviter.getJSONObject("userData").getString("id");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/invite?uid=" + uid + "&uname=zed"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        AppRun.waitFor(() -> "Invited by zed".equals(ShadowToast.getTextOfLatestToast()));
        // the next sign-up from this device (as soon as the referral has reached the server) credits the inviter
        AppRun.waitFor(() -> {
            AppRun.call("/api10", new JSONObject().put("method", "signup").put("registrationType", "manually")
                    .put("emailID", "yan" + System.nanoTime() + "@mail.example").put("password", "x")
                    .put("deviceToken", NounsApp.getApp().getDeviceId()));
            JSONObject me = AppRun.call("/api10", new JSONObject().put("method", "getUserDetails")
                    .put("service_key", inviter.getJSONObject("userData").getString("token")));
            return Integer.parseInt(me.getJSONObject("userData").getJSONObject("level").getString("points")) > 0;
        });
    }

    @Test
    public void storedUserGoesThroughAutoLoginToTheDashboard() throws Exception {
        AppRun.signedIn("ann@mail.example");
        assertTrue(AppRun.waitForNext(launch()) instanceof DashBoardActivity);
    }
}
