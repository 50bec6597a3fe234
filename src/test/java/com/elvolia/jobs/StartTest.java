package com.elvolia.jobs;

import android.app.Activity;
import android.content.Intent;

import com.elvolia.AppRun;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.foodspot.DemoActivity;
import com.elvolia.activities.prelogin.SplashActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: opening the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
    public void storedUserGoesThroughAutoLoginToTheDashboard() throws Exception {
        AppRun.signedIn("ann@mail.example");
        assertTrue(AppRun.waitForNext(launch()) instanceof DashBoardActivity);
    }
}
