/*
 * Filter-change callbacks. They carry a sort key with a direction flag, JSON arrays for
 * categories, subcategories and badges, a rating bound with a comparison flag, and a social
 * toggle.
 */
package com.elvolia.interfaces;

import org.json.JSONArray;

public interface OnfilterDataChange {
    void onSortBY(String type, boolean isAccendent);

    void onCategories(JSONArray jsonArray);

    void onSubCategories(JSONArray jsonArray);

    void onRating(float rating, boolean isGreaterThan);

    void onBadges(JSONArray jsonArray);

    void onSocialConnection(boolean isSocial);
}
