package com.elvolia.jobs;

import com.elvolia.JobTest;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.elvolia.AppRun;
import com.elvolia.NounsApp;
import com.elvolia.R;
import com.elvolia.activities.DashBoardActivity;
import com.elvolia.activities.base.BaseSignInActivity;
import com.elvolia.activities.prelogin.AuthActivity;
import com.elvolia.activities.prelogin.WelcomeActivity;
import com.elvolia.activities.user.FindFriendsActivity;
import com.elvolia.activities.user.UpdateProfieActivity;
import com.elvolia.fragments.registration.ForgetPasswordFragment;
import com.elvolia.fragments.registration.NewPasswordFragment;
import com.elvolia.fragments.registration.OTPVerification;
import com.elvolia.fragments.registration.ResetPasswordFragment;
import com.elvolia.fragments.registration.SignUpFragment;
import com.elvolia.util.AppConstants;
import com.elvolia.util.Constants;
import com.elvolia.util.Network;
import com.elvolia.util.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: identify an account, sign up, OTP, sign in, passwords, social, guest, profile completion. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends JobTest {

    private static int seq;

    private static String unique(String name) {
        return name + System.nanoTime() % 100000000 + (seq++) + "@mail.example";
    }

    private static String phone() {
        return "9" + String.format("%09d", (System.nanoTime() / 1000 + seq++) % 1000000000L);
    }

    /** An account made earlier by email (and phone) with a password, as the server keeps it. */
    private static JSONObject account(String email, String phone, String pwd) throws Exception {
        return AppRun.call("/api10", new JSONObject().put("method", "signup").put("registrationType", "manually")
                .put("service_key", "YOUR_SERVICE_KEY").put("firstName", "Bea").put("emailID", email)
                .put("phone", phone).put("password", Utils.md5(pwd)));
    }

    private static JSONObject api(String path, String method, JSONObject reply, JSONObject body) throws Exception {
        return AppRun.call(path, body.put("method", method)
                .put("service_key", reply.getJSONObject("userData").getString("token")));
    }

    private static JSONObject login(String email, String pwd) throws Exception {
        return AppRun.call("/api10", new JSONObject().put("method", "login").put("loginType", "email")
                .put("emailID", email).put("service_key", "YOUR_SERVICE_KEY").put("password", Utils.md5(pwd)));
    }

    /** The signed-in user as the server holds them, asked with the app's stored session. */
    private static JSONObject me() throws Exception {
        return AppRun.call("/api10", new JSONObject().put("method", "getUserDetails")
                .put("service_key", NounsApp.getUser().getUserData().getToken())).getJSONObject("userData");
    }

    private static Fragment frag(Activity a) {
        return ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_place);
    }

    private static void waitFrag(final Activity a, final Class<?> cls) throws Exception {
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cls.isInstance(frag(a));
            }
        });
    }

    private static void waitToast() throws Exception {
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    private static Activity auth(int fragment, String userString) {
        Intent i = new Intent().putExtra("fragtorep", fragment).putExtra("user_string", userString);
        return Robolectric.buildActivity(AuthActivity.class, i).setup().get();
    }

    /** Waits until the activity starts another and says whether it is of the given class (without opening it). */
    private static boolean goesTo(final Activity a, Class<?> cls) throws Exception {
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName().equals(cls.getName());
    }


    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static Activity signIn(Activity a, String user, String pwd) throws Exception {
        AppRun.type(a, R.id.edt_user_feild, user);
        AppRun.type(a, R.id.edt_password, pwd);
        click(a, R.id.btn_signin);
        return a;
    }

    @Test
    public void identifyingANewEmailOpensSignUpWithIt() throws Exception {
        AppRun.server();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        String email = unique("new");
        AppRun.type(welcome, R.id.userString, email);
        AppRun.press(welcome.getWindow().getDecorView(), "Go");
        Activity signUp = AppRun.waitForNext(welcome);
        assertTrue(frag(signUp) instanceof SignUpFragment);
        assertEquals(email, ((EditText) signUp.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void signUpByEmailLeadsToProfileCompletion() throws Exception {
        AppRun.server();
        String email = unique("cleo");
        Activity a = Robolectric.buildActivity(AuthActivity.class, new Intent().putExtra("fragtorep", R.id.SIGNUP)
                .putExtra("user_string", email).putExtra("user_string_type", "email")).setup().get();
        AppRun.type(a, R.id.f_name, "Cleo");
        AppRun.type(a, R.id.l_name, "Ray");
        AppRun.type(a, R.id.password, "secret1");
        click(a, R.id.btn_signup);
        assertTrue(goesTo(a, UpdateProfieActivity.class));
        assertEquals(email, NounsApp.getUser().getUserData().getEmail());
        assertEquals(0, login(email, "secret1").getInt("errorCode"));
    }

    @Test
    public void phoneSignUpIsVerifiedByTheResentSmsReadItself() throws Exception {
        AppRun.server();
        String email = unique("dan"), phone = phone();
        Activity a = Robolectric.buildActivity(AuthActivity.class, new Intent().putExtra("fragtorep", R.id.SIGNUP)
                .putExtra("user_string", phone).putExtra("user_string_type", "phone")).setup().get();
        AppRun.type(a, R.id.email, email);
        AppRun.type(a, R.id.f_name, "Dan");
        AppRun.type(a, R.id.password, "secret1");
        click(a, R.id.btn_signup);
        // the app explains why it reads SMS; OK asks for the permission, which the user allows
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) why.findViewById(android.R.id.message)).getText().toString().contains("SMS"));
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> shadowOf(a).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFrag(a, OTPVerification.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(11));
        click(a, R.id.tv_resend);
        waitToast();
        String code = AppRun.server().otpFor(phone);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu("NOUNS: Your OTP is " + code)});
        a.sendBroadcast(sms);
        assertTrue(goesTo(a, DashBoardActivity.class));
        assertEquals(AppConstants.USER_PHONE_VERIFIED, me().getInt("status") & AppConstants.USER_PHONE_VERIFIED);
    }

    @Test
    public void signInOpensTheDashboard() throws Exception {
        AppRun.server();
        String email = unique("eve");
        JSONObject reply = account(email, "", "secret1");
        api("/api10", "updateUserDetails", reply, new JSONObject().put("userName", email.split("@")[0]).put("city", "Pune"));
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // the keyboard's autocomplete leaves a space after the email
        AppRun.type(welcome, R.id.userString, email + " ");
        AppRun.press(welcome.getWindow().getDecorView(), "Go");
        Activity a = AppRun.waitForNext(welcome);
        AppRun.type(a, R.id.edt_password, "secret1");
        click(a, R.id.btn_signin);
        assertTrue(goesTo(a, DashBoardActivity.class));
        assertEquals("Pune", me().getString("city"));
    }

    @Test
    public void forgotPasswordByPhoneSetsANewOne() throws Exception {
        AppRun.server();
        String email = unique("fay"), phone = phone();
        account(email, phone, "secret1");
        Activity a = auth(R.id.SIGNIN, phone);
        click(a, R.id.tv_forgot_password);
        waitFrag(a, ForgetPasswordFragment.class);
        click(a, R.id.btn_proceed);
        waitFrag(a, OTPVerification.class);
        AppRun.type(a, R.id.edtOtp, AppRun.server().otpFor(phone));
        click(a, R.id.btn_verify);
        waitFrag(a, NewPasswordFragment.class);
        click(a, R.id.btn_proceed);
        assertEquals("New password can't be empty", "" + ((EditText) a.findViewById(R.id.edit_new_passoword)).getError());
        AppRun.type(a, R.id.edit_new_passoword, "fresh22");
        click(a, R.id.btn_proceed);
        assertTrue(goesTo(a, DashBoardActivity.class));
        assertEquals(0, login(email, "fresh22").getInt("errorCode"));
    }

    @Test
    public void aTemporaryPasswordMustBeChangedAtSignIn() throws Exception {
        AppRun.server();
        String email = unique("gus");
        account(email, "", "secret1");
        AppRun.call("/api10", new JSONObject().put("method", "forgetPassword").put("loginType", "email").put("emailID", email));
        String mail = AppRun.server().outbox().get(AppRun.server().outbox().size() - 1);
        String tmp = mail.substring(mail.lastIndexOf(' ') + 1);
        Activity a = signIn(auth(R.id.SIGNIN, null), email, tmp);
        waitFrag(a, ResetPasswordFragment.class);
        AppRun.type(a, R.id.edt_new_password, "fresh33");
        click(a, R.id.done_button);
        assertTrue(goesTo(a, DashBoardActivity.class));
        assertEquals(0, login(email, "fresh33").getInt("errorCode"));
    }

    @Test
    public void facebookSignUpAndConnectingFacebookLater() throws Exception {
        AppRun.server();
        String email = unique("hal");
        BaseSignInActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.fbLoginSuccess(new JSONObject().put("id", "fb-" + email).put("email", email).put("first_name", "Hal")
                .put("last_name", "Oak").put("gender", "male"));
        assertTrue(goesTo(welcome, DashBoardActivity.class));
        assertEquals(AppConstants.FACEBOOK_SIGNUP, AppRun.call("/api10", new JSONObject().put("method", "isLoginExist").put("loginString", email)).getInt("regType") & AppConstants.FACEBOOK_SIGNUP);

        String other = unique("ida");
        NounsApp.setUser(account(other, "", "secret1").toString());
        BaseSignInActivity friends = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
        // the user connects Facebook from its tab
        ((android.support.design.widget.TabLayout) friends.findViewById(R.id.tabs)).getTabAt(2).select();
        friends.fbLoginSuccess(new JSONObject().put("id", "fb-" + other).put("email", other).put("name", "Ida")
                .put("friends", new JSONObject().put("data", new org.json.JSONArray().put(new JSONObject().put("id", "fb-" + email)))));
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return (NounsApp.getUser().getUserData().getRegType() & AppConstants.FACEBOOK_SIGNUP) != 0;
            }
        });
        assertEquals(AppConstants.FACEBOOK_SIGNUP, AppRun.call("/api10", new JSONObject().put("method", "isLoginExist").put("loginString", other)).getInt("regType") & AppConstants.FACEBOOK_SIGNUP);
    }

    @Test
    public void guestSkipsToTheDashboardAndIsAskedToSignInForTheProfile() throws Exception {
        AppRun.server();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.skip);
        Activity dash = AppRun.waitForNext(welcome);
        assertTrue(dash instanceof DashBoardActivity);
        assertEquals(AppConstants.GUEST_SIGNUP, me().getInt("regType"));
        click(dash, R.id.dash_nav_profile);
        shadowOf(getMainLooper()).idle();
        assertTrue(AppRun.describe(dash), AppRun.describe(dash).contains("[Sign In]"));
    }

    @Test
    public void profileCompletionSavesNameCityAndPhoto() throws Exception {
        AppRun.server();
        String email = unique("jo");
        NounsApp.setUser(account("", phone(), "secret1").toString());
        Activity a = Robolectric.buildActivity(UpdateProfieActivity.class).setup().get();
        AppRun.type(a, R.id.edt_email, email);
        click(a, R.id.tvEditVerifyEmail);
        waitToast();
        assertTrue(AppRun.server().outbox().toString().contains("Mail to " + email));
        AppRun.type(a, R.id.edt_username, "jo" + seq + System.nanoTime() % 100000);
        AppRun.type(a, R.id.edt_city, "Goa");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.press(a.getWindow().getDecorView(), "Change photo");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivity().getAction());
        // the picked photo comes back from the cropper (its own screen) as the bitmap it leaves
        Constants.cropPhoto = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        ((UpdateProfieActivity) a).onActivityResult(111, Activity.RESULT_OK, new Intent().putExtra("cropped_flag", "true"));
        click(a, R.id.btn_update);
        assertTrue(goesTo(a, DashBoardActivity.class));
        JSONObject me = me();
        assertEquals("Goa", me.getString("city"));
        assertEquals(email, me.getString("email"));
        assertTrue(me.getString("image").length() > 0);
    }

    @Test
    public void rules_invalidFieldsAreCaughtBeforeAnyRequest() throws Exception {
        AppRun.server();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AppRun.type(welcome, R.id.userString, "98765432109");
        click(welcome, R.id.go);
        assertTrue(AppRun.describe(welcome).contains("Email, phone or username must have at least 10 characters"));
        Activity in = signIn(auth(R.id.SIGNIN, null), "kim@mail.example", "");
        assertTrue(((EditText) in.findViewById(R.id.edt_password)).getError().toString().contains("Password"));
        Activity up = auth(R.id.SIGNUP, null);
        AppRun.type(up, R.id.f_name, "Kim");
        AppRun.type(up, R.id.password, "secret1");
        AppRun.type(up, R.id.phone, "12ab");
        click(up, R.id.btn_signup);
        assertTrue(((EditText) up.findViewById(R.id.phone)).getError() != null);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertNull(shadowOf(in).getNextStartedActivity());
        assertNull(shadowOf(up).getNextStartedActivity());
        assertNull(NounsApp.getUser());
        Activity forgot = auth(R.id.FORGET_PASSWORD, null);
        click(forgot, R.id.btn_proceed);
        assertEquals("Email, phone or username can't be empty", "" + ((EditText) forgot.findViewById(R.id.edit_email)).getError());
    }

    @Test
    public void rules_aWrongPasswordOrCodeIsRefused() throws Exception {
        AppRun.server();
        String email = unique("lou"), phone = phone();
        account(email, phone, "secret1");
        signIn(auth(R.id.SIGNIN, null), email, "wrong1");
        waitToast();
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertNull(NounsApp.getUser());
        ShadowToast.reset();
        Activity a = signIn(auth(R.id.SIGNIN, null), email, "secret1");
        waitFrag(a, OTPVerification.class);
        AppRun.type(a, R.id.edtOtp, "000000".equals(AppRun.server().otpFor(phone)) ? "111111" : "000000");
        click(a, R.id.btn_verify);
        waitToast();
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertEquals(0, me().getInt("status") & AppConstants.USER_PHONE_VERIFIED);
    }

    @Test
    public void rules_anAlreadyRegisteredEmailOffersCreatePassword() throws Exception {
        AppRun.server();
        String email = unique("max");
        AppRun.call("/api10", new JSONObject().put("method", "signup").put("registrationType", "facebook")
                .put("facebookId", "fb-" + email).put("emailID", email).put("firstName", "Max"));
        Activity a = auth(R.id.SIGNUP, null);
        AppRun.type(a, R.id.email, email);
        AppRun.type(a, R.id.f_name, "Max");
        AppRun.type(a, R.id.password, "secret1");
        click(a, R.id.btn_signup);
        AppRun.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Activity create = AppRun.next(a);
        assertTrue(frag(create) instanceof ForgetPasswordFragment);
        assertTrue(AppRun.describe(create).contains("Create Password"));
    }

    @Test
    public void rules_anInvalidSessionSignsTheUserOut() throws Exception {
        AppRun.server();
        JSONObject reply = account(unique("ned"), "", "secret1");
        NounsApp.setUser(reply.toString());
        api("/api10", "userLogout", reply, new JSONObject());
        Activity a = Robolectric.buildActivity(UpdateProfieActivity.class).setup().get();
        assertFalse(a.findViewById(R.id.edt_email).isShown());
        AppRun.type(a, R.id.edt_username, "ned" + System.nanoTime() % 100000);
        click(a, R.id.btn_update);
        assertTrue(goesTo(a, WelcomeActivity.class));
        assertNull(NounsApp.getUser());
    }

    /** A GSM SMS-DELIVER PDU holding text in the 7-bit alphabet (ASCII letters, digits, spaces, ':'). */
    private static byte[] pdu(String text) {
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x91, 0x19, 0x19, 0x00, 0x00, 0x71, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00};
        int bits = text.length() * 7, len = (bits + 7) / 8;
        byte[] out = new byte[head.length + 1 + len];
        System.arraycopy(head, 0, out, 0, head.length);
        out[head.length] = (byte) text.length();
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i) & 0x7f, bit = i * 7;
            out[head.length + 1 + bit / 8] |= (byte) (c << (bit % 8));
            if (bit % 8 > 1) {
                out[head.length + 1 + bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        return out;
    }
}
