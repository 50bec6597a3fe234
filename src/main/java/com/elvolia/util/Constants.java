/*
 * Central string and number values for the app: server addresses, server operation names, request
 * and extra key names, registration and list type codes, and three mutable static fields for a
 * photo and crop data. BASE_URL and DAY_MILIES are derived from other constants; the rest are
 * literals. NetworkRequest reads DEVICE_TYPE, DEVICE_TOKEN, REGISTRATION_TYPE, SERVICE_KEY_DEFAULT
 * and ANDROID_DEVICE when it builds headers.
 */
package com.elvolia.util;

import android.graphics.Bitmap;

public class Constants {

    public static final String CRASH_SEND_TO = "crash.reports@mail.example";

    /**
     * SYNC_AUTHORITY is the authority string of the Android contacts provider. ACCOUNT_TYPE holds
     * the same string as AppConstants.ACCOUNT_TYPE.
     */
    public static final String ACCOUNT = "Nouns";
    public static final String SYNC_AUTHORITY = "com.android.contacts";
    public static final String ACCOUNT_TYPE = "com.elvolia.contacts";

    /**
     * VERSION feeds only BASE_URL. The addresses in URLS carry their own literal suffixes and do
     * not change with it.
     */
    public static final String VERSION = "10";
    public static final String ROOT_BASE = "http://www.app.example/";
    /**
     * Joined with no separator: ROOT_BASE, then "api", then VERSION, so the result ends in the
     * version digits with no trailing slash.
     */
    public static final String BASE_URL = ROOT_BASE + "api" + VERSION;

    /**
     * Milliseconds in one day: 1000*60*60*24 = 86,400,000. The product is computed in int
     * arithmetic and then widened to long, and it stays below the int limit of 2,147,483,647.
     */
    public static final long DAY_MILIES = 1000 * 60 * 60 * 24;
    public static final String SUPPOR_EMAIL = "feedback@app.example";

    /**
     * Each endpoint address is a full literal rather than being built from ROOT_BASE or VERSION,
     * so a host or version change has to be made in every entry.
     */
    public static class URLS {

        public static final String VISIT_WEB = "http://www.app.example";


        public static final String POST         = "https://www.app.example/post10";
        public static final String USER         = "https://www.app.example/users10";
        public static final String SETTINGS     = "https://www.app.example/settings10";
        public static final String VENDOR       = "https://www.app.example/vendor10";
        public static final String FOOD_SPOT    = "https://www.app.example/fs10";

        public static final String URL_EVENT = "https://www.app.example/event10";

        public static final String URL_CCD = "https://www.app.example/ccd10";
        /**
         * Ends with a slash, so a name can be appended without adding a separator.
         */
        public static final String URL_USER_IMAGE = "http://www.app.example/user_image/";

        public static final String URL_MESSAGE = "https://www.app.example/message10";
        public static final String URL_USER_CHAT = "https://www.app.example/chat10";
        public static final String URL_NOTIFICATION = "https://www.app.example/notification10";


        public static final String ABOUT_US     = "http://www.google.com";
        public static final String PRIVACY_POLICY = "http://www.app.example/privacy-policy.html";
        public static final String TERMS_CONDITION = "http://www.app.example/terms-of-service.html";
        public static final String FAQs = "http://www.google.com";
    }

    /**
     * Server operation names, grouped by feature in the comments below. The strings are case
     * sensitive; METHOD_ADD_VENDOR_CURL_LIST is the only value here that starts with a capital
     * letter.
     */
    public static class METHODS {
        public static final String METHOD = "method";

        //USER
        public static final String METHOD_SIGN_IN = "login";
        public static final String METHOD_SIGN_UP = "signup";
        public static final String METHOD_AUTO_LOGIN = "autoLogin";
        public static final String METHOD_RESEND_OTP = "resendOTP";
        public static final String METHOD_VERIFY_OTP = "verifyOTP";
        public static final String METHOD_USER_MOBILE_EMAIL_VERIFICATION = "userMobileEmailVerification";
        public static final String METHOD_GUEST_LOGIN = "guestLogin";
        public static final String METHOD_CHANGE_PASSWORD = "changePassword";
        public static final String METHOD_ADD_PASSWORD = "addUserPassword";
        public static final String METHOD_CHANGE_SETTINGS = "settingManager";
        public static final String METHOD_FORGET_PWD = "forgetPassword";
        public static final String METHOD_RESET_PASSWORD = "resetPassword";
        public static final String METHOD_LOGIN_EXIST = "isLoginExist";
        public static final String METHOD_GET_USER_POINTS = "getUserPointsInGroup";
        public static final String METHOD_GET_LEADER_BOARD_DETAILS = "getLeaderboardDetails";

        public static final String METHOD_UPDATE_USER_DETAILS = "updateUserDetails";
        public static final String METHOD_GET_USER_DETAILS = "getUserDetails";
        public static final String METHOD_GET_INVITORS = "getInvitees";

        public static final String METHOD_REFERRAL_CONSUMED = "referralConsumer";
        public static final String METHOD_SOCIAL_CONNECTIONS = "connectSocialAccount";
        public static final String METHOD_GET_MANAGED_VENDOR = "getManagedVendorList";

        public static final String METHOD_GET_INTERESTED_USER= "getInterestedUsers";
        public static final String METHOD_REMOVE_FROM_TAG= "removeTagUser";
        public static final String METHOD_REPORT_POST= "reportPost";
        public static final String METHOD_SAVE_CURATED_LIST= "saveCuratedList";

        public static final String METHOD_UNSHARE_POST= "unsharePost";
        public static final String METHOD_ADD_VENDOR_CURL_LIST= "AddVendorToCuratedList";
        public static final String METHOD_DELETE_VENDOR_CUR_LIST= "deleteVendorFromCuratedList";

        /**
         * UPDATE_READ_STATUS lacks the METHOD_ prefix its neighbours use, so a search for METHOD_
         * names misses it.
         */
        public static final String UPDATE_READ_STATUS= "updateNotificationStatus";
    public static final String METHOD_VISIBLE_TO_USERS = "getFollowersFollwoingGroupFriendUsers";




        //SOCIAL NETWORK
        public static final String METHOD_SAVE_SOCIAL_FRIENDS = "saveSocialFriends";
        public static final String METHOD_GET_Social_FRIENDS = "getSocialFriendList";


        //SEGMENTS
        public static final String METHOD_GET_CARD_INFO = "getCardInformation";
        public static final String METHOD_ADD_RECOM = "addUserRecommendation";
        public static final String METHOD_GETCCDDATA = "getCCDList";
        public static final String METHOD_REMOVE_RECOM = "deleteUserRecommendation";
        public static final String METHOD_RECOMMENDATIONS = "getUserRecommendation";
        public static final String METHOD_FOLLOW = "addRemoveFollowers";
        public static final String METHOD_FOLLOW_ALL = "followAllUsers";
        public static final String METHOD_GET_SUGGESTED_USERS = "getSuggestedUsers";
        public static final String METHOD_GET_SUGGESTED_VENDORS = "getVendorSuggestion";

        /**
         * METHOD_FOLLOWERS and METHOD_FOLLOWING hold the same string, so a comparison against
         * either one also matches the other.
         */
        public static final String METHOD_FOLLOWERS       = "getConnectedUsers";
        public static final String METHOD_FOLLOWING       = "getConnectedUsers";
        public static final String METHOD_POPULAR_RECS    = "getPopularRecommendation";
        public static final String METHOD_POPULAR_CATS    = "getPopularCategory";

        public static final String METHOD_VISIBLE_TO = "shareAndEditCuratedList";

        //StORIES
        public static final String METHOD_GET_POST_LIKE_USER = "getPostUserData";
        public static final String METHOD_GET_HASH_TAGS      = "getHashTags";
        public static final String METHOD_GET_POSTS_BY_HASHTAG = "getStoryByHashtag";
        public static final String METHOD_GET_POSTS         = "getPostDetails";
        public static final String METHOD_POST_EDIT_USER_STORY         = "editPost";
        public static final String METHOD_SINGLE_POSTS         = "getSinglePost";
        public static final String METHOD_POST_USER_STORY   = "createUserStory";
        public static final String METHOD_SEARCHED_POSTS    = "searchPost";
        public static final String METHOD_ADD_VRATING = "addVendorRating";
        public static final String METHOD_REMOVE_POST = "removePost";
        public static final String METHOD_SHARE_POST  = "sharePost";
        public static final String METHOD_LIKE_POST   = "likePost";
        public static final String METHOD_COMMENT     = "savePostComments";
        public static final String METHOD_EDIT_COMMENT     = "editPostComment";
        public static final String METHOD_DELETE_COMMENT     = "deletePostComment";
        public static final String METHOD_GET_ALL_COMMENT   = "getPostAllComments";

        //MEDIA FILE
        public static final String METHOD_UPLOAD_USER_STORY_VIDEO     = "addStoryVideos";
        public static final String METHOD_UPLOAD_USER_STORY_IMAGE     = "addStoryImage";
        public static final String METHOD_LIKE_VIDEO     = "likeStoryVideo";
        public static final String METHOD_REMOVE_VIDEO     = "removeStoryVideo";
        public static final String METHOD_GET_VENDOR_POSTS     = "getUserVendorRelatedPost";

        //LikeImage
        public static final String METHOD_LIKE_IMAGE     = "likeImage";
        public static final String METHOD_REMOVE_IMAGES     = "removeImages";
        public static final String METHOD_GET_IMAGE_LIKE_USER     = "getImageLikeUsers";
        public static final String METHOD_LIKE_COMMENT     = "addPostCommentLike";

        //CURATED LISTS
        public static final String METHOD_GET_ADD_TO_CUR_LIST     = "getSharedAndMineCuratedList";
        public static final String METHOD_CURATED_LIST_SAVED     = "getSavedCuratedList";
        public static final String METHOD_GET_CUR_LIST_DETAILS   = "getCuratedListDetails";
        public static final String METHOD_CURATED_LIST_SEARCH     = "searchCuratedList";
        public static final String METHOD_CURATED_LIST_MINE     = "getUserCuratedList";
        public static final String METHOD_CURATED_LIST_POPULAR       = "getPopularCuratedList";
        public static final String METHOD_CREATE_CUR_LIST       = "createCuratedList";
        public static final String METHOD_DELETE_CUR_LIST       = "deleteCuratedList";
        public static final String METHOD_UNSHARE_CURATED_LIST       = "unshareCuratedList";

        public static final String METHOD_CURATED_LIST_SHARED    = "getSharedCuratedList";
        /**
         * Differs from METHOD_GET_CUR_LIST_DETAILS only by the final letter, so the two name
         * different operations.
         */
        public static final String METHOD_GET_CUR_LIST_DETAIL    = "getCuratedListDetail";
        public static final String METHOD_REMOVE_FROM_SAVED_CURATED_LIST    = "removeSavedList";


        //CONFIG
        public static final String METHOD_ALL_CITY        = "getCityData";


        //VENDOR
        public static final String METHOD_UPLOAD_CLAIM_IMAGE     = "addClaimImages";
        public static final String METHOD_MARK_DUPLICATE        = "duplicateVendorByUser";
        public static final String METHOD_CLAIM_VENDOR        = "claimVendorByUser";
        public static final String METHOD_UPDATE_VENDOR_REQUEST        = "vendorUpdateRequest";
        public static final String METHOD_REPORT_ISSUE = "messageByUserForVendor";

        public static final String METHOD_CREATE_VENDOR = "createVendor";
        public static final String METHOD_ADD_VIMAGE    = "addVendorImages";
        public static final String METHOD_GET_VENDOR    = "getVendorDetails";
        public static final String METHOD_GET_ALLIMAGES = "getAllImages";

        //FS LIST
        public static final String METHOD_GETCONTACT_STATUS    = "getContactsStatus";
        public static final String METHOD_GET_SERVICE_TAGS    = "getVendorBadges";
        public static final String METHOD_FS_INFO    = "fsInfo";
        public static final String METHOD_FS_SERVICES    = "getVendorServices";
        public static final String METHOD_FS_REMARKS    = "fsRatingRemark";
        public static final String METHOD_GET_EXHIBITORS    = "getExhibitors";

        //Menu
        public static final String METHOD_GET_ALL_USERS = "getAllUserList";
        public static final String METHOD_GET_ALL_VENDOR = "getAllVendor";
        public static final String METHOD_GET_NOTIFICATIONS = "getNotifications";
        public static final String METHOD_GET_MAP_VENDOR = "getAllVendorWithMap";

        //TEMPLATES
        public static final String METHOD_GET_TAMPLETS_LIST = "getTemplateData";

        //INVITE
        public static final String METHOD_INVITE_CONTACT = "inviteContacts";
        public static final String METHOD_GET_RATING_TIPS = "getRatingTips";
        public static final String METHOD_SUBMIT_RATING = "insertVendorRating";
        public static final String METHOD_UPVOTE_DOWNVOTE = "upVoteDownVoteVendor";

        //DISCOVER FRIENDS
        public static final String METHOD_GET_FOODIE_FRIENDS = "getTagFriendList";

        //CREATE SOTRY
        public static final String METHOD_GET_SETTING = "getSettingData";
        public static final String METHOD_GET_FOOD_SPOT_TYPE = "getFoodspotTypes";
        public static final String METHOD_CREATE_VENDOR_STORy = "createVendorStory";
        public static final String METHOD_GET_REASON_CODE = "getReasonCodes";
        public static final String METHOD_GET_CATEGORY = "getCategory";

        //Event
        public static final String METHOD_CREATE_EVENT = "createEvent";
        public static final String METHOD_UPDATE_EVENT = "updateEvent";
        public static final String METHOD_GET_EVENT_LIST = "getEventList";
        public static final String METHOD_JOIN_EVENT = "joinEvent";
        public static final String METHOD_UNJOIN_EVENT = "unJoinEvent";
        public static final String METHOD_GET_EVENT_DETAILS = "getEventDetails";

        public static final String METHOD_POST_EVENT_COMMTS = "postEventComment";
        public static final String METHOD_GET_ENVITE_COMMENTS = "getEventComments";

        //LOGOUT
        public static final String METHOD_LOGOUT_USER = "userLogout";
        public static final String METHOD_UPDATE_REGISTRATION_TOKEN_TO_SERVER = "updateFcm";
    }

    /**
     * These contacts sync names are top-level fields, so they are read as Constants.SAVE_CONTACTS
     * and similar, not through METHODS.
     */
    public static final	String SHOW_CONTACTSYNC = "showContactSyng";
    public static final	String GET_SERVER_DIRTY_GONTACTS = "getDirtyContactsList";
    public static final	String SAVE_CONTACTS        = "saveContacts";



    /**
     * NetworkRequest uses DEVICE_TYPE, DEVICE_TOKEN and REGISTRATION_TYPE as header names. Its
     * constructors also add a "deviceToken" body field, spelled the same as DEVICE_TOKEN's value.
     */
    public static final String LOGIN_TYPE = "loginType";
    public static final String LOGIN_STRING = "loginString";
    public static final String DEVICE_TYPE = "deviceType";
    public static final String DEVICE_TOKEN = "deviceToken";
    public static final String REGISTRATION_TOKEN = "regToken";
    public static final String REGISTRATION_TYPE = "registrationType";

    /**
     * USER_ID and ID are different keys ("userID" and "id"), as are FILTER and FILTER_ID.
     */
    public static final String LIST_ID = "listID";
    public static final String SORT_BY = "sortBy";
    public static final String VENDOR_ID = "vendorID";
    public static final String VENDOR_NAME= "vendorName";
    public static final String FLAG = "flag";
    public static final String USER_ID = "userID";
    public static final String DEVICE_ID = "deviceID";
    public static final String TYPE = "type";

    public static final String TAB = "tab";
    public static final String OFFSET = "offset";
    public static final String FILTER = "filter";
    public static final String FILTER_ID = "filterID";
    public static final String CONTACT_ID = "contactID";
    public static final String ID = "id";
    public static final String LIMIT = "limit";


    public static final String EVENT_ID = "eventID";
    public static final String EVENT_NAME = "eventName";

    public static final String RELATION = "relation";
    public static final String RELATION_ID = "relationID";
    public static final String RELATION_VENDOR = "vendor";
    public static final String RELATION_USER = "user";
    public static final String RELATION_VENDORSTORY = "vendorStory";
    public static final String RELATION_USERSTORY = "userStory";
    public static final String INVITE = "invite";

    /**
     * The Google, Facebook and Twitter registration strings equal the matching *_SOCIAL_CONNECTION
     * and TYPE_* values below, so values from these groups compare equal.
     */
    public static final String REGISTRATION_MANUAL = "manually";
    public static final String REGISTRATION_GOOGLE = "googleplus";
    public static final String REGISTRATION_FACEBOOK = "facebook";
    public static final String REGISTRATION_TWITTER = "twitter";

    public static final String FB_SOCIAL_CONNECTION = "facebook";
    public static final String TWITTER_SOCIAL_CONNECTION  = "twitter";
    public static final String GOOGLE_SOCIAL_CONNECTION = "googleplus";
    /**
     * INSTA_SOCIAL_CONNECTION has no registration or TYPE_ counterpart in this class.
     */
    public static final String INSTA_SOCIAL_CONNECTION = "instagram";

    public static final String TYPE_FACEBOOK  = "facebook";
    public static final String TYPE_TWITTER   = "twitter";

    /**
     * SHARED_LIST and LIST_TYPE_DISCOVERY are both 3. A switch cannot carry case labels for both,
     * and an equality test cannot tell them apart.
     */
    public static final int SHARED_LIST = 3;
    public static final int LIST_TYPE_SORTED = 0; // POPULAR LIST
    public static final int LIST_TYPE_FAV    = 1;  // SAVED_LIST + my CURATED_LIST
    public static final int LIST_TYPE_VISITED = 2;// VISITED_LIST
    public static final int LIST_TYPE_DISCOVERY = 3; // DISCOVERY_LIST

    //FragmentName
    public static final String FRAGMENT_TO_REPLACE = "fragtorep";


    public static final String From = "fromWhere";

    /**
     * The key strings are not always the constant names in lower case. USER_EMAIL is "emailID"
     * while EMAIL is "email", USER_BIO is "description", and USER_HANDLE is "userName", which
     * differs from USER_NAME's "name".
     */
    public static final String USER_STRING      = "user_string";
    public static final String USER_STRING_TYPAE = "user_string_type";
    public static final String USER_EMAIL       = "emailID";
    public static final String USER_PHONE       = "phone";
    public static final String USER_FIRST_NAME  = "firstName";
    public static final String USER_LAST_NAME   = "lastName";
    public static final String USER_NAME        = "name";
    public static final String USER_GENDER      = "gender";
    public static final String USER_DOB         = "dob";
    public static final String USER_LNG         = "longitude";
    public static final String USER_LAT         = "latitude";
    public static final String USER_BIO         = "description";
    public static final String USER_HANDLE      = "userName";

    public static final String EMAIL = "email";
    public static final String MOBILE = "mobile";
    public static final String OLD_PASSWORD = "oldPwd";
    public static final String NEW_PASSWORD = "newPwd";
    public static final String TITLE = "title";

    public static final String RATING1 = "rating1";
    public static final String RATING2 = "rating2";
    public static final String RATING3 = "rating3";

    /**
     * NetworkRequest.getHeaders compares a request's service key to SERVICE_KEY_DEFAULT. On a
     * match it sends ";" plus that key as the Authorisation header instead of the user id and
     * token.
     */
    public static final String SERVICE_KEY = "service_key";
    public static final String SERVICE_KEY_DEFAULT = "SERVICE_KEY_PLACEHOLDER";

    public static final String CITY = "city";

    /**
     * Plain ints rather than bit flags. checkType(anything, UNFOLLOW) is always true because 0 has
     * no bits set.
     */
    public static final int FOLLOW      = 1;
    public static final int UNFOLLOW    = 0;
    /**
     * Mutable static fields shared by all code in the process. They keep the last assigned bitmaps
     * and points, and a stored Bitmap stays reachable until the field is set to another value or
     * null.
     */
    public static Bitmap photo;
    public static Bitmap cropPhoto;
    public static float[] cropPoints;
    /**
     * PRIVATE_LIST shares the value 1 with LIST_TYPE_FAV and FOLLOW, so an int's meaning depends
     * on which field it came from.
     */
    public static final int PRIVATE_LIST    = 1;
    public static final int PUBLIC_LIST     = 2;

    /**
     * ANDROID_DEVICE is the value NetworkRequest sends under the DEVICE_TYPE header. COUNTRY_CODE
     * is a string of digits with no plus sign.
     */
    public static final String ANDROID_DEVICE = "android";
    public static final String COUNTRY_CODE = "91";
}
