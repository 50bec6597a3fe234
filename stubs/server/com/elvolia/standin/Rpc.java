// Stand-in for the app's backend, written from the client's requests: the dispatcher, with one method
// per RPC method the app sends (named like the `method` field), each computing its reply from the store.
package com.elvolia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Rpc {

    /** Methods that work without a session. */
    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("isLoginExist", "login", "signup",
            "verifyOTP", "resendOTP", "forgetPassword", "referralConsumer", "getCityData", "guestLogin", "verifyEmail"));

    private final StandInServer server;
    private final Store st;
    private Store.User me;
    private Call call;

    Rpc(StandInServer server, Store store) {
        this.server = server;
        this.st = store;
    }

    // ---------------------------------------------------------------- plumbing

    JsonObject dispatch(Call call) {
        String name = call.s("method");
        Method fn;
        try {
            fn = Rpc.class.getDeclaredMethod(name, Call.class);
        } catch (NoSuchMethodException e) {
            return fail(1, "Unknown method " + name);
        }
        this.call = call;
        me = call.me = caller(call, name.equals("AddVendorToCuratedList"));
        if (me == null && !OPEN.contains(name)) {
            JsonObject r = fail(6, "Your session has expired. Please log in again.");
            if (name.equals("autoLogin")) r.addProperty("_status", 401);
            return r;
        }
        try {
            return (JsonObject) fn.invoke(this, call);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private Store.User caller(Call call, boolean idAsToken) {
        String t = call.s("service_key");
        Integer id = st.tokens.get(t);
        if (id == null && call.authHeader.indexOf(';') >= 0) {
            id = st.tokens.get(call.authHeader.substring(call.authHeader.indexOf(';') + 1).trim());
        }
        if (id == null && idAsToken && !t.isEmpty() && t.equals(call.s("userID"))) {
            // one screen sends the user id as service_key
            id = (int) call.d(0, "userID");
        }
        return id == null ? null : st.users.get(id);
    }

    static JsonObject ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", 0);
        o.addProperty("success", 1);
        o.addProperty("errstr", msg);
        return o;
    }

    static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        o.addProperty("success", 0);
        o.addProperty("errstr", msg);
        return o;
    }

    /** Builds an object from key/value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, JsonNull.INSTANCE);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
        return o;
    }

    static JsonObject with(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String ago(long t) {
        long m = (System.currentTimeMillis() - t) / 60000;
        if (m < 1) return "just now";
        if (m < 60) return m + (m == 1 ? " minute ago" : " minutes ago");
        if (m < 1440) return (m / 60) + (m / 60 == 1 ? " hour ago" : " hours ago");
        return new SimpleDateFormat("dd MMM yyyy").format(new Date(t));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private <T> List<T> page(List<T> all, int offset, int limit) {
        if (limit <= 0) limit = 10;
        if (offset < 0) offset = 0;
        if (offset >= all.size()) return new ArrayList<T>();
        return new ArrayList<T>(all.subList(offset, Math.min(all.size(), offset + limit)));
    }

    private boolean matches(String search, String... fields) {
        if (search == null || search.trim().isEmpty()) return true;
        String s = search.trim().toLowerCase();
        for (String f : fields) if (f != null && f.toLowerCase().contains(s)) return true;
        return false;
    }

    private double lat() {
        return call.d(Double.NaN, "latitude", "lat");
    }

    private double lng() {
        return call.d(Double.NaN, "longitude", "lng");
    }

    private boolean guest() {
        return me == null || (me.regType & 16) != 0;
    }

    private String upload(String part, String dir) {
        Call.Part p = call.files.get(part);
        return p == null ? null : server.saveFile(p, dir);
    }

    // ---------------------------------------------------------------- users

    private int follow(Store.User other) {
        if (me == null || other.id == me.id) return 0;
        int f = 0;
        if (st.follows(other.id, me.id)) f |= 1;
        if (st.follows(me.id, other.id)) f |= 2;
        if (me.invited.contains(Store.key(other.phone)) || me.invited.contains(Store.key(other.email))) f |= 4;
        if (other.invited.contains(Store.key(me.phone)) || other.invited.contains(Store.key(me.email))) f |= 8;
        return f;
    }

    private JsonObject tinyUser(Store.User u) {
        boolean tag = me != null && u.id != me.id && (st.follows(me.id, u.id) || st.follows(u.id, me.id));
        return o("id", u.id, "name", u.name().isEmpty() ? "Unknown" : u.name(), "image", u.image, "uName", u.uName,
                "follow", follow(u), "canTag", tag, "isSelected", false, "shared", false);
    }

    private JsonArray tinyUsers(Collection<Store.User> us) {
        JsonArray a = new JsonArray();
        for (Store.User u : us) a.add(tinyUser(u));
        return a;
    }

    private JsonObject level(Store.User u) {
        int pts = st.points(u);
        JsonObject last = null;
        for (JsonElement e : st.ref("levels")) {
            JsonObject l = e.getAsJsonObject();
            last = l;
            if (pts <= l.get("max").getAsInt()) break;
        }
        return o("range", last.get("min").getAsInt() + "-" + last.get("max").getAsInt(),
                "level", last.get("level").getAsString(), "points", String.valueOf(pts));
    }

    private int postCount(Store.User u) {
        int n = 0;
        for (Store.Post p : st.posts.values()) if (p.author == u.id) n++;
        return n;
    }

    private JsonObject fullUser(Store.User u, String token) {
        return o("id", u.id, "token", token, "regType", u.regType, "status", u.status, "name", u.name(),
                "firstName", u.firstName, "lastName", u.lastName, "uName", u.uName, "email", u.email, "phone", u.phone,
                "city", u.city, "image", u.image, "bio", u.bio, "dob", u.dob, "sex", u.sex,
                "followers", st.followersOf(u.id).size(), "following", st.followingOf(u.id).size(),
                "postCount", postCount(u), "discoveredCount", st.lists.get(u.lists[3]).vendors.size(),
                "follow", follow(u), "level", level(u), "list0", String.valueOf(u.lists[0]),
                "list1", String.valueOf(u.lists[1]), "list2", String.valueOf(u.lists[2]), "list3", String.valueOf(u.lists[3]));
    }

    private JsonObject session(Store.User u, String token, String methodName, String msg) {
        return with(ok(msg), "userData", fullUser(u, token), "mediaType", "", "regType", u.regType,
                "newUser", false, "methodName", methodName);
    }

    private String currentToken() {
        String t = call.s("service_key");
        if (st.tokens.containsKey(t)) return t;
        int i = call.authHeader.indexOf(';');
        return i >= 0 ? call.authHeader.substring(i + 1).trim() : st.tokenOf(me);
    }

    private Store.User newUser(int regType) {
        Store.User u = new Store.User();
        u.id = st.id();
        u.regType = regType;
        String[] names = {"Shortlist", "Favourites", "Visited", "Discovered"};
        for (int t = 0; t < 4; t++) {
            Store.CList l = new Store.CList();
            l.id = st.id();
            l.owner = u.id;
            l.type = t;
            l.rights = t == 0 ? 1 : 2;
            l.name = names[t];
            l.created = System.currentTimeMillis();
            st.lists.put(l.id, l);
            u.lists[t] = l.id;
        }
        JsonObject def = st.data.getAsJsonObject("settings");
        u.push = def.get("pushNotification").getAsString();
        u.mail = def.get("emailNotification").getAsString();
        st.users.put(u.id, u);
        String ref = st.referrals.remove(call.s("deviceToken"));
        if (ref != null) {
            Store.User inviter = st.users.get((int) Double.parseDouble(ref));
            if (inviter != null) st.addActivity(inviter, "invite");
        }
        return u;
    }

    private Store.User user(String... keys) {
        return st.users.get((int) call.d(0, keys));
    }

    private String taken(Store.User self, String uName, String email, String phone) {
        for (Store.User u : st.users.values()) {
            if (u == self) continue;
            if (!uName.isEmpty() && uName.equalsIgnoreCase(u.uName)) return "This user name is already taken";
            if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) return "This email is already registered";
            if (!phone.isEmpty() && Store.phoneEq(phone, u.phone)) return "This phone number is already registered";
        }
        return null;
    }

    // ---------------------------------------------------------------- account and session

    JsonObject autoLogin(Call c) {
        String h = c.authHeader;
        if (!h.startsWith(me.id + ";") || (me.status & 16) != 0) {
            return with(fail(6, "Please log in again."), "_status", 401);
        }
        return session(me, currentToken(), "autoLogin", "Welcome back");
    }

    JsonObject isLoginExist(Call c) {
        Store.User u = st.userByLogin(c.s("loginString"));
        return with(ok(u == null ? "No account found" : "Account found"), "status", u == null ? 0 : 1,
                "regType", u == null ? 0 : u.regType,
                "isUserDetail", u != null && !u.email.isEmpty() && !u.uName.isEmpty() && !u.city.isEmpty() ? 1 : 0);
    }

    JsonObject login(Call c) {
        Store.User u = st.userByLogin(c.s("emailID", "phone", "userName", "loginString"));
        if (u == null) return fail(1, "No account found with these details");
        if (u.pwd.isEmpty()) return fail(1, "This account has no password yet. Use Create Password to set one");
        if (!u.pwd.equalsIgnoreCase(c.s("password").trim())) return fail(1, "Incorrect password");
        if ((u.status & 16) != 0) return fail(1, "This account is blocked");
        u.deviceToken = c.s("deviceToken");
        if ((u.status & 3) == 0 && !u.phone.isEmpty() && !u.email.isEmpty()) {
            st.issueOtp(u.phone, u.id, 0, "login", false);
        }
        return session(u, st.newToken(u), "login", "Logged in successfully");
    }

    JsonObject signup(Call c) {
        String type = c.s("registrationType");
        if (type.isEmpty() || type.equals("manually")) {
            String email = c.s("emailID").trim(), phone = c.s("phone").trim(), uName = c.s("userName").trim();
            if (email.isEmpty() && phone.isEmpty() && uName.isEmpty()) return fail(1, "Enter your email or phone number");
            if (c.s("password").trim().isEmpty()) return fail(1, "Enter a password");
            for (Store.User u : st.users.values()) {
                if ((!email.isEmpty() && email.equalsIgnoreCase(u.email)) || (!phone.isEmpty() && Store.phoneEq(phone, u.phone))
                        || (!uName.isEmpty() && uName.equalsIgnoreCase(u.uName))) {
                    return with(fail(5, "You are already registered"), "regType", u.regType);
                }
            }
            Store.User u = newUser(1);
            u.status = 8;
            u.firstName = c.s("firstName").trim();
            u.lastName = c.s("lastName").trim();
            u.uName = uName;
            u.email = email;
            u.phone = phone;
            u.pwd = c.s("password").trim().toLowerCase();
            u.deviceToken = c.s("deviceToken");
            if (!phone.isEmpty()) st.issueOtp(phone, u.id, 0, "signup", false);
            JsonObject r = session(u, st.newToken(u), "signup", "Registered successfully");
            r.addProperty("newUser", true);
            return r;
        }
        String bit = type.equals("googleplus") ? "2" : type.equals("facebook") ? "4" : "8";
        String sid = c.s("googlePlusId", "facebookId", "twitterId");
        Store.User u = null;
        for (Store.User x : st.users.values()) if (sid.equals(x.social.get(type))) u = x;
        String email = c.s("emailID").trim();
        if (u == null && !email.isEmpty()) {
            for (Store.User x : st.users.values()) if (email.equalsIgnoreCase(x.email)) u = x;
        }
        boolean created = false;
        if (u == null) {
            created = true;
            u = newUser(Integer.parseInt(bit));
            u.firstName = c.s("firstName");
            u.lastName = c.s("lastName");
            if (u.firstName.isEmpty()) u.firstName = c.s("name");
            u.email = email;
            u.bio = c.s("bio");
            u.dob = c.has("dob") && !c.s("dob").isEmpty() ? c.s("dob") : "0000-00-00";
            u.sex = c.s("gender").equals("0") || c.s("gender").equals("1") ? c.s("gender") : "-1";
            u.image = c.s("image");
            u.uName = c.s("userName", "screenName");
            if (!email.isEmpty()) u.status |= 2;
        }
        u.regType |= Integer.parseInt(bit);
        u.social.put(type, sid);
        JsonObject r = session(u, st.newToken(u), "signup", created ? "Registered successfully" : "Logged in successfully");
        r.addProperty("newUser", created);
        return r;
    }

    JsonObject verifyOTP(Call c) {
        String code = c.s("verificationCode").trim();
        if (c.has("vendorID") && !c.s("vendorID").isEmpty()) {
            Store.Otp o = st.otps.get(Store.key(c.s("phone")));
            if (o == null || !o.code.equals(code) || o.vendorId != (int) c.d(0, "vendorID")) return fail(1, "Invalid OTP");
            o.purpose = "verified";
            return ok("Phone number verified");
        }
        int uid = (int) c.d(0, "userID");
        Store.Otp hit = null;
        String hitKey = null;
        for (Map.Entry<String, Store.Otp> e : st.otps.entrySet()) {
            if (e.getValue().userId == uid && e.getValue().vendorId == 0 && e.getValue().code.equals(code)) {
                hit = e.getValue();
                hitKey = e.getKey();
            }
        }
        Store.User u = st.users.get(uid);
        if (hit == null || u == null) return fail(1, "Invalid OTP");
        st.otps.remove(hitKey);
        if (!u.pendingPhone.isEmpty() && Store.key(u.pendingPhone).equals(hitKey)) {
            u.phone = u.pendingPhone;
            u.pendingPhone = "";
        }
        u.status = (u.status | 1) & ~8;
        return session(u, st.newToken(u), hit.forgot && !hit.purpose.equals("resendOTP") ? "forgetPassword" : hit.purpose,
                "Phone number verified");
    }

    JsonObject resendOTP(Call c) {
        String phone = c.s("phone");
        if (c.has("vendorID") && !c.s("vendorID").isEmpty()) {
            if (phone.isEmpty()) return fail(1, "Phone number missing");
            st.issueOtp(phone, (int) c.d(0, "userID"), (int) c.d(0, "vendorID"), "claim", false);
            return ok("OTP sent to " + phone);
        }
        Store.User u = user("userID");
        if (u == null) u = st.userByLogin(phone);
        if (u == null) return fail(1, "No account found");
        if (phone.isEmpty()) phone = u.pendingPhone.isEmpty() ? u.phone : u.pendingPhone;
        if (phone.isEmpty()) return fail(1, "Phone number missing");
        Store.Otp prev = null;
        for (Store.Otp o : st.otps.values()) if (o.userId == u.id && o.vendorId == 0) prev = o;
        st.issueOtp(phone, u.id, 0, "resendOTP", prev != null && prev.forgot);
        return ok("OTP sent to " + phone);
    }

    JsonObject userMobileEmailVerification(Call c) {
        if (c.s("verificationType").equals("email")) {
            String email = c.s("emailID").trim();
            if (email.isEmpty()) return fail(1, "Enter your email");
            String t = taken(me, "", email, "");
            if (t != null) return fail(1, t);
            me.pendingEmail = email;
            String code = st.issueOtp(email, me.id, 0, "userMobileEmailVerification", false);
            st.outbox.add("Mail to " + email + ": verify at " + server.url() + "/api10?method=verifyEmail&emailID="
                    + email + "&code=" + code);
            return with(ok("Verification mail sent to " + email), "emailID", email, "mediaType", "email", "phone", "",
                    "userID", String.valueOf(me.id));
        }
        String phone = c.s("phone").trim();
        if (phone.isEmpty()) return fail(1, "Enter your phone number");
        String t = taken(me, "", "", phone);
        if (t != null) return fail(1, t);
        me.pendingPhone = phone;
        st.issueOtp(phone, me.id, 0, "userMobileEmailVerification", false);
        return with(ok("OTP sent to " + phone), "emailID", "", "mediaType", "phone", "phone", phone,
                "userID", String.valueOf(me.id));
    }

    /** The link of the verification mail. */
    JsonObject verifyEmail(Call c) {
        Store.Otp o = st.otps.get(Store.key(c.s("emailID")));
        Store.User u = o == null ? null : st.users.get(o.userId);
        if (u == null || !o.code.equals(c.s("code"))) return fail(1, "Invalid link");
        u.email = u.pendingEmail.isEmpty() ? c.s("emailID") : u.pendingEmail;
        u.pendingEmail = "";
        u.status = (u.status | 2) & ~8;
        st.otps.remove(Store.key(c.s("emailID")));
        return ok("Email verified");
    }

    JsonObject forgetPassword(Call c) {
        Store.User u = st.userByLogin(c.s("emailID", "phone", "userName"));
        if (u == null) return fail(1, "No account found with these details");
        String type = c.s("loginType"), by = c.s("authBy");
        JsonObject r;
        if (type.equals("phone") || by.equals("phone")) {
            if (u.phone.isEmpty()) return fail(1, "No phone number on this account");
            st.issueOtp(u.phone, u.id, 0, "forgetPassword", true);
            r = with(ok("OTP sent to your phone"), "mediaType", "phone");
        } else if (type.equals("email") || by.equals("email")) {
            if (u.email.isEmpty()) return fail(1, "No email on this account");
            String tmp = Long.toString(Math.abs(new java.security.SecureRandom().nextLong()), 36).substring(0, 8);
            u.pwd = md5(tmp);
            u.status |= 4;
            u.regType |= 1;
            st.outbox.add("Mail to " + u.email + ": your temporary password is " + tmp);
            System.out.println("[stand-in] temporary password for " + u.email + ": " + tmp);
            r = with(ok("A temporary password was sent to your email"), "mediaType", "email");
        } else {
            r = with(ok("Choose where to receive the code"), "mediaType", "username");
        }
        JsonObject ud = fullUser(u, "");
        return with(r, "methodName", "forgetPassword", "userData", ud, "email", u.email, "phone", u.phone,
                "userID", String.valueOf(u.id));
    }

    static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    JsonObject resetPassword(Call c) {
        String pwd = c.s("newPassword").trim();
        if (pwd.isEmpty()) return fail(1, "Enter a new password");
        me.pwd = pwd.toLowerCase();
        me.regType |= 1;
        me.status &= ~4;
        return session(me, currentToken(), "resetPassword", "Password changed successfully");
    }

    JsonObject changePassword(Call c) {
        if (!me.pwd.equalsIgnoreCase(c.s("oldPwd").trim())) return fail(1, "Old password is incorrect");
        me.pwd = c.s("newPwd").trim().toLowerCase();
        me.status &= ~4;
        return ok("Password changed successfully");
    }

    JsonObject updateUserDetails(Call c) {
        String uName = c.s("userName").trim(), email = c.s("emailID").trim(), phone = c.s("phone").trim();
        String t = taken(me, uName, email, phone);
        if (t != null) return fail(1, t);
        if (!uName.isEmpty()) me.uName = uName;
        if (c.has("city")) me.city = c.s("city").trim();
        if (c.has("description")) me.bio = c.s("description");
        if (c.has("firstName")) me.firstName = c.s("firstName").trim();
        if (c.has("lastName")) me.lastName = c.s("lastName").trim();
        if (!email.isEmpty() && !email.equalsIgnoreCase(me.email)) {
            me.email = email;
            me.status &= ~2;
        }
        if (!phone.isEmpty() && !Store.phoneEq(phone, me.phone)) {
            me.phone = phone;
            me.status &= ~1;
        }
        if (c.has("gender")) me.sex = c.s("gender");
        if (c.has("dob") && !c.s("dob").isEmpty()) me.dob = c.s("dob");
        String img = upload("image", "user_image");
        if (img != null) me.image = img;
        else if (c.flag("isImageRemoved")) me.image = "";
        return session(me, currentToken(), "updateUserDetails", "Profile Updated");
    }

    JsonObject getUserDetails(Call c) {
        Store.User other = user("otherUserID");
        if (other == null || other.id == me.id) return session(me, currentToken(), "getUserDetails", "User details");
        return with(ok("User details"), "userData", fullUser(other, ""), "mediaType", "", "regType", other.regType,
                "newUser", false, "methodName", "getUserDetails");
    }

    JsonObject connectSocialAccount(Call c) {
        String type = c.s("socialType"), sid = c.s("socialID");
        for (Store.User u : st.users.values()) {
            if (u != me && sid.equals(u.social.get(type))) return fail(1, "This account is linked to another user");
        }
        me.social.put(type, sid);
        me.regType |= type.equals("googleplus") ? 2 : type.equals("facebook") ? 4 : 8;
        if (me.image.isEmpty()) me.image = c.s("image");
        return with(ok("Account connected"), "socialType", type, "socialID", sid);
    }

    JsonObject saveSocialFriends(Call c) {
        Set<String> ids = new LinkedHashSet<String>();
        for (JsonElement e : c.arr("friends")) {
            if (e.isJsonObject() && e.getAsJsonObject().has("id")) ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        me.socialFriends.put(c.s("type"), ids);
        return with(ok(ids.size() + " friends saved"), "socialType", c.s("type"), "socialID", me.social.get(c.s("type")));
    }

    JsonObject referralConsumer(Call c) {
        if (!c.s("referralID").isEmpty()) st.referrals.put(c.s("deviceToken"), c.s("referralID"));
        return ok("Referral noted");
    }

    JsonObject guestLogin(Call c) {
        Store.User u = null;
        for (Store.User x : st.users.values()) {
            if (x.regType == 16 && x.deviceToken.equals(c.s("deviceToken"))) u = x;
        }
        if (u == null) {
            u = newUser(16);
            u.firstName = "Guest";
            u.deviceToken = c.s("deviceToken");
        }
        return session(u, st.newToken(u), "guestLogin", "Welcome");
    }

    JsonObject userLogout(Call c) {
        st.tokens.remove(currentToken());
        return ok("Logged out");
    }

    JsonObject updateFcm(Call c) {
        me.deviceToken = c.s("deviceToken");
        return ok("Saved");
    }

    JsonObject addUserPassword(Call c) {
        String p = c.s("password", "newPassword").trim();
        if (p.isEmpty()) return fail(1, "Enter a password");
        me.pwd = p.toLowerCase();
        me.regType |= 1;
        return session(me, currentToken(), "addUserPassword", "Password saved");
    }

    // ---------------------------------------------------------------- posts, stories, comments, media

    private static class Entry {
        Store.Post post;
        Store.User sharer;
        long time;

        Entry(Store.Post post, Store.User sharer, long time) {
            this.post = post;
            this.sharer = sharer;
            this.time = time;
        }
    }

    private JsonObject rating(Store.Rating r) {
        return r == null ? null : o("rating", Math.round(r.rating), "title", r.title, "review", r.review, "time", ago(r.time));
    }

    private JsonObject tinyRating(Store.Vendor v) {
        float sum = 0;
        for (Store.Rating r : v.ratings.values()) sum += r.rating;
        float avg = v.ratings.isEmpty() ? 0 : Math.round(sum * 10 / v.ratings.size()) / 10f;
        return o("rating", avg, "count", v.ratings.size());
    }

    private JsonObject recommendation(Store.Vendor v, int dishId) {
        JsonObject d = st.dishes.get(dishId);
        int count = 0;
        boolean mine = false;
        if (v != null) {
            Set<Integer> s = v.recs.get(dishId);
            count = s == null ? 0 : s.size();
            mine = s != null && me != null && s.contains(me.id);
        } else {
            for (Store.Vendor x : st.vendors.values()) {
                Set<Integer> s = x.recs.get(dishId);
                if (s != null) count += s.size();
                if (s != null && me != null && s.contains(me.id)) mine = true;
            }
        }
        String name = d == null ? "" : d.get("name").getAsString();
        return o("id", dishId, "name", name, "dishName", name, "uCount", count, "recommended", mine);
    }

    private JsonObject imageJson(Store.Image i) {
        Store.Vendor v = null;
        if (i.relation.equals("vendor")) v = st.vendors.get(i.relationId);
        else if (st.posts.containsKey(i.relationId)) v = st.vendors.get(st.posts.get(i.relationId).vendorId);
        Store.User up = st.users.get(i.uploader);
        return o("id", i.id, "image", i.url, "like", me != null && i.likes.contains(me.id), "likeCount", i.likes.size(),
                "relation", i.relation, "relationId", i.relationId, "user", up == null ? null : tinyUser(up),
                "vendor", v == null ? null : tinyVendor(v), "time", ago(i.time), "more", 0, "isVideoThumbImage", false);
    }

    private JsonObject commentJson(Store.Comment cm) {
        return o("id", cm.id, "userData", tinyUser(st.users.get(cm.userId)), "comment", cm.text, "time", ago(cm.time));
    }

    private JsonObject postJson(Store.Post p, Store.User sharer) {
        Store.Vendor v = st.vendors.get(p.vendorId);
        int code = p.typeCode | 2 | 1; // 1: the likes, shares and comments bar every story has
        if (v != null) code |= 4;
        if (p.rating != null) code |= 8;
        if (!p.images.isEmpty()) code |= 16;
        if (!p.dishes.isEmpty()) code |= 32;
        if (sharer != null || !p.action.isEmpty()) code |= 64;
        if (!p.message.isEmpty()) code |= 128;
        if (p.link != null) code |= 512;
        if (!p.video.isEmpty()) code |= 1024;
        JsonArray imgs = new JsonArray();
        for (int id : p.images) if (st.images.containsKey(id)) imgs.add(imageJson(st.images.get(id)));
        JsonArray recs = new JsonArray();
        for (int d : p.dishes) recs.add(recommendation(v, d));
        List<Store.User> tagged = new ArrayList<Store.User>();
        for (int id : p.tagged) if (st.users.containsKey(id)) tagged.add(st.users.get(id));
        JsonObject action = null;
        if (sharer != null) action = o("title", "shared this", "actionBy", tinyUser(sharer));
        else if (!p.action.isEmpty()) action = o("title", p.action, "actionBy", tinyUser(st.users.get(p.author)));
        return o("pID", p.id, "storyId", String.valueOf(p.id), "type", p.type, "typeCode", code, "title", p.title,
                "message", p.message, "time", ago(p.time), "userData", tinyUser(st.users.get(p.author)),
                "vendorData", v == null ? null : smallVendor(v), "addImage", imgs, "recommend", recs,
                "rate", rating(p.rating), "linkDetails", p.link,
                "storyVideo", p.video.isEmpty() ? null : o("video", p.video, "videoGif", p.videoGif),
                "taggedUsers", tagged.isEmpty() ? null : tinyUsers(tagged), "taggedUserCount", tagged.size(),
                "postComment", p.comments.isEmpty() ? null : commentJson(p.comments.get(p.comments.size() - 1)),
                "likeCount", p.likes.size(), "comCount", p.comments.size(), "shareCount", p.shares.size(),
                "imgCount", p.images.size(), "liked", p.likes.contains(me.id), "shared", p.shares.containsKey(me.id),
                "canEdit", p.author == me.id, "storyAction", action);
    }

    private int unread() {
        int n = 0;
        for (Store.Notification x : st.notifications) if (x.to == me.id && !x.read) n++;
        return n;
    }

    private JsonObject feed(List<Entry> entries, String emptyMsg) {
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Long.compare(b.time, a.time);
            }
        });
        int offset = call.i("offset"), limit = call.has("limit") ? call.i("limit") : 10;
        JsonArray res = new JsonArray();
        for (Entry e : page(entries, offset, limit)) res.add(postJson(e.post, e.sharer));
        return with(ok(entries.isEmpty() ? emptyMsg : "Stories"), "result", res, "notificationCount", unread(),
                "status", me.status, "totalRecords", entries.size(), "offset", offset);
    }

    private List<Entry> visiblePosts() {
        List<Entry> out = new ArrayList<Entry>();
        for (Store.Post p : st.posts.values()) out.add(new Entry(p, null, p.time));
        return out;
    }

    JsonObject getPostDetails(Call c) {
        List<Entry> out = new ArrayList<Entry>();
        if (guest()) {
            out = visiblePosts();
        } else {
            Set<Integer> circle = new HashSet<Integer>(st.followingOf(me.id));
            circle.add(me.id);
            for (Store.Post p : st.posts.values()) {
                if (circle.contains(p.author) || p.tagged.contains(me.id)) out.add(new Entry(p, null, p.time));
                for (Map.Entry<Integer, Long> s : p.shares.entrySet()) {
                    if (circle.contains(s.getKey()) && !circle.contains(p.author)) {
                        out.add(new Entry(p, st.users.get(s.getKey()), s.getValue()));
                    }
                }
            }
        }
        return feed(out, "No stories yet. Follow people to see their stories here");
    }

    JsonObject searchPost(Call c) {
        String q = c.s("searchValue");
        List<Entry> out = new ArrayList<Entry>();
        for (Store.Post p : st.posts.values()) {
            Store.User a = st.users.get(p.author);
            Store.Vendor v = st.vendors.get(p.vendorId);
            if (matches(q, p.message, p.title, a.name(), a.uName, v == null ? null : v.name)) out.add(new Entry(p, null, p.time));
        }
        return feed(out, "No stories match \"" + q + "\"");
    }

    JsonObject getStoryByHashtag(Call c) {
        String tag = "#" + c.s("hashTag").replace("#", "").toLowerCase();
        List<Entry> out = new ArrayList<Entry>();
        for (Store.Post p : st.posts.values()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("#[\\w]+").matcher(p.message.toLowerCase());
            while (m.find()) {
                if (m.group().equals(tag)) {
                    out.add(new Entry(p, null, p.time));
                    break;
                }
            }
        }
        return feed(out, "No stories with " + tag);
    }

    JsonObject getUserVendorRelatedPost(Call c) {
        List<Entry> out = new ArrayList<Entry>();
        if (c.s("relatedTo").equals("vendor")) {
            int vid = (int) c.d(0, "vendorID", "id");
            for (Store.Post p : st.posts.values()) if (p.vendorId == vid) out.add(new Entry(p, null, p.time));
        } else {
            Store.User u = user("otherUserID");
            if (u == null) u = me;
            for (Store.Post p : st.posts.values()) {
                if (p.author == u.id || p.tagged.contains(u.id)) out.add(new Entry(p, null, p.time));
            }
        }
        return feed(out, "No stories yet");
    }

    JsonObject getSinglePost(Call c) {
        Store.Post p = st.posts.get((int) c.d(0, "postID"));
        if (p == null) return with(fail(1, "This story is no longer available"), "result", new JsonArray(),
                "notificationCount", unread(), "status", me.status);
        JsonArray a = new JsonArray();
        a.add(postJson(p, null));
        return with(ok("Story"), "result", a, "notificationCount", unread(), "status", me.status, "totalRecords", 1);
    }

    private Store.Post post() {
        return st.posts.get((int) call.d(0, "postID", "storyID"));
    }

    JsonObject likePost(Call c) {
        Store.Post p = post();
        if (p == null) return fail(1, "Story not found");
        if (c.flag("likeStatus")) {
            if (p.likes.add(me.id)) st.notify(p.author, me.id, "postLike", me.name() + " liked your story", p.id);
            return ok("Liked");
        }
        p.likes.remove(me.id);
        return ok("Unliked");
    }

    JsonObject sharePost(Call c) {
        Store.Post p = post();
        if (p == null) return fail(1, "Story not found");
        if (p.shares.containsKey(me.id)) return fail(1, "You already shared this story");
        p.shares.put(me.id, System.currentTimeMillis());
        st.notify(p.author, me.id, "postShare", me.name() + " shared your story", p.id);
        return ok("Story shared");
    }

    JsonObject unsharePost(Call c) {
        Store.Post p = post();
        if (p == null || p.shares.remove(me.id) == null) return fail(1, "You have not shared this story");
        return ok("Share removed");
    }

    JsonObject removePost(Call c) {
        Store.Post p = post();
        if (p == null) return fail(1, "Story not found");
        if (p.author != me.id) return fail(1, "Only the author can delete this story");
        st.posts.remove(p.id);
        for (int i : p.images) st.images.remove(i);
        for (Store.Comment cm : p.comments) st.comments.remove(cm.id);
        return ok("Story deleted");
    }

    JsonObject removeTagUser(Call c) {
        Store.Post p = post();
        if (p == null) return fail(1, "Story not found");
        p.tagged.remove(Integer.valueOf(me.id));
        return ok("You were removed from this story");
    }

    JsonObject reportPost(Call c) {
        Store.Post p = post();
        if (p == null) return fail(1, "Story not found");
        p.reports.add(o("userID", me.id, "codeId", c.s("codeId"), "reason", c.s("reason")));
        return ok("Thanks, the story was reported");
    }

    private JsonObject userList(List<Store.User> all, String emptyMsg) {
        int offset = call.i("offset"), limit = call.has("limit") ? call.i("limit") : 10;
        List<Store.User> hits = new ArrayList<Store.User>();
        for (Store.User u : all) if (matches(call.s("searchValue"), u.name(), u.uName)) hits.add(u);
        return with(ok(hits.isEmpty() ? emptyMsg : "Users"), "userData", tinyUsers(page(hits, offset, limit)),
                "totalRecords", hits.size(), "offset", offset);
    }

    private List<Store.User> users(Collection<Integer> ids) {
        List<Store.User> out = new ArrayList<Store.User>();
        for (int id : ids) if (st.users.containsKey(id)) out.add(st.users.get(id));
        return out;
    }

    JsonObject getPostUserData(Call c) {
        Store.Post p = post();
        if (p == null) return with(fail(1, "Story not found"), "userData", new JsonArray());
        String t = c.s("type");
        Collection<Integer> ids = t.equals("share") ? p.shares.keySet() : t.equals("tag") ? p.tagged : p.likes;
        return userList(users(ids), "Nobody yet");
    }

    JsonObject getImageLikeUsers(Call c) {
        Store.Image i = st.images.get((int) c.d(0, "imageID"));
        if (i == null) return with(fail(1, "Photo not found"), "userData", new JsonArray());
        return userList(users(i.likes), "Nobody liked this photo yet");
    }

    JsonObject savePostComments(Call c) {
        Store.Post p = post();
        if (p == null) return fail(1, "Story not found");
        if (c.s("comment").trim().isEmpty()) return fail(1, "Write a comment first");
        Store.Comment cm = new Store.Comment();
        cm.id = st.id();
        cm.postId = p.id;
        cm.userId = me.id;
        cm.text = c.s("comment").trim();
        cm.time = System.currentTimeMillis();
        p.comments.add(cm);
        st.comments.put(cm.id, cm);
        st.notify(p.author, me.id, "postComment", me.name() + " commented on your story", p.id);
        return with(ok("Comment posted"), "postComment", commentJson(cm), "id", cm.id);
    }

    JsonObject getPostAllComments(Call c) {
        Store.Post p = post();
        if (p == null) return with(fail(1, "Story not found"), "result", new JsonArray());
        int offset = c.i("offset"), limit = c.has("limit") ? c.i("limit") : 10;
        JsonArray a = new JsonArray();
        for (Store.Comment cm : page(p.comments, offset, limit)) a.add(commentJson(cm));
        return with(ok(p.comments.isEmpty() ? "No comments yet" : "Comments"), "result", a,
                "totalRecords", p.comments.size(), "offset", offset);
    }

    JsonObject editPostComment(Call c) {
        Store.Comment cm = st.comments.get((int) c.d(0, "commentID"));
        if (cm == null) return fail(1, "Comment not found");
        if (cm.userId != me.id) return fail(1, "You can only edit your own comments");
        cm.text = c.s("comment").trim();
        return ok("Comment updated");
    }

    JsonObject deletePostComment(Call c) {
        Store.Comment cm = st.comments.get((int) c.d(0, "commentID"));
        if (cm == null) return fail(1, "Comment not found");
        Store.Post p = st.posts.get(cm.postId);
        if (cm.userId != me.id && (p == null || p.author != me.id)) return fail(1, "You cannot delete this comment");
        st.comments.remove(cm.id);
        if (p != null) p.comments.remove(cm);
        return ok("Comment deleted");
    }

    JsonObject addPostCommentLike(Call c) {
        Store.Comment cm = st.comments.get((int) c.d(0, "commentId"));
        if (cm == null || cm.postId != (int) c.d(0, "postID")) return fail(1, "Comment not found");
        if (!cm.likes.remove(me.id)) cm.likes.add(me.id);
        return ok(cm.likes.contains(me.id) ? "Liked" : "Unliked");
    }

    private Store.Image addImage(String url, String relation, int relationId, boolean video) {
        Store.Image i = new Store.Image();
        i.id = st.id();
        i.url = url;
        i.relation = relation;
        i.relationId = relationId;
        i.uploader = me.id;
        i.video = video;
        i.time = System.currentTimeMillis();
        st.images.put(i.id, i);
        return i;
    }

    JsonObject addStoryImage(Call c) {
        Store.Post p = post();
        if (p == null) return fail(1, "Story not found");
        if (p.author != me.id) return fail(1, "Not your story");
        String url = upload("image", "story");
        if (url == null) return fail(1, "No image received");
        Store.Image i = addImage(url, c.s("imageType").equals("vendorStory") ? "vendorStory" : "userStory", p.id, false);
        p.images.add(i.id);
        st.addActivity(me, "addPhoto");
        return with(ok("Photo added"), "id", i.id);
    }

    JsonObject addStoryVideos(Call c) {
        Store.Post p = post();
        if (p == null) return fail(1, "Story not found");
        if (p.author != me.id) return fail(1, "Not your story");
        String url = upload("video", "story");
        if (url == null) return fail(1, "No video received");
        Store.Image i = addImage(url, c.s("imageType").equals("vendorStory") ? "vendorStory" : "userStory", p.id, true);
        p.video = url;
        p.videoGif = "";
        return with(ok("Video added"), "id", i.id);
    }

    JsonObject getAllImages(Call c) {
        int rel = (int) c.d(0, "relationID");
        List<Store.Image> hits = new ArrayList<Store.Image>();
        for (Store.Image i : st.images.values()) {
            if (i.video) continue;
            if (c.s("relation").equals("user") ? i.uploader == rel
                    : (i.relation.equals("vendor") && i.relationId == rel)
                    || (!i.relation.equals("vendor") && st.posts.containsKey(i.relationId)
                    && st.posts.get(i.relationId).vendorId == rel)) {
                hits.add(0, i);
            }
        }
        int offset = c.i("offset"), limit = c.has("limit") ? c.i("limit") : 10;
        JsonArray a = new JsonArray();
        for (Store.Image i : page(hits, offset, limit)) a.add(imageJson(i));
        return with(ok(hits.isEmpty() ? "No photos yet" : "Photos"), "vendorImages", a, "totalRecords", hits.size(),
                "offset", offset);
    }

    JsonObject likeImage(Call c) {
        Store.Image i = st.images.get((int) c.d(0, "imageID", "videoID"));
        if (i == null) return fail(1, "Photo not found");
        if (c.flag("likeStatus")) i.likes.add(me.id);
        else i.likes.remove(me.id);
        boolean on = i.likes.contains(me.id);
        return with(ok(on ? "Liked" : "Unliked"), "likesData", o("likeStatus", on ? 1 : 0,
                i.video ? "videoID" : "imageID", i.id, "userID", me.id));
    }

    JsonObject likeStoryVideo(Call c) {
        return likeImage(c);
    }

    JsonObject removeImages(Call c) {
        int n = 0;
        for (int id : c.ids("id", "imageIDs")) {
            Store.Image i = st.images.get(id);
            if (i == null) continue;
            Store.Post p = st.posts.get(i.relationId);
            if (i.uploader != me.id && (p == null || p.author != me.id)) continue;
            st.images.remove(id);
            if (p != null) p.images.remove(Integer.valueOf(id));
            n++;
        }
        return n == 0 ? fail(1, "No photo removed") : ok(n == 1 ? "Photo removed" : n + " photos removed");
    }

    JsonObject removeStoryVideo(Call c) {
        Store.Post p = post();
        if (p == null || p.author != me.id) return fail(1, "Story not found");
        p.video = "";
        p.videoGif = "";
        return ok("Video removed");
    }

    JsonObject createUserStory(Call c) {
        Store.Post p = new Store.Post();
        p.id = st.id();
        p.author = me.id;
        p.time = System.currentTimeMillis();
        p.message = c.s("message");
        p.title = c.s("title");
        if (c.s("method").equals("createVendorStory")) {
            Store.Vendor v = st.vendors.get((int) c.d(0, "managedVendorID"));
            if (v == null || (v.uID != me.id && !v.managers.contains(me.id))) return fail(1, "You do not manage this food spot");
            p.type = "vendorStory";
            p.typeCode = 256;
        }
        JsonObject bad = story(p);
        if (bad != null) return bad;
        st.posts.put(p.id, p);
        return with(ok("Story posted"), "storyID", p.id, "id", p.id);
    }

    /** Sets a story's food spot, tagged users (telling the newly tagged), dishes, link and check-in from the request. */
    private JsonObject story(Store.Post p) {
        // a vendor story is posted as the managed food spot
        int vid = (int) call.d(0, call.s("method").equals("createVendorStory") ? "managedVendorID" : "vendorID");
        if (vid != 0 && !st.vendors.containsKey(vid)) return fail(1, "Food spot not found");
        p.vendorId = vid;
        List<Integer> before = new ArrayList<Integer>(p.tagged);
        p.tagged.clear();
        p.tagged.addAll(call.ids("userID", "taggedUsers", "tagUsers", "tagFriends"));
        Store.Vendor v = st.vendors.get(p.vendorId);
        p.dishes.clear();
        for (JsonElement e : call.arr("recommendations", "dishes")) {
            String name = e.isJsonObject() ? e.getAsJsonObject().get("dishName").getAsString() : e.getAsString();
            int d = st.dishByName(name).get("id").getAsInt();
            p.dishes.add(d);
            if (v != null) recommend(v, d);
        }
        if (call.has("url") && !call.s("url").isEmpty()) p.link = o("url", call.s("url"), "title", call.s("urlTitle"), "desc", "", "image", "");
        if (v != null && call.flag("checkIn")) v.checkIns.add(me.id);
        for (int t : p.tagged) if (!before.contains(t)) st.notify(t, me.id, "tagUser", me.name() + " tagged you in a story", p.id);
        return null;
    }

    JsonObject createVendorStory(Call c) {
        return createUserStory(c);
    }

    JsonObject editPost(Call c) {
        Store.Post p = post();
        if (p == null || p.author != me.id) return fail(1, "You can only edit your own stories");
        if (c.has("message")) p.message = c.s("message");
        if (c.has("title")) p.title = c.s("title");
        JsonObject bad = story(p);
        return bad != null ? bad : ok("Story updated");
    }

    JsonObject getHashTags(Call c) {
        Map<String, Integer> tags = new java.util.TreeMap<String, Integer>();
        String q = c.s("searchValue", "hashTag").replace("#", "").toLowerCase();
        for (Store.Post p : st.posts.values()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("#([\\w]+)").matcher(p.message);
            while (m.find()) if (m.group(1).toLowerCase().startsWith(q) && !tags.containsKey(m.group(1))) tags.put(m.group(1), p.id);
        }
        JsonArray a = new JsonArray();
        int n = 0;
        for (String t : tags.keySet()) a.add(o("hashTagID", ++n, "hashTag", t, "distance", 0, "latitude", 0, "longitude", 0));
        return with(ok("Hashtags"), "result", a);
    }

    // ---------------------------------------------------------------- food spots

    private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};

    private Store.CList list(int id) {
        return st.lists.get(id);
    }

    private boolean inList(Store.User u, int type, Store.Vendor v) {
        return u != null && list(u.lists[type]).vendors.containsKey(v.id);
    }

    private int shortlistCount(Store.Vendor v) {
        int n = 0;
        for (Store.CList l : st.lists.values()) if (l.type == 0 && l.vendors.containsKey(v.id)) n++;
        return n;
    }

    private int recomCount(Store.Vendor v) {
        int n = 0;
        for (Set<Integer> s : v.recs.values()) n += s.size();
        return n;
    }

    private String vendorImage(Store.Vendor v) {
        if (!v.image.isEmpty()) return v.image;
        for (Store.Image i : st.images.values()) if (i.relation.equals("vendor") && i.relationId == v.id) return i.url;
        return "";
    }

    private List<Integer> topDishes(final Store.Vendor v) {
        List<Integer> ds = new ArrayList<Integer>();
        for (Map.Entry<Integer, Set<Integer>> e : v.recs.entrySet()) if (!e.getValue().isEmpty()) ds.add(e.getKey());
        Collections.sort(ds, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return v.recs.get(b).size() - v.recs.get(a).size();
            }
        });
        return ds;
    }

    private JsonObject tinyVendor(Store.Vendor v) {
        JsonArray recs = new JsonArray();
        for (int d : page(topDishes(v), 0, 5)) recs.add(recommendation(v, d));
        return o("id", v.id, "name", v.name, "area", v.shortAddress.isEmpty() ? v.city : v.shortAddress,
                "image", vendorImage(v), "recommendations", recs, "checked", false, "selected", false);
    }

    private JsonObject smallVendor(Store.Vendor v) {
        JsonObject type = st.refById("foodSpotTypes", v.typeId);
        return with(tinyVendor(v), "shortlist", inList(me, 0, v), "typeIcon", type == null ? "" : type.get("icon").getAsString(),
                "stID", String.valueOf(v.typeId), "rating", tinyRating(v), "lat", v.lat, "lng", v.lng);
    }

    private JsonArray refs(String key, List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            JsonObject r = st.refById(key, id);
            if (r != null) a.add(r);
        }
        return a;
    }

    private JsonObject vendorJson(Store.Vendor v, double lat, double lng) {
        int posts = 0;
        for (Store.Post p : st.posts.values()) if (p.vendorId == v.id) posts++;
        double dist = Double.isNaN(lat) || Double.isNaN(lng) ? 0 : Math.round(km(lat, lng, v.lat, v.lng) * 100) / 100.0;
        return with(smallVendor(v), "dist", dist, "recomCount", recomCount(v), "status", 1, "postCount", posts,
                "cuisines", refs("cuisines", v.cuisines), "visited", inList(me, 2, v), "badgeData", refs("serviceTags", v.tags),
                "category", st.refById("foodSpotTypes", v.typeId));
    }

    private double popularity(Store.Vendor v) {
        return shortlistCount(v) + v.ratings.size() + v.checkIns.size();
    }

    private boolean hasAny(JsonObject f, String key, List<Integer> have) {
        JsonArray want = f.has(key) && f.get(key).isJsonArray() ? f.getAsJsonArray(key) : new JsonArray();
        if (want.size() == 0) return true;
        for (JsonElement e : want) {
            JsonElement id = e.isJsonObject() ? e.getAsJsonObject().get("id") : e;
            if (id != null && have.contains((int) id.getAsDouble())) return true;
        }
        return false;
    }

    private List<Store.Vendor> vendorQuery(Collection<Store.Vendor> src, String search, JsonObject f, String sortBy,
                                           final double lat, final double lng) {
        final boolean hasPos = !Double.isNaN(lat) && !Double.isNaN(lng);
        List<Store.Vendor> out = new ArrayList<Store.Vendor>();
        for (Store.Vendor v : src) {
            // near the request's point: within its range, or the map's 10 km where it names none
            if (hasPos && !(km(lat, lng, v.lat, v.lng) <= call.d(10, "range"))) continue;
            List<String> words = new ArrayList<String>(Arrays.asList(v.name, v.shortAddress, v.city, v.locationName));
            for (int id : v.cuisines) if (st.refById("cuisines", id) != null) words.add(st.refById("cuisines", id).get("name").getAsString());
            for (int d : v.recs.keySet()) if (st.dishes.containsKey(d)) words.add(st.dishes.get(d).get("name").getAsString());
            if (!matches(search, words.toArray(new String[0]))) continue;
            if (f.has("rating") && tinyRating(v).get("rating").getAsDouble() < f.get("rating").getAsDouble()) continue;
            if (!hasAny(f, "categories", Collections.singletonList(v.typeId)) || !hasAny(f, "cuisines", v.cuisines)
                    || !hasAny(f, "badges", v.tags)) continue;
            if (f.has("recommendation") && f.get("recommendation").getAsBoolean() && me != null) {
                boolean social = false;
                for (int u : st.followingOf(me.id)) {
                    Store.User fu = st.users.get(u);
                    boolean rec = false;
                    for (Set<Integer> s : v.recs.values()) rec |= s.contains(u);
                    social |= rec || v.ratings.containsKey(u) || inList(fu, 0, v);
                }
                if (!social) continue;
            }
            out.add(v);
        }
        String sort = f.has("SORT_BY") ? f.get("SORT_BY").getAsString() : sortBy;
        final boolean asc = !f.has("sort_order_asc") || f.get("sort_order_asc").getAsBoolean();
        final boolean byRating = sort.equals("SORT_BY_RATING"), byPop = sort.equalsIgnoreCase("popularity") || sort.equals("SORT_BY_POPULARITY");
        Collections.sort(out, new Comparator<Store.Vendor>() {
            @Override
            public int compare(Store.Vendor a, Store.Vendor b) {
                if (byRating) return Double.compare(tinyRating(b).get("rating").getAsDouble(), tinyRating(a).get("rating").getAsDouble());
                if (byPop) return Double.compare(popularity(b), popularity(a));
                if (hasPos) {
                    int r = Double.compare(km(lat, lng, a.lat, a.lng), km(lat, lng, b.lat, b.lng));
                    return asc ? r : -r;
                }
                return Long.compare(b.created, a.created);
            }
        });
        return out;
    }

    private JsonArray vendorArray(List<Store.Vendor> vs) {
        JsonArray a = new JsonArray();
        for (Store.Vendor v : vs) a.add(vendorJson(v, lat(), lng()));
        return a;
    }

    JsonObject getAllVendor(Call c) {
        List<Store.Vendor> all = vendorQuery(st.vendors.values(), c.s("searchValue"), c.filter(), c.s("SORT_BY"), lat(), lng());
        int pg = Math.max(1, c.i("page")), pages = (all.size() + 9) / 10;
        if (pg > pages && pages > 0) return with(fail(2, "No more food spots"), "vendorData", new JsonArray(), "totalPage", pages);
        return with(ok(all.isEmpty() ? "No food spots found" : "Food spots"),
                "vendorData", vendorArray(page(all, (pg - 1) * 10, 10)), "totalPage", pages);
    }

    JsonObject getVendorSuggestion(Call c) {
        return getAllVendor(c);
    }

    JsonObject getAllVendorWithMap(Call c) {
        double lat = lat(), lng = lng();
        if (Double.isNaN(lat) || Double.isNaN(lng)) return with(fail(1, "Location missing"), "vendorData", new JsonArray());
        List<Store.Vendor> near = vendorQuery(st.vendors.values(), c.s("searchValue"), c.filter(), "SORT_BY_DISTANCE", lat, lng);
        // the map reads an empty area as errorCode 1 and shows its errstr
        if (near.isEmpty()) return with(fail(1, "No food spots in this area"), "vendorData", new JsonArray());
        return with(ok(near.size() + " food spots nearby"),
                "latitude", lat, "longitude", lng, "range", c.d(10, "range"), "vendorData", vendorArray(near), "totalRecords", near.size());
    }

    private Store.Vendor vendor() {
        return st.vendors.get((int) call.d(0, "vendorID", "vendorId", "id", "linkId", "linkID"));
    }

    JsonObject getVendorDetails(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return fail(1, "Food spot not found");
        JsonArray imgs = new JsonArray();
        int n = 0;
        for (Store.Image i : st.images.values()) {
            if (i.relation.equals("vendor") && i.relationId == v.id) {
                n++;
                imgs.add(imageJson(i));
            }
        }
        String vote = v.votes.get(me.id);
        int up = Collections.frequency(v.votes.values(), "upVote"), down = Collections.frequency(v.votes.values(), "downVote");
        return with(ok(v.name), "vendorData", with(tinyVendor(v), "shortlist", inList(me, 0, v), "uvCount", up, "dvCount", down,
                "uID", v.uID, "myVote", vote == null ? "" : vote, "status", 1, "checkInStatus", v.checkIns.contains(me.id),
                "recomCount", recomCount(v), "imgCount", n, "shortlistCount", shortlistCount(v),
                "checkInCount", v.checkIns.size(), "vendorImage", imgs));
    }

    private JsonArray badges(Store.Vendor v) {
        JsonArray a = new JsonArray();
        JsonObject r = tinyRating(v);
        for (JsonElement e : st.ref("badges")) {
            JsonObject b = e.getAsJsonObject();
            String rule = b.get("rule").getAsString();
            boolean has = rule.equals("claimed") ? !v.managers.isEmpty()
                    : rule.equals("topRated") ? r.get("count").getAsInt() >= 3 && r.get("rating").getAsDouble() >= 4
                    : rule.equals("popular") ? shortlistCount(v) >= 3
                    : rule.equals("new") && System.currentTimeMillis() - v.created < 7L * 86400000;
            if (has) a.add(o("id", b.get("id"), "name", b.get("name"), "image", b.get("image")));
        }
        return a;
    }

    JsonObject fsInfo(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return fail(1, "Food spot not found");
        JsonArray phones = new JsonArray();
        for (String p : v.phones) phones.add(p);
        String full = v.locationName.isEmpty() ? v.shortAddress + ", " + v.city : v.locationName;
        return with(ok(v.name), "data", o("phone", phones, "cuisines", refs("cuisines", v.cuisines),
                "category", st.refById("foodSpotTypes", v.typeId),
                "address", o("full", full, "landMark", v.landmark, "lat", v.lat, "lng", v.lng), "dayTime", v.dayTime,
                "email", "", "url", v.url, "canEdit", !guest(), "about", v.description, "badges", badges(v),
                "tags", refs("serviceTags", v.tags)));
    }

    JsonObject fsRatingRemark(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return fail(1, "Food spot not found");
        float[] g = new float[6];
        int rem = 0;
        List<Store.Rating> rs = new ArrayList<Store.Rating>(v.ratings.values());
        Collections.reverse(rs);
        JsonArray summary = new JsonArray();
        for (Store.Rating r : rs) {
            g[Math.max(1, Math.min(5, Math.round(r.rating)))]++;
            if (r.review.isEmpty() && r.title.isEmpty()) continue;
            rem++;
            if (summary.size() < 5) {
                summary.add(o("user", tinyUser(st.users.get(r.userId)), "title", r.title, "desc", r.review,
                        "postId", String.valueOf(r.postId), "media", null, "type", "rating", "rating", rating(r)));
            }
        }
        return with(ok("Ratings"), "data", o("rating", tinyRating(v), "userRating", rating(v.ratings.get(me.id)),
                "ratingGroups", o("_1", g[1], "_2", g[2], "_3", g[3], "_4", g[4], "_5", g[5]), "rem", rem, "summary", summary));
    }

    JsonObject getVendorServices(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return with(fail(1, "Food spot not found"), "data", new JsonArray());
        JsonArray out = new JsonArray();
        for (JsonElement e : st.ref("serviceProviders")) {
            JsonObject sp = e.getAsJsonObject();
            boolean fits = false;
            for (JsonElement t : sp.getAsJsonArray("forTypes")) fits |= t.getAsInt() == v.typeId;
            if (!fits) continue;
            JsonArray services = new JsonArray();
            for (JsonElement se : sp.getAsJsonArray("services")) {
                JsonObject s = se.getAsJsonObject();
                String url = s.get("url").getAsString().replace("{name}", enc(v.name)).replace("{city}", enc(v.city));
                services.add(o("name", s.get("name"), "logo", s.get("logo"), "url", url));
            }
            out.add(o("type", sp.get("type"), "icon", sp.get("icon"), "services", services));
        }
        return with(ok("Services"), "data", out);
    }

    private static String enc(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private void fillAddress(Store.Vendor v) {
        if (v.shortAddress.isEmpty() || v.city.isEmpty()) {
            Places.Place p = new Places(st).nearest(v.lat, v.lng, 50);
            if (p != null) {
                String[] parts = p.description.split(", ");
                if (v.city.isEmpty()) v.city = parts.length >= 3 ? parts[parts.length - 3] : p.name;
                if (v.shortAddress.isEmpty()) v.shortAddress = parts[0];
            }
        }
        if (v.country.isEmpty()) v.country = "India";
    }

    private JsonArray dayTimes(JsonArray in) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            JsonObject d = e.getAsJsonObject();
            if (d.has("dayName")) {
                String n = d.get("dayName").getAsString().trim().toLowerCase();
                int day = Arrays.asList(DAYS).indexOf(n.length() >= 3 ? n.substring(0, 3) : n);
                if (day < 0) continue;
                JsonArray t = new JsonArray();
                t.add(o("s", clock(d.get("startTime").getAsString()), "e", clock(d.get("endTime").getAsString())));
                out.add(o("day", day, "time", t));
            } else if (d.has("day")) {
                out.add(o("day", d.get("day").getAsInt(), "time", d.has("timings") ? d.get("timings") : d.get("time")));
            }
        }
        return out;
    }

    private static String clock(String ts) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,2}:\\d{2}(:\\d{2})?)").matcher(ts);
        if (!m.find()) return "00:00:00";
        String t = m.group(1);
        if (t.length() <= 5) t += ":00";
        return t.length() == 7 ? "0" + t : t;
    }

    private void recommend(Store.Vendor v, int dishId) {
        Set<Integer> s = v.recs.get(dishId);
        if (s == null) v.recs.put(dishId, s = new LinkedHashSet<Integer>());
        if (s.add(me.id)) st.addActivity(me, "recommend");
    }

    private void addToList(Store.CList l, Store.Vendor v) {
        if (!l.vendors.containsKey(v.id)) l.vendors.put(v.id, System.currentTimeMillis());
    }

    JsonObject createVendor(Call c) {
        String name = c.s("vendorName").trim();
        if (name.isEmpty()) return fail(1, "Enter the food spot's name");
        double lat = c.d(Double.NaN, "latitude"), lng = c.d(Double.NaN, "longitude");
        JsonObject type = st.refById("foodSpotTypes", c.i("vendorTypeID"));
        if (type == null) return fail(1, "Choose the type of food spot");
        // a type that needs no address (addReq "0") may have no point
        if ((Double.isNaN(lat) || Double.isNaN(lng)) && !type.get("addReq").getAsString().equals("0")) return fail(1, "Pick the food spot's location");
        if (type.get("addReq").getAsString().equals("2") && c.s("locationName").trim().isEmpty()) return fail(1, "Enter the address");
        if (type.get("urlReq").getAsString().equals("2") && c.s("url").trim().isEmpty()) return fail(1, "Enter the web address");
        Store.Vendor v = new Store.Vendor();
        v.id = st.id();
        v.name = name;
        v.lat = lat;
        v.lng = lng;
        v.typeId = type.get("id").getAsInt();
        v.uID = me.id;
        v.created = System.currentTimeMillis();
        v.locationName = c.s("locationName").trim();
        v.shortAddress = c.s("shortAddress").trim();
        v.city = c.s("city").trim();
        v.country = c.s("country").trim();
        v.landmark = c.s("landmark").trim();
        v.url = c.s("url").trim();
        v.description = c.s("description").trim();
        v.tags.addAll(c.ids("id", "serviceTags"));
        v.cuisines.addAll(c.ids("catID", "cuisines"));
        for (int i = 1; i < 10; i++) if (!c.s("phone" + i).trim().isEmpty()) v.phones.add(c.s("phone" + i).trim());
        v.dayTime = dayTimes(c.arr("dayTime"));
        fillAddress(v);
        String img = upload("image", "vendor");
        if (img != null) {
            v.image = img;
            addImage(img, "vendor", v.id, false);
        }
        st.vendors.put(v.id, v);
        for (JsonElement e : c.arr("recommendations")) {
            String dn = e.isJsonObject() ? e.getAsJsonObject().get("dishName").getAsString() : e.getAsString();
            if (!dn.trim().isEmpty()) recommend(v, st.dishByName(dn).get("id").getAsInt());
        }
        addToList(list(me.lists[3]), v);
        st.addActivity(me, "discover");
        Store.Post p = new Store.Post();
        p.id = st.id();
        p.author = me.id;
        p.vendorId = v.id;
        p.type = "activity";
        p.action = "discovered";
        p.typeCode = 2 | 4 | 64;
        p.time = System.currentTimeMillis();
        st.posts.put(p.id, p);
        for (int f : st.followersOf(me.id)) st.notify(f, me.id, "discoveredVendor", me.name() + " discovered " + v.name, v.id);
        return with(ok(v.name + " added. Thanks for discovering it!"), "vendorID", v.id, "id", v.id);
    }

    JsonObject vendorUpdateRequest(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return fail(1, "Food spot not found");
        if (guest()) return fail(1, "Sign up to edit food spots");
        String what;
        if (c.has("name")) {
            if (c.s("name").trim().isEmpty()) return fail(1, "Enter a name");
            v.name = c.s("name").trim();
            what = "Name";
        } else if (c.has("description")) {
            v.description = c.s("description").trim();
            what = "Description";
        } else if (c.has("landmark")) {
            v.landmark = c.s("landmark").trim();
            what = "Landmark";
        } else if (c.has("url")) {
            v.url = c.s("url").trim();
            what = "Web address";
        } else if (c.has("vendorTypeID")) {
            if (st.refById("foodSpotTypes", c.i("vendorTypeID")) == null) return fail(1, "Unknown type");
            v.typeId = c.i("vendorTypeID");
            what = "Type";
        } else if (c.has("vendorBadges")) {
            v.tags = c.ids("id", "vendorBadges");
            what = "Services";
        } else if (c.has("category")) {
            v.cuisines = c.ids("id", "category");
            what = "Cuisines";
        } else if (c.has("locationName")) {
            v.locationName = c.s("locationName").trim();
            v.lat = c.d(v.lat, "latitude");
            v.lng = c.d(v.lng, "longitude");
            v.shortAddress = c.s("area").trim();
            v.city = c.s("city").trim();
            v.country = c.s("country").trim();
            fillAddress(v);
            what = "Address";
        } else if (c.flag("isPhoneEdited")) {
            v.phones.clear();
            for (int i = 1; i < 10; i++) if (!c.s("phone" + i).trim().isEmpty()) v.phones.add(c.s("phone" + i).trim());
            what = "Phone numbers";
        } else if (c.has("dayTime")) {
            v.dayTime = dayTimes(c.arr("dayTime"));
            what = "Opening hours";
        } else {
            return fail(1, "Nothing to update");
        }
        v.editors.add(me.id);
        st.addActivity(me, "editFoodspot");
        return with(ok(what + " updated"), "vendorID", v.id);
    }

    JsonObject addVendorImages(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return with(fail(1, "Food spot not found"), "vendorImages", new JsonArray());
        String url = upload("image", "vendor");
        if (url == null) return with(fail(1, "No image received"), "vendorImages", new JsonArray());
        addImage(url, "vendor", v.id, false);
        st.addActivity(me, "addPhoto");
        JsonArray all = new JsonArray();
        for (Store.Image i : st.images.values()) if (i.relation.equals("vendor") && i.relationId == v.id) all.add(imageJson(i));
        return with(ok("Photo added"), "vendorImages", all, "totalRecords", all.size());
    }

    private JsonObject refPage(String key, String listKey, String search) {
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonElement e : st.ref(key)) {
            if (matches(search, e.getAsJsonObject().get("name").getAsString())) hits.add(e.getAsJsonObject());
        }
        int offset = call.i("offset");
        List<JsonObject> pg = call.has("limit") ? page(hits, offset, call.i("limit")) : hits;
        return with(ok(hits.isEmpty() ? "Nothing found" : "List"), listKey, StandInServer.array(pg),
                "totalRecords", hits.size(), "offset", offset);
    }

    JsonObject getFoodspotTypes(Call c) {
        return refPage("foodSpotTypes", "result", "");
    }

    JsonObject getCategory(Call c) {
        return refPage("cuisines", "categoryData", c.s("search", "searchValue"));
    }

    JsonObject getVendorBadges(Call c) {
        return refPage("serviceTags", "result", c.s("searchValue"));
    }

    private boolean nearOrInCity(Store.Vendor v) {
        double lat = lat(), lng = lng();
        if (!call.s("city").isEmpty() && call.s("city").equalsIgnoreCase(v.city)) return true;
        return Double.isNaN(lat) || Double.isNaN(lng) || km(lat, lng, v.lat, v.lng) <= 50;
    }

    JsonObject getPopularCategory(Call c) {
        final Map<Integer, Integer> count = new java.util.HashMap<Integer, Integer>();
        for (Store.Vendor v : st.vendors.values()) {
            if (!nearOrInCity(v)) continue;
            for (int id : v.cuisines) count.put(id, count.containsKey(id) ? count.get(id) + 1 : 1);
        }
        List<Integer> ids = new ArrayList<Integer>(count.keySet());
        Collections.sort(ids, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return count.get(b) - count.get(a);
            }
        });
        return with(ok("Popular cuisines"), "result", refs("cuisines", ids));
    }

    JsonObject getCCDList(Call c) {
        List<Integer> cu = c.ids("id", "cuisineIDs"), di = c.ids("id", "dishIDs"), ca = c.ids("id", "catIDs");
        List<Store.Vendor> match = new ArrayList<Store.Vendor>();
        for (Store.Vendor v : st.vendors.values()) {
            boolean m = false;
            for (int id : cu) m |= v.cuisines.contains(id);
            for (int id : di) m |= v.recs.containsKey(id) && !v.recs.get(id).isEmpty();
            for (int id : ca) m |= v.typeId == id;
            if (m) match.add(v);
        }
        int req = c.i("requestFor");
        JsonArray out = new JsonArray();
        if (req == 2) {
            Set<Integer> ids = new LinkedHashSet<Integer>();
            for (Store.Vendor v : match) ids.addAll(v.cuisines);
            ids.removeAll(cu);
            out = refs("cuisines", new ArrayList<Integer>(ids));
        } else if (req == 4) {
            final Map<Integer, Integer> n = new java.util.HashMap<Integer, Integer>();
            for (Store.Vendor v : match) {
                for (Map.Entry<Integer, Set<Integer>> e : v.recs.entrySet()) {
                    if (di.contains(e.getKey()) || e.getValue().isEmpty()) continue;
                    n.put(e.getKey(), (n.containsKey(e.getKey()) ? n.get(e.getKey()) : 0) + e.getValue().size());
                }
            }
            List<Integer> ids = new ArrayList<Integer>(n.keySet());
            Collections.sort(ids, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    return n.get(b) - n.get(a);
                }
            });
            for (int id : ids) out.add(st.dishes.get(id));
        } else {
            out = refs("cuisines", cu);
            for (int id : di) if (st.dishes.containsKey(id)) out.add(st.dishes.get(id));
            for (int id : ca) {
                JsonObject t = st.refById("foodSpotTypes", id);
                if (t != null) out.add(o("id", id, "name", t.get("name"), "image", t.get("icon"), "description",
                        t.has("description") ? t.get("description") : new JsonPrimitive("")));
            }
            if (out.size() == 0) return with(fail(1, "Not found"), "result", out);
        }
        return with(ok("List"), "result", out);
    }

    JsonObject getPopularRecommendation(Call c) {
        final Map<Integer, Integer> count = new java.util.HashMap<Integer, Integer>(), vendors = new java.util.HashMap<Integer, Integer>();
        final Map<Integer, Double> dist = new java.util.HashMap<Integer, Double>();
        for (Store.Vendor v : st.vendors.values()) {
            if (!nearOrInCity(v)) continue;
            for (Map.Entry<Integer, Set<Integer>> e : v.recs.entrySet()) {
                if (e.getValue().isEmpty()) continue;
                int d = e.getKey();
                count.put(d, (count.containsKey(d) ? count.get(d) : 0) + e.getValue().size());
                vendors.put(d, (vendors.containsKey(d) ? vendors.get(d) : 0) + 1);
                double k = Double.isNaN(lat()) || Double.isNaN(lng()) ? 0 : km(lat(), lng(), v.lat, v.lng);
                if (!dist.containsKey(d) || dist.get(d) > k) dist.put(d, k);
            }
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (JsonObject d : st.dishes.values()) {
            int id = d.get("id").getAsInt();
            String q = c.s("searchValue");
            if ((count.containsKey(id) || !q.isEmpty()) && matches(q, d.get("name").getAsString())) ids.add(id);
        }
        Collections.sort(ids, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return (count.containsKey(b) ? count.get(b) : 0) - (count.containsKey(a) ? count.get(a) : 0);
            }
        });
        JsonArray out = new JsonArray();
        for (int id : ids) {
            out.add(with(recommendation(null, id), "city", c.s("city"), "totalVendor", vendors.containsKey(id) ? vendors.get(id) : 0,
                    "distance", dist.containsKey(id) ? Math.round(dist.get(id) * 100) / 100.0 : 0, "status", 1));
        }
        return with(ok(out.size() == 0 ? "No dishes found" : "Popular dishes"), "result", out, "totalRecords", out.size());
    }

    JsonObject getUserRecommendation(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return with(fail(1, "Food spot not found"), "data", new JsonArray());
        List<Integer> ds = new ArrayList<Integer>();
        for (int d : topDishes(v)) if (matches(c.s("searchValue"), st.dishes.get(d).get("name").getAsString())) ds.add(d);
        JsonArray out = new JsonArray();
        for (int d : page(ds, c.i("offset"), c.has("limit") ? c.i("limit") : 10)) out.add(recommendation(v, d));
        return with(ok(ds.isEmpty() ? "No dishes recommended yet" : "Recommendations"), "data", out,
                "totalRecords", ds.size(), "offset", c.i("offset"));
    }

    JsonObject addUserRecommendation(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return fail(1, "Food spot not found");
        if (c.s("dishName").trim().isEmpty()) return fail(1, "Enter a dish name");
        int d = st.dishByName(c.s("dishName")).get("id").getAsInt();
        recommend(v, d);
        return with(ok("Thanks for your recommendation"), "recomData", recommendation(v, d));
    }

    JsonObject deleteUserRecommendation(Call c) {
        Store.Vendor v = vendor();
        Set<Integer> s = v == null ? null : v.recs.get((int) c.d(0, "recomID"));
        if (s == null || !s.remove(me.id)) return fail(1, "You have not recommended this dish here");
        return ok("Recommendation removed");
    }

    JsonObject getRatingTips(Call c) {
        return with(ok("Rating tips"), "result", st.ref("ratingTips"));
    }

    private Store.Rating rate(Store.Vendor v, float value, String title, String review, String rateQue, String reasons) {
        Store.Rating r = v.ratings.remove(me.id);
        boolean fresh = r == null;
        if (fresh) r = new Store.Rating();
        r.userId = me.id;
        r.rating = value;
        r.title = title;
        r.review = review;
        r.rateQue = rateQue;
        r.reasonCodes = reasons;
        r.time = System.currentTimeMillis();
        v.ratings.put(me.id, r);
        Store.Post p = st.posts.get(r.postId);
        if (p == null) {
            p = new Store.Post();
            p.id = st.id();
            p.author = me.id;
            p.vendorId = v.id;
            p.type = "rating";
            p.action = "rated";
            p.typeCode = 2 | 4 | 8;
            st.posts.put(p.id, p);
            r.postId = p.id;
        }
        p.time = r.time;
        p.rating = r;
        p.title = title;
        p.message = review;
        if (fresh) st.addActivity(me, "rate");
        st.notify(v.uID, me.id, "rate", me.name() + " rated " + v.name, v.id);
        return r;
    }

    JsonObject insertVendorRating(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return fail(1, "Food spot not found");
        float value = (float) c.d(0, "rating");
        if (value < 1 || value > 5) return fail(1, "Choose a rating from 1 to 5");
        rate(v, value, c.s("title").trim(), c.s("description").trim(), c.s("rateQue"), c.s("reasonCodes"));
        return ok("Thanks for rating " + v.name);
    }

    JsonObject addVendorRating(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return fail(1, "Food spot not found");
        double sum = 0;
        int n = 0;
        for (String k : new String[]{"rating1", "rating2", "rating3"}) {
            double x = c.d(0, k);
            if (x > 0) {
                sum += x;
                n++;
            }
        }
        if (n == 0) return fail(1, "Choose a rating");
        Store.Rating old = v.ratings.get(me.id);
        Store.Rating r = rate(v, Math.round(sum / n), old == null ? "" : old.title, old == null ? "" : old.review,
                "", old == null ? "" : old.reasonCodes);
        return with(ok("Thanks for rating " + v.name), "ratingData", rating(r));
    }

    JsonObject upVoteDownVoteVendor(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return fail(1, "Food spot not found");
        if (v.uID == me.id) return fail(1, "You cannot vote for a food spot you discovered");
        String type = c.s("voteType");
        if (!type.equals("upVote") && !type.equals("downVote")) return fail(1, "Unknown vote");
        String before = v.votes.put(me.id, type);
        if (type.equals("downVote")) v.reports.add(o("userID", me.id, "codeId", c.s("codeId"), "reason", c.s("reason")));
        if (type.equals("upVote") && !type.equals(before)) st.notify(v.uID, me.id, "upVote", me.name() + " up voted " + v.name, v.id);
        return ok(type.equals("upVote") ? "Thanks for your vote" : "Thanks, we will look into it");
    }

    JsonObject getReasonCodes(Call c) {
        return with(ok("Reasons"), "result", st.data.getAsJsonObject("reasonCodes")
                .getAsJsonArray(c.s("type").equals("reportPost") ? "reportPost" : "vendor"));
    }

    JsonObject claimVendorByUser(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return fail(1, "Food spot not found");
        if (v.managers.contains(me.id)) return fail(1, "You already manage this food spot");
        Store.Claim cl = new Store.Claim();
        cl.id = st.id();
        cl.userId = me.id;
        cl.vendorId = v.id;
        cl.data = o("claimantName", c.s("claimantName"), "claimantEmail", c.s("claimantEmail"),
                "claimantMobile", c.s("claimantMobile"), "mobile", c.s("mobile"));
        Store.Otp otp = st.otps.get(Store.key(c.s("mobile")));
        cl.approved = c.flag("isOtpVerified") && otp != null && otp.vendorId == v.id && otp.purpose.equals("verified");
        if (cl.approved) v.managers.add(me.id);
        st.claims.put(cl.id, cl);
        return with(ok(cl.approved ? "You now manage " + v.name : "Your claim was submitted for review"),
                "claimId", String.valueOf(cl.id));
    }

    JsonObject addClaimImages(Call c) {
        Store.Claim cl = st.claims.get((int) c.d(0, "claimID"));
        if (cl == null || cl.userId != me.id) return fail(1, "Claim not found");
        String url = upload("identity", "claims");
        if (url == null) return fail(1, "No document received");
        cl.documents.add(url);
        return ok("Document added");
    }

    JsonObject duplicateVendorByUser(Call c) {
        JsonArray a = c.arr("vendorIds");
        if (a.size() < 2) return fail(1, "Choose the original food spot");
        st.duplicates.add(o("userID", me.id, "vendorIds", a));
        return ok("Thanks, we will review the duplicate");
    }

    JsonObject messageByUserForVendor(Call c) {
        Store.Vendor v = vendor();
        if (v == null) return fail(1, "Food spot not found");
        if (c.s("message").trim().isEmpty()) return fail(1, "Write a message");
        st.messages.add(o("vendorID", v.id, "userID", me.id, "subject", c.s("subject"), "message", c.s("message")));
        return ok("Thanks, your message was sent");
    }

    JsonObject getManagedVendorList(Call c) {
        JsonArray a = new JsonArray();
        for (Store.Vendor v : st.vendors.values()) if (v.uID == me.id || v.managers.contains(me.id)) a.add(tinyVendor(v));
        return with(ok(a.size() == 0 ? "You do not manage any food spot" : "Your food spots"), "result", a);
    }

    JsonObject getTemplateData(Call c) {
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonElement e : st.ref("templates")) {
            JsonObject t = e.getAsJsonObject();
            if (!matches(c.s("searchValue"), t.get("title").getAsString(), t.get("description").getAsString())) continue;
            JsonObject f = t.getAsJsonObject("filter");
            List<Store.Vendor> vs = vendorQuery(st.vendors.values(), "", f, "SORT_BY_DISTANCE", lat(), lng());
            hits.add(o("title", t.get("title"), "listTitle", t.get("listTitle"), "description", t.get("description"),
                    "banner", t.get("banner"), "filter", f.toString(), "listID", 0, "vendorIDs", "",
                    "vendorData", vendorArray(page(vs, 0, 10))));
        }
        int offset = c.i("offset");
        return with(ok(hits.isEmpty() ? "No collections found" : "Collections"),
                "data", StandInServer.array(page(hits, offset, c.has("limit") ? c.i("limit") : 10)),
                "totalRecords", hits.size(), "offset", offset);
    }

    JsonObject getCardInformation(Call c) {
        return with(ok("Cards"), "result", new JsonArray());
    }

    // ---------------------------------------------------------------- curated lists

    private boolean visible(Store.CList l) {
        return l.rights == 2 || l.owner == me.id || l.shareSet.contains(me.id)
                || (l.rights == 3 && (st.follows(me.id, l.owner) || st.follows(l.owner, me.id)));
    }

    private JsonObject listJson(Store.CList l) {
        double dist = -1;
        int recom = 0, visits = 0;
        String img = "";
        Map<Integer, Integer> dishes = new java.util.LinkedHashMap<Integer, Integer>();
        for (int vid : l.vendors.keySet()) {
            Store.Vendor v = st.vendors.get(vid);
            if (v == null) continue;
            if (img.isEmpty()) img = vendorImage(v);
            if (!Double.isNaN(lat()) && !Double.isNaN(lng())) {
                double k = km(lat(), lng(), v.lat, v.lng);
                if (dist < 0 || k < dist) dist = k;
            }
            recom += recomCount(v);
            if (inList(me, 2, v)) visits++;
            for (int d : topDishes(v)) if (!dishes.containsKey(d) && dishes.size() < 3) dishes.put(d, vid);
        }
        JsonArray recs = new JsonArray();
        for (Map.Entry<Integer, Integer> e : dishes.entrySet()) recs.add(recommendation(st.vendors.get(e.getValue()), e.getKey()));
        return o("listID", l.id, "name", l.name, "type", l.type, "rights", l.rights, "listImg", img, "isChecked", false,
                "creatorData", tinyUser(st.users.get(l.owner)), "dist", dist < 0 ? 0 : Math.round(dist * 100) / 100.0,
                "recomCount", recom, "visitCount", visits, "vCount", l.vendors.size(), "saved", l.savers.contains(me.id),
                "shared", l.shareSet.contains(me.id), "saveCount", l.savers.size(), "recomData", recs);
    }

    private JsonObject lists(List<Store.CList> ls, boolean cumulative, String emptyMsg) {
        int offset = call.i("offset"), limit = call.has("limit") ? call.i("limit") : 10;
        List<Store.CList> pg = cumulative ? page(ls, 0, offset + limit) : page(ls, offset, limit);
        JsonArray a = new JsonArray();
        for (Store.CList l : pg) a.add(listJson(l));
        return with(ok(ls.isEmpty() ? emptyMsg : "Lists"), "curatedList", a, "totalRecords", ls.size(),
                "page", offset / Math.max(1, limit));
    }

    private List<Store.CList> findLists(String search, boolean publicOnly, Integer owner, Integer sharedWith, Integer savedBy) {
        List<Store.CList> out = new ArrayList<Store.CList>();
        for (Store.CList l : st.lists.values()) {
            if (!visible(l) || (publicOnly && l.rights != 2)) continue;
            if (owner != null && l.owner != owner) continue;
            if (sharedWith != null && !l.shareSet.contains(sharedWith)) continue;
            if (savedBy != null && !l.savers.contains(savedBy)) continue;
            List<String> words = new ArrayList<String>(Arrays.asList(l.name, st.users.get(l.owner).name()));
            for (int v : l.vendors.keySet()) if (st.vendors.containsKey(v)) words.add(st.vendors.get(v).name);
            if (matches(search, words.toArray(new String[0]))) out.add(l);
        }
        return out;
    }

    JsonObject getPopularCuratedList(Call c) {
        List<Store.CList> ls = findLists(c.s("searchValue"), true, null, null, null);
        final Map<Integer, Double> near = new java.util.HashMap<Integer, Double>();
        for (Store.CList l : ls) near.put(l.id, listJson(l).get("dist").getAsDouble());
        Collections.sort(ls, new Comparator<Store.CList>() {
            @Override
            public int compare(Store.CList a, Store.CList b) {
                if (a.vendors.isEmpty() != b.vendors.isEmpty()) return a.vendors.isEmpty() ? 1 : -1;
                if (a.savers.size() != b.savers.size()) return b.savers.size() - a.savers.size();
                return Double.compare(near.get(a.id), near.get(b.id));
            }
        });
        return lists(ls, true, "No public lists yet");
    }

    JsonObject getUserCuratedList(Call c) {
        Store.User u = user("userID");
        if (u == null) u = me;
        return lists(findLists(c.s("searchValue"), false, u.id, null, null), true, "No lists yet");
    }

    JsonObject getSharedCuratedList(Call c) {
        Store.User u = user("userID");
        if (u == null) u = me;
        return lists(findLists(c.s("searchValue"), false, null, u.id, null), true, "No lists shared yet");
    }

    JsonObject getSavedCuratedList(Call c) {
        Store.User u = user("userID");
        if (u == null) u = me;
        return lists(findLists(c.s("searchValue"), false, null, null, u.id), true, "No saved lists yet");
    }

    JsonObject getSharedAndMineCuratedList(Call c) {
        List<Store.CList> ls = new ArrayList<Store.CList>();
        for (Store.CList l : st.lists.values()) if (l.owner == me.id || l.shareSet.contains(me.id)) ls.add(l);
        return lists(ls, false, "No lists yet");
    }

    JsonObject searchCuratedList(Call c) {
        return lists(findLists(c.s("searchValue"), false, null, null, null), true, "No lists found");
    }

    private Store.CList listArg() {
        return st.lists.get((int) call.d(0, "listID"));
    }

    JsonObject getCuratedListDetails(Call c) {
        Store.CList l = listArg();
        if (l == null || !visible(l)) return with(fail(1, "List not found"), "vendorData", new JsonArray());
        List<Store.Vendor> vs = new ArrayList<Store.Vendor>();
        for (int vid : l.vendors.keySet()) if (st.vendors.containsKey(vid)) vs.add(0, st.vendors.get(vid));
        int offset = c.i("offset");
        List<Store.Vendor> pg = c.has("limit") ? page(vs, offset, c.i("limit")) : vs;
        return with(ok(vs.isEmpty() ? "This list is empty" : l.name), "vendorData", vendorArray(pg),
                "totalRecords", vs.size(), "offset", offset);
    }

    JsonObject getCuratedListDetail(Call c) {
        return getCuratedListDetails(c);
    }

    JsonObject createCuratedList(Call c) {
        String name = c.s("listName", "name").trim();
        if (c.has("listID") && !c.s("listID").isEmpty() && c.d(0, "listID") != 0) {
            Store.CList l = listArg();
            if (l == null || l.owner != me.id || l.type != 5) return fail(1, "You can only edit your own lists");
            if (!name.isEmpty()) l.name = name;
            if (c.has("visibleTo")) l.rights = c.i("visibleTo");
            return with(ok("List updated"), "listID", l.id);
        }
        if (name.isEmpty()) return fail(1, "Enter a name for the list");
        Store.CList l = new Store.CList();
        l.id = st.id();
        l.owner = me.id;
        l.type = 5;
        l.rights = c.has("visibleTo") ? c.i("visibleTo") : c.has("rights") ? c.i("rights") : 2;
        l.name = name;
        l.created = System.currentTimeMillis();
        st.lists.put(l.id, l);
        if (l.rights != 1) {
            for (int f : st.followersOf(me.id)) st.notify(f, me.id, "createdList", me.name() + " created the list " + name, l.id);
        }
        return with(ok("List created"), "listID", l.id, "id", l.id);
    }

    JsonObject deleteCuratedList(Call c) {
        Store.CList l = listArg();
        if (l == null || l.owner != me.id) return fail(1, "You can only delete your own lists");
        if (l.type != 5) return fail(1, "This list cannot be deleted");
        st.lists.remove(l.id);
        return ok("List deleted");
    }

    JsonObject AddVendorToCuratedList(Call c) {
        Store.CList l = listArg();
        if (l == null) return fail(1, "List not found");
        if (l.owner != me.id && !l.shareSet.contains(me.id)) return fail(1, "You cannot add to this list");
        List<Integer> ids = c.ids("vendorID", "vendorIDs", "vendorID");
        if (ids.isEmpty()) return fail(1, "Choose a food spot");
        Store.CList old = c.s("oldListID").isEmpty() ? null : st.lists.get((int) c.d(0, "oldListID"));
        int added = 0;
        for (int id : ids) {
            Store.Vendor v = st.vendors.get(id);
            if (v == null) continue;
            addToList(l, v);
            added++;
            if (old != null && old != l && (old.owner == me.id || old.shareSet.contains(me.id))) old.vendors.remove(id);
        }
        if (added == 0) return fail(1, "Food spot not found");
        if (l.type != 0) {
            Set<Integer> to = new LinkedHashSet<Integer>(l.savers);
            to.addAll(l.shareSet);
            to.add(l.owner);
            for (int u : to) st.notify(u, me.id, "addVendorToList", me.name() + " added a food spot to " + l.name, l.id);
        }
        return ok("Added to " + l.name);
    }

    JsonObject deleteVendorFromCuratedList(Call c) {
        Store.CList l = listArg();
        if (l == null) return fail(1, "List not found");
        if (l.owner != me.id && !l.shareSet.contains(me.id)) return fail(1, "You cannot change this list");
        if (l.vendors.remove((int) c.d(0, "vendorID", "vendorId")) == null) return fail(1, "This food spot is not in the list");
        return ok("Removed from " + l.name);
    }

    JsonObject saveCuratedList(Call c) {
        Store.CList l = listArg();
        if (l == null || !visible(l)) return fail(1, "List not found");
        if (l.owner == me.id) return fail(1, "This is your own list");
        l.savers.add(me.id);
        return ok("Saved Successfully");
    }

    JsonObject removeSavedList(Call c) {
        Store.CList l = listArg();
        if (l == null || !l.savers.remove(me.id)) return fail(1, "This list is not saved");
        return ok("List removed from saved");
    }

    JsonObject unshareCuratedList(Call c) {
        Store.CList l = listArg();
        if (l == null || !l.shareSet.remove(me.id)) return fail(1, "This list is not shared with you");
        return ok("List removed");
    }

    JsonObject shareAndEditCuratedList(Call c) {
        Store.CList l = listArg();
        if (l == null || l.owner != me.id) return fail(1, "You can only share your own lists");
        if (c.has("visibility")) l.rights = c.i("visibility");
        for (JsonElement e : c.arr("shareWith")) {
            JsonObject s = e.getAsJsonObject();
            int uid = (int) s.get("userID").getAsDouble();
            if (!st.users.containsKey(uid)) continue;
            if (s.has("isShare") && s.get("isShare").getAsString().matches("1|true")) {
                if (l.shareSet.add(uid)) st.notify(uid, me.id, "createdList", me.name() + " shared the list " + l.name + " with you", l.id);
            } else {
                l.shareSet.remove(uid);
            }
        }
        return ok("List Shared Successfully");
    }

    private List<Store.User> circle(Store.User u) {
        Set<Integer> ids = new LinkedHashSet<Integer>(st.followersOf(u.id));
        ids.addAll(st.followingOf(u.id));
        ids.remove(u.id);
        return users(ids);
    }

    JsonObject getFollowersFollwoingGroupFriendUsers(Call c) {
        JsonObject r = userList(circle(me), "No followers or followings yet");
        Store.CList l = listArg();
        for (JsonElement e : r.getAsJsonArray("userData")) {
            JsonObject u = e.getAsJsonObject();
            boolean sh = l != null && l.shareSet.contains(u.get("id").getAsInt());
            u.addProperty("shared", sh);
            u.addProperty("isSelected", sh);
        }
        return r;
    }

    // ---------------------------------------------------------------- events

    private boolean invited(Store.Event e, int uid) {
        return e.invitees.contains(uid) || (e.invitedAll && st.follows(uid, e.owner));
    }

    private JsonObject eventJson(Store.Event e) {
        return o("eventID", String.valueOf(e.id), "userID", String.valueOf(e.owner), "eventName", e.name,
                "locationName", e.locationName, "shortAddress", e.shortAddress, "city", e.city, "country", e.country,
                "image", e.image, "from", e.from, "to", e.to, "joinedUsers", e.joined.size(),
                "isJoined", e.joined.contains(me.id) ? "yes" : "no", "eventType", e.visibility.equals("public") ? 1 : 2);
    }

    JsonObject getEventList(Call c) {
        String type = c.s("type"), now = now();
        List<Store.Event> hits = new ArrayList<Store.Event>();
        for (Store.Event e : st.events.values()) {
            boolean in = type.equals("invited") ? invited(e, me.id) && e.owner != me.id
                    : type.equals("joined") ? e.joined.contains(me.id)
                    : type.equals("mine") ? e.owner == me.id
                    : e.to.compareTo(now) > 0 && (e.visibility.equals("public") || e.owner == me.id || invited(e, me.id));
            if (in && matches(c.s("searchValue"), e.name, e.locationName, e.shortAddress, e.city)) hits.add(e);
        }
        Collections.sort(hits, new Comparator<Store.Event>() {
            @Override
            public int compare(Store.Event a, Store.Event b) {
                return a.from.compareTo(b.from);
            }
        });
        if (!type.equals("upcoming")) Collections.reverse(hits);
        int offset = c.i("offset");
        JsonArray a = new JsonArray();
        for (Store.Event e : page(hits, offset, 10)) a.add(eventJson(e));
        return with(ok(hits.isEmpty() ? "No events" : "Events"), "result", a, "totalRecords", hits.size(),
                "offset", offset + a.size(), "eventType", 0);
    }

    private JsonObject saveEvent(Store.Event e, boolean fresh) {
        String name = call.s("eventName").trim(), from = call.s("from").trim(), to = call.s("to").trim();
        if (name.isEmpty()) return fail(1, "Enter the event's name");
        if (from.isEmpty() || to.isEmpty() || from.compareTo(to) >= 0) return fail(1, "The event must end after it starts");
        e.name = name;
        e.from = from;
        e.to = to;
        e.description = call.s("description");
        e.locationName = call.s("locationName");
        e.lat = call.d(e.lat, "latitude");
        e.lng = call.d(e.lng, "longitude");
        e.shortAddress = call.s("area");
        e.city = call.s("city");
        e.country = call.s("country");
        if (e.shortAddress.isEmpty() || e.city.isEmpty()) {
            Places.Place p = new Places(st).nearest(e.lat, e.lng, 50);
            if (p != null) {
                String[] parts = p.description.split(", ");
                if (e.shortAddress.isEmpty()) e.shortAddress = parts[0];
                if (e.city.isEmpty()) e.city = parts.length >= 3 ? parts[parts.length - 3] : p.name;
                if (e.country.isEmpty()) e.country = "India";
            }
        }
        e.visibility = call.s("visibility").equals("private") ? "private" : "public";
        e.invitedAll = call.s("invitedTo").equalsIgnoreCase("All");
        Set<Integer> before = new HashSet<Integer>(e.invitees);
        e.invitees.clear();
        for (int id : call.ids("inviteesID", "invitors")) if (st.users.containsKey(id)) e.invitees.add(id);
        e.exhibitors.clear();
        for (int id : call.ids("exhibitorID", "exhibitors")) if (st.vendors.containsKey(id)) e.exhibitors.add(id);
        String img = upload("image", "event");
        if (img != null) e.image = img;
        if (fresh) st.events.put(e.id, e);
        return with(ok(fresh ? "Event created" : "Event updated"), "id", e.id);
    }

    JsonObject createEvent(Call c) {
        Store.Event e = new Store.Event();
        e.id = st.id();
        e.owner = me.id;
        return saveEvent(e, true);
    }

    private Store.Event eventArg() {
        return st.events.get((int) call.d(0, "eventID"));
    }

    JsonObject updateEvent(Call c) {
        Store.Event e = eventArg();
        if (e == null || e.owner != me.id) return fail(1, "You can only edit your own events");
        return saveEvent(e, false);
    }

    JsonObject joinEvent(Call c) {
        Store.Event e = eventArg();
        if (e == null || !(e.visibility.equals("public") || invited(e, me.id) || e.owner == me.id)) return fail(1, "Event not found");
        e.joined.add(me.id);
        return ok("You joined " + e.name);
    }

    JsonObject unJoinEvent(Call c) {
        Store.Event e = eventArg();
        if (e == null || !e.joined.remove(me.id)) return fail(1, "You have not joined this event");
        return ok("You left " + e.name);
    }

    JsonObject getInvitees(Call c) {
        Store.Event e = eventArg();
        List<Store.User> us = e != null ? users(e.invitees) : circle(me);
        JsonArray a = new JsonArray();
        for (Store.User u : us) {
            if (!matches(c.s("searchValue"), u.name(), u.uName)) continue;
            JsonObject t = tinyUser(u);
            t.remove("id");
            boolean sel = e != null;
            a.add(with(t, "userID", u.id, "userName", u.uName, "isShared", sel ? 1 : 0, "isSelected", sel,
                    "isFollowing", st.follows(me.id, u.id)));
        }
        return with(ok(a.size() == 0 ? "Nobody found" : "People"), "result", a, "totalRecords", a.size());
    }

    private JsonObject exhibitor(Store.Vendor v) {
        JsonObject j = vendorJson(v, lat(), lng());
        JsonArray badges = new JsonArray();
        for (JsonElement b : badges(v)) {
            JsonObject bo = b.getAsJsonObject();
            badges.add(o("id", bo.get("id"), "badgeName", bo.get("name"), "image", bo.get("image")));
        }
        return with(j, "vendorID", v.id, "vendorName", v.name, "shortAddress", v.shortAddress, "locationName", v.locationName,
                "latitude", v.lat, "longitude", v.lng, "globalRating", j.getAsJsonObject("rating").get("rating"),
                "popularity", popularity(v), "profile", "", "userExperienceCount", v.ratings.size(), "badges", badges);
    }

    JsonObject getExhibitors(Call c) {
        Store.Event e = c.s("eventID").isEmpty() ? null : eventArg();
        if (!c.s("eventID").isEmpty() && e == null) return with(fail(1, "Event not found"), "vendorData", new JsonArray());
        List<Store.Vendor> vs = new ArrayList<Store.Vendor>();
        for (Store.Vendor v : e != null ? vendorsOf(e.exhibitors) : st.vendors.values()) {
            if (matches(c.s("searchValue"), v.name, v.shortAddress, v.city)) vs.add(v);
        }
        List<Store.Vendor> pg = e != null ? vs : page(vs, c.i("offset"), 10);
        JsonArray a = new JsonArray();
        for (Store.Vendor v : pg) a.add(exhibitor(v));
        return with(ok(vs.isEmpty() ? "No food spots" : "Exhibitors"), "vendorData", a, "totalPage", (vs.size() + 9) / 10);
    }

    private List<Store.Vendor> vendorsOf(Collection<Integer> ids) {
        List<Store.Vendor> out = new ArrayList<Store.Vendor>();
        for (int id : ids) if (st.vendors.containsKey(id)) out.add(st.vendors.get(id));
        return out;
    }

    JsonObject getEventDetails(Call c) {
        Store.Event e = eventArg();
        if (e == null) return fail(1, "Event not found");
        Store.User owner = st.users.get(e.owner);
        JsonArray inv = new JsonArray();
        for (Store.User u : users(e.invitees)) inv.add(o("userID", u.id, "name", u.name(), "image", u.image, "isShared", 1));
        JsonArray ex = new JsonArray();
        for (Store.Vendor v : vendorsOf(e.exhibitors)) ex.add(exhibitor(v));
        return with(ok(e.name), "result", o("eventID", String.valueOf(e.id), "eventName", e.name, "userID", String.valueOf(e.owner),
                "userImage", owner.image, "userName", owner.name(), "description", e.description, "locationName", e.locationName,
                "shortAddress", e.shortAddress, "city", e.city, "country", e.country, "image", e.image, "from", e.from,
                "to", e.to, "invitees", inv, "inviteesCount", inv.size(), "exhibitors", ex, "exhibitorsCount", ex.size(),
                "visibility", e.visibility));
    }

    JsonObject postEventComment(Call c) {
        Store.Event e = eventArg();
        if (e == null) return fail(1, "Event not found");
        if (c.s("comment").trim().isEmpty()) return fail(1, "Write a comment first");
        e.comments.add(o("userID", me.id, "comment", c.s("comment").trim(), "time", System.currentTimeMillis()));
        return ok("Comment posted");
    }

    JsonObject getEventComments(Call c) {
        Store.Event e = eventArg();
        if (e == null) return with(fail(1, "Event not found"), "result", new JsonArray());
        JsonArray a = new JsonArray();
        for (JsonObject cm : e.comments) {
            Store.User u = st.users.get(cm.get("userID").getAsInt());
            a.add(o("time", ago(cm.get("time").getAsLong()), "userID", u.id, "name", u.name(), "image", u.image,
                    "comment", cm.get("comment"), "hashTag", ""));
        }
        return with(ok("Comments"), "result", a, "totalPage", (a.size() + 9) / 10);
    }

    JsonObject getInterestedUsers(Call c) {
        Store.Event e = eventArg();
        if (e == null) return with(fail(1, "Event not found"), "result", new JsonArray());
        JsonArray a = new JsonArray();
        for (Store.User u : users(e.joined)) {
            a.add(o("userID", u.id, "vaType", "", "vendorID", 0, "points", st.points(u), "isFollowing", st.follows(me.id, u.id),
                    "userData", tinyUser(u)));
        }
        return with(ok("Interested people"), "result", a);
    }

    // ---------------------------------------------------------------- users, social graph, contacts

    private boolean setFollow(Store.User other, boolean on) {
        if (on) {
            if (!st.followingOf(me.id).add(other.id)) return false;
            st.notify(other.id, me.id, "follower", me.name() + " started following you", me.id);
            return true;
        }
        return st.followingOf(me.id).remove(other.id);
    }

    JsonObject addRemoveFollowers(Call c) {
        Store.User other = user("followeeID");
        if (other == null) return fail(1, "User not found");
        if (other.id == me.id) return fail(1, "You cannot follow yourself");
        boolean on = c.flag("status");
        setFollow(other, on);
        JsonObject d = o("followerID", me.id, "followeeID", other.id, "status", on ? 1 : 0);
        return with(ok(on ? "You are following " + other.name() : "You unfollowed " + other.name()),
                "followerData", d, "followingData", d);
    }

    JsonObject followAllUsers(Call c) {
        Set<Integer> ids = new LinkedHashSet<Integer>(c.ids("userID", "followIds"));
        if (!c.has("followIds")) {
            for (JsonObject ct : me.contacts) {
                Store.User u = contactUser(ct);
                if (u != null) ids.add(u.id);
            }
            for (Map.Entry<String, Set<String>> e : me.socialFriends.entrySet()) {
                for (Store.User u : st.users.values()) if (e.getValue().contains(u.social.get(e.getKey()))) ids.add(u.id);
            }
        }
        int n = 0;
        for (int id : ids) {
            Store.User u = st.users.get(id);
            if (u != null && u.id != me.id && setFollow(u, true)) n++;
        }
        return ok(n == 0 ? "You already follow everyone here" : "You are now following " + n + (n == 1 ? " person" : " people"));
    }

    JsonObject getConnectedUsers(Call c) {
        Store.User u = user("otherUserID");
        if (u == null) u = me;
        boolean followers = c.s("type").equals("follower");
        return userList(users(followers ? st.followersOf(u.id) : st.followingOf(u.id)),
                followers ? "No followers yet" : "Not following anyone yet");
    }

    JsonObject getSuggestedUsers(Call c) {
        final Map<Integer, Integer> score = new java.util.HashMap<Integer, Integer>();
        List<Store.User> cands = new ArrayList<Store.User>();
        for (Store.User u : st.users.values()) {
            if (u.id == me.id || st.follows(me.id, u.id) || (u.regType & 16) != 0) continue;
            int s = 0;
            for (int f : st.followingOf(me.id)) if (st.follows(f, u.id)) s++;
            score.put(u.id, s * 1000 + st.followersOf(u.id).size() * 10 + postCount(u));
            cands.add(u);
        }
        Collections.sort(cands, new Comparator<Store.User>() {
            @Override
            public int compare(Store.User a, Store.User b) {
                return score.get(b.id) - score.get(a.id);
            }
        });
        return userList(cands, "No suggestions right now");
    }

    JsonObject getAllUserList(Call c) {
        List<Store.User> all = new ArrayList<Store.User>();
        for (Store.User u : st.users.values()) if (u.id != me.id && (u.regType & 16) == 0) all.add(u);
        return userList(all, "No people found");
    }

    JsonObject getTagFriendList(Call c) {
        JsonObject r = userList(circle(me), "No friends to tag");
        for (JsonElement e : r.getAsJsonArray("userData")) e.getAsJsonObject().addProperty("canTag", true);
        return r;
    }

    JsonObject getSocialFriendList(Call c) {
        Set<String> ids = me.socialFriends.get(c.s("type"));
        List<Store.User> us = new ArrayList<Store.User>();
        if (ids != null) for (Store.User u : st.users.values()) if (u.id != me.id && ids.contains(u.social.get(c.s("type")))) us.add(u);
        return userList(us, "None of your friends are here yet. Invite them!");
    }

    private Store.User contactUser(JsonObject ct) {
        for (Store.User u : st.users.values()) {
            if (u.id == me.id) continue;
            String m = ct.has("mobile") ? ct.get("mobile").getAsString() : "", e = ct.has("email") ? ct.get("email").getAsString() : "";
            if (Store.phoneEq(m, u.phone) || (!e.isEmpty() && e.equalsIgnoreCase(u.email))) return u;
        }
        return null;
    }

    JsonObject saveContacts(Call c) {
        int n = 0;
        for (JsonElement e : c.arr("contacts", "contactList", "data")) {
            if (!e.isJsonObject()) continue;
            JsonObject in = e.getAsJsonObject();
            String name = in.has("name") ? in.get("name").getAsString() : "";
            // the contacts sync sends {id, name, contact}: one phone number or e-mail address a row
            String contact = in.has("contact") ? in.get("contact").getAsString() : "";
            String mobile = contact.contains("@") ? "" : contact;
            String email = contact.contains("@") ? contact : "";
            me.contacts.add(o("id", st.id(), "name", name, "mobile", mobile, "email", email));
            n++;
        }
        // answered with the contacts' status, whose users the sync keeps under the app's account
        return with(getContactsStatus(c), "errstr", n + " contacts saved");
    }

    JsonObject showContactSyng(Call c) {
        return with(ok("Contacts"), "showContactSync", me.contacts.isEmpty() ? 1 : 0);
    }

    JsonObject getContactsStatus(Call c) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        int on = 0;
        for (JsonObject ct : me.contacts) {
            Store.User u = contactUser(ct);
            String mobile = ct.get("mobile").getAsString(), email = ct.get("email").getAsString();
            boolean inv = me.invited.contains(Store.key(mobile)) || (!email.isEmpty() && me.invited.contains(Store.key(email)));
            int follow = u != null ? follow(u) : inv ? 4 : 0;
            JsonObject r = o("id", ct.get("id"), "name", ct.get("name"), "uID", u == null ? 0 : u.id,
                    "image", u == null ? "" : u.image, "uName", u == null ? "" : u.uName, "email", email, "mobile", mobile,
                    "follow", follow, "status", follow, "canTag", false, "isSelected", false, "userExist", u != null,
                    "shared", false, "invite", inv ? 1 : 0);
            if (u != null) {
                rows.add(on++, r);
            } else {
                rows.add(r);
            }
        }
        int offset = c.i("offset");
        List<JsonObject> pg = c.has("limit") ? page(rows, offset, c.i("limit")) : rows;
        return with(ok(rows.isEmpty() ? "No contacts synced yet" : "Contacts"), "result", StandInServer.array(pg),
                "otherContact", rows.size() - on, "nounsContact", on, "totalRecords", rows.size(), "offset", offset);
    }

    JsonObject getDirtyContactsList(Call c) {
        return getContactsStatus(c);
    }

    JsonObject inviteContacts(Call c) {
        List<String> to = new ArrayList<String>();
        if (c.s("invite").equals("all")) {
            for (JsonObject ct : me.contacts) {
                if (contactUser(ct) != null) continue;
                String m = ct.get("mobile").getAsString();
                to.add(m.isEmpty() ? ct.get("email").getAsString() : m);
            }
        } else {
            if (!c.s("mobile").trim().isEmpty()) to.add(c.s("mobile").trim());
            if (!c.s("email").trim().isEmpty()) to.add(c.s("email").trim());
        }
        int n = 0;
        for (String t : to) {
            if (t.isEmpty()) continue;
            if (me.invited.add(Store.key(t))) {
                n++;
                st.addActivity(me, "invite");
            }
            st.outbox.add("Invitation to " + t + " from " + me.name() + ": " + server.url() + "/invite?referralID=" + me.id);
        }
        if (to.isEmpty()) return fail(1, "Nobody to invite");
        return ok(n == 0 ? "Invitation sent again" : n == 1 ? "Invitation sent" : n + " invitations sent");
    }

    JsonObject getLeaderboardDetails(Call c) {
        List<Store.User> us = new ArrayList<Store.User>();
        if (c.s("tab").equals("tvFollow")) {
            us.add(me);
            us.addAll(users(st.followingOf(me.id)));
        } else {
            for (Store.User u : st.users.values()) if ((u.regType & 16) == 0) us.add(u);
        }
        final Map<Integer, Integer> pts = new java.util.HashMap<Integer, Integer>();
        for (Store.User u : us) pts.put(u.id, st.points(u));
        Collections.sort(us, new Comparator<Store.User>() {
            @Override
            public int compare(Store.User a, Store.User b) {
                return pts.get(b.id) - pts.get(a.id);
            }
        });
        JsonArray a = new JsonArray();
        for (int i = 0; i < us.size(); i++) {
            Store.User u = us.get(i);
            if (i >= 50 && u.id != me.id) continue;
            String img = u.image.substring(u.image.lastIndexOf('/') + 1);
            a.add(o("userID", String.valueOf(u.id), "name", u.name(), "image", img, "rank", i + 1, "points", pts.get(u.id)));
        }
        return with(ok("Leaderboard"), "users", a);
    }

    JsonObject getUserPointsInGroup(Call c) {
        Store.User u = user("otherUserID");
        if (u == null) u = me;
        JsonObject table = st.data.getAsJsonObject("points");
        JsonArray rows = new JsonArray();
        int bonusCount = 0, bonus = 0;
        for (Map.Entry<String, Integer> e : u.activity.entrySet()) {
            if (!table.has(e.getKey()) || e.getKey().equals("Bonus Points")) {
                bonusCount += e.getValue();
                bonus += e.getValue() * table.get("Bonus Points").getAsInt();
            }
        }
        for (Map.Entry<String, JsonElement> t : table.entrySet()) {
            if (t.getKey().equals("Bonus Points")) continue;
            Integer n = u.activity.get(t.getKey());
            rows.add(o("activity", t.getKey(), "point", String.valueOf((n == null ? 0 : n) * t.getValue().getAsInt()),
                    "totalCount", String.valueOf(n == null ? 0 : n)));
        }
        rows.add(o("activity", "Bonus Points", "point", String.valueOf(bonus), "totalCount", String.valueOf(bonusCount)));
        JsonObject lv = level(u);
        String[] range = lv.get("range").getAsString().split("-");
        return with(ok("Points"), "userData", o("name", u.name(), "userName", u.uName, "level", lv.get("level"),
                "range", lv.get("range"), "points", lv.get("points"), "lowerRange", range[0], "upperRange", range[1]),
                "result", rows);
    }

    // ---------------------------------------------------------------- notifications, settings, cities

    JsonObject getNotifications(Call c) {
        List<Store.Notification> mine = new ArrayList<Store.Notification>();
        for (Store.Notification n : st.notifications) if (n.to == me.id) mine.add(0, n);
        int offset = c.i("offset");
        JsonArray a = new JsonArray();
        for (Store.Notification n : page(mine, offset, c.has("limit") ? c.i("limit") : 10)) {
            Store.User from = st.users.get(n.from);
            a.add(o("id", String.valueOf(n.id), "type", n.type, "text", n.text, "read", n.read, "time", ago(n.time),
                    "senderData", from == null ? null : tinyUser(from), "linkID", n.linkId,
                    "isFollowingExist", from != null && st.follows(me.id, from.id)));
        }
        return with(ok(mine.isEmpty() ? "No notifications yet" : "Notifications"), "result", a, "unreadCount", unread(),
                "totalRecords", mine.size(), "offset", offset);
    }

    JsonObject updateNotificationStatus(Call c) {
        Set<Integer> ids = new HashSet<Integer>(c.ids("id", "notificationIDs"));
        int n = 0;
        for (Store.Notification x : st.notifications) {
            if (x.to == me.id && ids.contains(x.id) && !x.read) {
                x.read = true;
                n++;
            }
        }
        return ok(n + " marked read");
    }

    JsonObject getSettingData(Call c) {
        return with(ok("Settings"), "settingData", o("pushNotification", me.push, "emailNotification", me.mail));
    }

    JsonObject settingManager(Call c) {
        String v = c.flag("flag") ? "1" : "0";
        if (c.s("type").equals("push")) me.push = v;
        else if (c.s("type").equals("email")) me.mail = v;
        else return fail(1, "Unknown setting");
        return ok((c.s("type").equals("push") ? "Push" : "Email") + " notifications turned " + (v.equals("1") ? "on" : "off"));
    }

    private JsonObject locality(JsonObject src, String type, int areaCount) {
        return o("id", src.get("id"), "name", src.get("name"), "type", type, "image", src.has("image") ? src.get("image") : new JsonPrimitive(""),
                "lat", src.get("lat").getAsString(), "lng", src.get("lng").getAsString(), "zipCode", src.get("zipCode").getAsString(),
                "areaCount", areaCount);
    }

    JsonObject getCityData(Call c) {
        String type = c.s("type");
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement ce : st.ref("cities")) {
            JsonObject city = ce.getAsJsonObject();
            JsonArray areas = city.getAsJsonArray("areas");
            if (type.equals("city")) {
                if (c.s("code").isEmpty() || c.s("code").equalsIgnoreCase("IN")) rows.add(locality(city, "City", areas.size()));
            } else if (type.equals("area")) {
                if (city.get("id").getAsInt() == c.i("cityID")) for (JsonElement a : areas) rows.add(locality(a.getAsJsonObject(), "Area", 0));
            } else if (type.equals("popular")) {
                boolean hit = city.get("zipCode").getAsString().equals(c.s("code"));
                for (JsonElement a : areas) hit |= a.getAsJsonObject().get("zipCode").getAsString().equals(c.s("code"));
                if (!hit) continue;
                List<JsonObject> as = new ArrayList<JsonObject>();
                for (JsonElement a : areas) as.add(a.getAsJsonObject());
                Collections.sort(as, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("popularity").getAsInt() - a.get("popularity").getAsInt();
                    }
                });
                for (JsonObject a : as) rows.add(locality(a, "Area", 0));
            }
        }
        int offset = c.i("offset");
        return with(ok(rows.isEmpty() ? "No places found" : "Places"),
                "data", StandInServer.array(page(rows, offset, c.has("limit") ? c.i("limit") : 10)),
                "totalRecords", rows.size(), "offset", offset);
    }

    // ---------------------------------------------------------------- chat (/message10)

    JsonObject chat(Call call) {
        this.call = call;
        me = caller(call, false);
        if (me == null) return fail(6, "Your session has expired. Please log in again.");
        String m = call.s("method");
        if (m.equals("sendMessage")) {
            if (!st.users.containsKey((int) call.d(0, "to"))) return fail(1, "Unknown recipient");
            JsonObject msg = o("from", String.valueOf(me.id), "to", call.s("to"), "message", call.s("message"),
                    "createdAtTime", call.params.get("createdAtTime"), "key", call.s("key"));
            st.messages.add(with(msg, "_chat", true));
            return ok("Message sent");
        }
        if (m.equals("getMessages")) {
            String since = call.s("since");
            JsonArray out = new JsonArray();
            for (JsonObject msg : st.messages) {
                if (!msg.has("_chat")) continue;
                String mine = String.valueOf(me.id);
                if (!msg.get("from").getAsString().equals(mine) && !msg.get("to").getAsString().equals(mine)) continue;
                JsonElement t = msg.get("createdAtTime");
                if (!since.isEmpty() && t != null && !t.isJsonNull() && !newer(t.getAsString(), since)) continue;
                JsonObject copy = new JsonObject();
                for (String k : new String[]{"from", "to", "message", "createdAtTime", "key"}) copy.add(k, msg.get(k));
                Store.User from = st.users.get(msg.get("from").getAsInt());
                out.add(with(copy, "senderName", from == null ? "" : from.name()));
            }
            return with(ok("Messages"), "result", out);
        }
        return fail(1, "Unknown method " + m);
    }

    private static boolean newer(String t, String since) {
        try {
            return Double.parseDouble(t) > Double.parseDouble(since);
        } catch (NumberFormatException e) {
            return t.compareTo(since) > 0;
        }
    }
}
