/*
 * Static helpers that send each app event to several analytics back ends: Firebase Analytics
 * bundles, Localytics tags and customer profiles, Mixpanel events and people properties, and
 * Crashlytics user identity. Each method builds its payload from its arguments and from the user
 * returned by NounsApp.getUser().getUserData(), then calls each library in turn. No state is kept
 * between calls. trackPage checks the user for null before reading it. trackRegistration,
 * trackLogin, trackLogOut and trackSearch read the user without a check, so they expect a
 * signed-in user with data.
 */
package com.elvolia.util;

import android.content.Context;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.localytics.android.Customer;
import com.localytics.android.Localytics;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.elvolia.NounsApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracker {

    /**
     * Records a screen view under the page class's simple name. User id, name and email are added
     * only when a user with data is present, so it can run before sign-in. For example,
     * MainActivity.class sends PageVisited=MainActivity to Firebase, tags screen MainActivity in
     * Localytics and tracks Page Visited with page=MainActivity in Mixpanel.
     */
    public static void trackPage(Context context, Class page) {
        Bundle params = new Bundle();
        if (NounsApp.getUser() != null && NounsApp.getUser().getUserData() != null) {
            params.putString("userId", NounsApp.getUser().getUserData().getId());
            params.putString("name", NounsApp.getUser().getUserData().getName());
            params.putString("email", NounsApp.getUser().getUserData().getEmail());

        }
        params.putString("PageVisited", page.getSimpleName());
        FirebaseAnalytics.getInstance(context).logEvent( "select_content", params);
        Localytics.tagScreen(page.getSimpleName());
        // No field caches the Mixpanel client; each method fetches it from getInstance with the
        // given context and token.
        MixpanelAPI mixpanel =
                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");

        JSONObject properties = new JSONObject();
        // The broad catch covers both building the JSON and the track call, so a failure here only
        // prints a stack trace and never reaches the caller.
        try {
            if (NounsApp.getUser() != null && NounsApp.getUser().getUserData() != null) {
                properties.put("userId", NounsApp.getUser().getUserData().getId());
            }
            properties.put("page", page.getSimpleName());
            mixpanel.track("Page Visited", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Identifies the newly registered user to every back end and records a Registration event;
     * method is passed to Localytics as the registration method. Crashlytics identity is set
     * first, and Mixpanel identify runs before people().set, so the profile properties below are
     * sent under this user's id.
     */
    public static void trackRegistration(Context context, String method) {
        Crashlytics.setUserIdentifier(NounsApp.getUser().getUserData().getId());
        Crashlytics.setUserEmail(NounsApp.getUser().getUserData().getEmail());
        Crashlytics.setUserName(NounsApp.getUser().getUserData().getName());


        Bundle params = new Bundle();
        params.putString("userId", NounsApp.getUser().getUserData().getId());
        params.putString("name", NounsApp.getUser().getUserData().getName());
        params.putString("event", "Registration");
        params.putString("email", NounsApp.getUser().getUserData().getEmail());
        FirebaseAnalytics.getInstance(context).logEvent( "select_content", params);
        // The builder gets getName() for first, last and full name alike, while the Mixpanel
        // properties below use getFirstName() and getLastName().
        Customer customer =
                new Customer.Builder().setCustomerId(NounsApp.getUser().getUserData().getId())
                        .setFirstName(NounsApp.getUser().getUserData().getName())
                        .setLastName(NounsApp.getUser().getUserData().getName())
                        .setFullName(NounsApp.getUser().getUserData().getName())
                        .setEmailAddress(NounsApp.getUser().getUserData().getEmail()).build();
        // Null extra attributes are passed here; trackLogin passes an empty map instead.
        Localytics.tagCustomerRegistered(customer, method, null);
        Localytics.setCustomerId(NounsApp.getUser().getUserData().getId());
        Localytics.setCustomerFirstName(NounsApp.getUser().getUserData().getName());
        Localytics.setCustomerLastName(NounsApp.getUser().getUserData().getName());
        Localytics.setCustomerFullName(NounsApp.getUser().getUserData().getName());
        Localytics.setCustomerEmail(NounsApp.getUser().getUserData().getEmail());
        final MixpanelAPI mixpanel =
                MixpanelAPI.getInstance(context.getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
        mixpanel.identify(NounsApp.getUser().getUserData().getId());
        mixpanel.getPeople().identify(NounsApp.getUser().getUserData().getId());
        JSONObject props = new JSONObject();
        try {
            // $email, $first_name, $last_name and $phone are Mixpanel's reserved profile keys. The
            // same object is then also sent as the Registration event's properties.
            props.put("$userId", NounsApp.getUser().getUserData().getId());
            props.put("$email", NounsApp.getUser().getUserData().getEmail());
            props.put("$first_name", NounsApp.getUser().getUserData().getFirstName());
            props.put("$last_name", NounsApp.getUser().getUserData().getLastName());
            props.put("$phone", NounsApp.getUser().getUserData().getPhone());
            mixpanel.getPeople().set(props);

            mixpanel.track("Registration", props);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final MixpanelAPI.People people = mixpanel.getPeople();
        people.identify(NounsApp.getUser().getUserData().getId());
        // Push handling for the Mixpanel people profile starts only after the identify on the line
        // above, under the given sender id.
        people.initPushHandling("YOUR_GCM_SENDER_ID");
    }


    /**
     * Follows the same identity and profile sequence as trackRegistration, but logs a Login event
     * and calls Localytics tagCustomerLoggedIn with an empty attribute map. Here track("Login")
     * sits outside the try, so the event is sent even if filling props throws part way.
     */
    public static void trackLogin(Context context, String method) {

        Crashlytics.setUserIdentifier(NounsApp.getUser().getUserData().getId());
        Crashlytics.setUserEmail(NounsApp.getUser().getUserData().getEmail());
        Crashlytics.setUserName(NounsApp.getUser().getUserData().getName());


        Bundle params = new Bundle();
        params.putString("userId",NounsApp.getUser().getUserData().getId());
        params.putString("name",NounsApp.getUser().getUserData().getName());
        params.putString("email",NounsApp.getUser().getUserData().getEmail());
        params.putString("event","Login");
        FirebaseAnalytics.getInstance(context).logEvent( "select_content", params);
        final Map<String, String> extraAttributes = new HashMap<String, String>();
        Customer customer =
                new Customer.Builder().setCustomerId(NounsApp.getUser().getUserData().getId())
                        .setFirstName(NounsApp.getUser().getUserData().getName())
                        .setLastName(NounsApp.getUser().getUserData().getName())
                        .setFullName(NounsApp.getUser().getUserData().getName())
                        .setEmailAddress(NounsApp.getUser().getUserData().getEmail()).build();
        Localytics.tagCustomerLoggedIn(customer, method, extraAttributes);
        Localytics.setCustomerId(NounsApp.getUser().getUserData().getId());
        Localytics.setCustomerFirstName(NounsApp.getUser().getUserData().getName());
        Localytics.setCustomerLastName(NounsApp.getUser().getUserData().getName());
        Localytics.setCustomerFullName(NounsApp.getUser().getUserData().getName());
        Localytics.setCustomerEmail(NounsApp.getUser().getUserData().getEmail());
        final MixpanelAPI mixpanel =
                MixpanelAPI.getInstance(context.getApplicationContext(), "YOUR_MIXPANEL_TOKEN");
        mixpanel.identify(NounsApp.getUser().getUserData().getId());
        mixpanel.getPeople().identify(NounsApp.getUser().getUserData().getId());
        JSONObject props = new JSONObject();
        try {
            props.put("$userId", NounsApp.getUser().getUserData().getId());
            props.put("$email", NounsApp.getUser().getUserData().getEmail());
            props.put("$first_name", NounsApp.getUser().getUserData().getFirstName());
            props.put("$last_name", NounsApp.getUser().getUserData().getLastName());
            props.put("$phone", NounsApp.getUser().getUserData().getPhone());
            mixpanel.getPeople().set(props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanel.track("Login", props);
        final MixpanelAPI.People people = mixpanel.getPeople();
        people.identify(NounsApp.getUser().getUserData().getId());
        people.initPushHandling("YOUR_GCM_SENDER_ID");
    }

    /**
     * Tags a Localytics logout and a Mixpanel Logout event carrying the user id. Because it reads
     * the current user, it must run before that user is cleared.
     */
    public static void trackLogOut(Context context) {
        final Map<String, String> extraAttributes = new HashMap<String, String>();
        Localytics.tagCustomerLoggedOut(extraAttributes);

        MixpanelAPI mixpanel =
                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        JSONObject properties = new JSONObject();
        try {
            properties.put("userId", NounsApp.getUser().getUserData().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanel.track("Logout", properties);

    }

    /**
     * Sends query, type and numResults to Localytics, but only the user id and query to Mixpanel.
     * For example, query "pizza" of type "food" with 12 results becomes a Localytics search tag
     * with all three values and a Mixpanel Search event with query=pizza.
     */
    public static void trackSearch(Context context, String query, String type, long numResults) {
        final Map<String, String> extraAttributes = new HashMap<String, String>();
        Localytics.tagSearched(query, type, numResults, extraAttributes);
        MixpanelAPI mixpanel =
                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        JSONObject properties = new JSONObject();
        try {
            properties.put("userId", NounsApp.getUser().getUserData().getId());
            properties.put("query", query);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanel.track("Search", properties);

    }
    public static void trackAddedToList(String listId, String listType, String vendorId, String vendorType) {

    }

    /**
     * Only Localytics receives ratings; the arguments are passed through to tagContentRated in the
     * same order.
     */
    public static void trackVendorRated(Context context, String attribute, String vendorId, String listType, Long rating, Map<String, String> extraAttributes) {
        Localytics.tagContentRated( attribute, vendorId, listType, rating, extraAttributes);

    }

    /**
     * details is sent unchanged as the properties of a Mixpanel New Story event, so the caller
     * builds the whole payload.
     */
    public static void trackNewStory(Context context, JSONObject details) {
        MixpanelAPI mixpanel =
                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        mixpanel.track("New Story", details);
    }

    /**
     * Same as trackNewStory, but under the event name New Food Spot.
     */
    public static void trackNewFoodSpot(Context context, JSONObject details) {
        MixpanelAPI mixpanel =
                MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN");
        mixpanel.track("New Food Spot", details);
    }
}
