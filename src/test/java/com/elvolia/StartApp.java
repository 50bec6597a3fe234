package com.elvolia;

import android.app.Activity;
import android.content.Intent;

import com.elvolia.activities.foodspot.DemoActivity;
import com.elvolia.activities.prelogin.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start (README): the stand-in server, then the app from its launcher, printing each screen it reaches.
 * Run with: mvn -B -ntp test -Dtest=StartApp [-Dstart.user=EMAIL]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Stand-in server: " + AppRun.server().url());
        // the phone book, as a user's phone holds it: a friend already on the app and one who isn't
        AppRun.call("/api10", new JSONObject().put("method", "signup").put("registrationType", "facebook").put("facebookId", "fb-kim")
                .put("emailID", "kim@mail.example").put("firstName", "Kim").put("service_key", "YOUR_SERVICE_KEY").put("deviceToken", "device"));
        ContactsStore.add("Kim", "kim@mail.example");
        ContactsStore.add("Ned", "+91 98765 43210");
        String email = System.getProperty("start.user");
        if (email != null) {
            AppRun.signedIn(email);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        for (int i = 0; screen != null && i < 4; i++) {
            System.out.println("\n== " + AppRun.describe(screen));
            if (screen instanceof DemoActivity) {
                screen.findViewById(R.id.skip).performClick();
            } else {
                shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
            }
            final Activity from = screen;
            screen = shadowOf(from).peekNextStartedActivity() != null || i == 0 ? AppRun.waitForNext(from) : null;
        }
    }
}
