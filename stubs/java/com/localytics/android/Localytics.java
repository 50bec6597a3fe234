// Stand-in for Localytics: no-op screen, event and customer tagging (no analytics backend here), written from
// the app's calls.
package com.localytics.android;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class Localytics {

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void tagScreen(String screen) {
    }

    public static void tagCustomerRegistered(Customer customer, String methodName, Map<String, String> attributes) {
    }

    public static void tagCustomerLoggedIn(Customer customer, String methodName, Map<String, String> attributes) {
    }

    public static void tagCustomerLoggedOut(Map<String, String> attributes) {
    }

    public static void tagSearched(String queryText, String contentType, Long resultCount, Map<String, String> attributes) {
    }

    public static void tagContentRated(String contentName, String contentId, String contentType, Long rating, Map<String, String> attributes) {
    }

    public static void setCustomerId(String customerId) {
    }

    public static void setCustomerFirstName(String firstName) {
    }

    public static void setCustomerLastName(String lastName) {
    }

    public static void setCustomerFullName(String fullName) {
    }

    public static void setCustomerEmail(String email) {
    }
}
