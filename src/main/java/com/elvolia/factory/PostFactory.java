/*
 * Builds a post card view whose sections are chosen by a bit mask of the POSTCARD_ flags.
 * getPostView inflates the post_card shell, looks up its R.id.root container and appends one
 * section layout for each flag it tests, using checkType to test each bit. Sections are appended
 * in a fixed order that does not follow the flag values, and the link preview is skipped whenever
 * the images flag is also set.
 */
package com.elvolia.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvolia.R;

public class PostFactory {
    /**
     * Each flag is a distinct power of two, so several can be ORed into one type value; for
     * example USER | IMAGES | RATING is 2 + 16 + 8 = 26.
     */
    public static final int POSTCARD_COMMENT = 1;
    public static final int POSTCARD_USER = 2;
    public static final int POSTCARD_FOODSPOT = 4;
    public static final int POSTCARD_RATING = 8;
    public static final int POSTCARD_IMAGES = 16;
    public static final int POSTCARD_RECOMMENDATIONS = 32;
    public static final int POSTCARD_ACTION = 64;
    public static final int POSTCARD_DESCRIPTION = 128;
    public static final int POSTCARD_VENDOR_STORIES = 256;
    public static final int POSTCARD_LINK = 512;
    public static final int POSTCARD_VIDEO = 1024;
    public static final int POSTCARD_NON_VERIFIED = 2048;
    public static final int POSTCARD_GUEST = 4096;

    /**
     * Sections are stacked in this order: action, non-verified, user, vendor stories, description,
     * video, images, link, rating, recommendations, foodspot, comment. For type 530 (USER 2,
     * IMAGES 16, LINK 512) the user and photo layouts are added and the link preview is left out.
     */
    public static View getPostView(Context context, ViewGroup fragParent, int type, boolean attachToParent) {
        View root = LayoutInflater.from(context).inflate(R.layout.post_card, fragParent, attachToParent);
        ViewGroup parentView = (ViewGroup) root.findViewById(R.id.root);
        if (checkType(type, POSTCARD_ACTION)) {
            LayoutInflater.from(context).inflate(R.layout.post_card_action, parentView, true);
        }
        if (checkType(type, POSTCARD_NON_VERIFIED)) {
            LayoutInflater.from(context).inflate(R.layout.post_card_nonverified, parentView, true);
        }
        if (checkType(type, POSTCARD_USER)) {
            LayoutInflater.from(context).inflate(R.layout.post_card_user, parentView, true);
        }
        if (checkType(type, POSTCARD_VENDOR_STORIES)) {
            LayoutInflater.from(context).inflate(R.layout.post_card_vendor_story, parentView, true);
        }
        if (checkType(type, POSTCARD_DESCRIPTION)) {
            LayoutInflater.from(context).inflate(R.layout.post_card_msg, parentView, true);
        }
        if (checkType(type, POSTCARD_VIDEO)) {
            LayoutInflater.from(context).inflate(R.layout.video_view, parentView, true);
        }
        if (checkType(type, POSTCARD_IMAGES)) {
            LayoutInflater.from(context).inflate(R.layout.post_card_photo, parentView, true);
        }
        if (checkType(type, POSTCARD_LINK) && !checkType(type, POSTCARD_IMAGES)) {
            LayoutInflater.from(context).inflate(R.layout.preview_content_view_read, parentView, true);
        }
        if (checkType(type, POSTCARD_RATING)) {
            LayoutInflater.from(context).inflate(R.layout.post_card_rating, parentView, true);
        }
        if (checkType(type, POSTCARD_RECOMMENDATIONS)) {
            LayoutInflater.from(context).inflate(R.layout.post_card_recom, parentView, true);
        }
        if (checkType(type, POSTCARD_FOODSPOT)) {
            LayoutInflater.from(context).inflate(R.layout.post_card_vendor, parentView, true);
        }
        if (checkType(type, POSTCARD_COMMENT)) {
            LayoutInflater.from(context).inflate(R.layout.post_card_level_zero, parentView, true);
        }
        return root;
    }

    /**
     * True only when every bit of check is also set in source: checkType(530, 16) gives 530 & 16 =
     * 16, so true, while checkType(530, 24) gives 16, which is not 24, so false.
     */
    public static boolean checkType(int source, int check) {
        if ((source & check) == check)
            return true;
        return false;
    }
}
