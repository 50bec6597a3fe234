// Stand-in for the app's backend, written from the client's requests: the in-memory store of the
// replacement server (users, sessions, OTPs, follows, food spots, posts, lists, events, notifications,
// uploaded files) and the reference data read from data.json at start.
package com.elvolia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Store {

    static class User {
        int id;
        String firstName = "", lastName = "", uName = "", email = "", phone = "", city = "", image = "", bio = "",
                dob = "0000-00-00", sex = "-1", pwd = "", deviceToken = "", pendingPhone = "", pendingEmail = "";
        int regType, status;
        int[] lists = new int[4];
        String push = "1", mail = "1";
        Map<String, String> social = new HashMap<String, String>();
        Map<String, Set<String>> socialFriends = new HashMap<String, Set<String>>();
        Map<String, Integer> activity = new LinkedHashMap<String, Integer>();
        List<JsonObject> contacts = new ArrayList<JsonObject>();
        Set<String> invited = new HashSet<String>();

        String name() {
            String n = (firstName + " " + lastName).trim();
            return n.isEmpty() ? uName : n;
        }
    }

    static class Otp {
        String code, purpose;
        int userId, vendorId;
        boolean forgot;
    }

    static class Vendor {
        int id, typeId, uID;
        String name = "", locationName = "", shortAddress = "", city = "", country = "", landmark = "", url = "",
                description = "", image = "";
        double lat, lng;
        long created;
        List<Integer> tags = new ArrayList<Integer>(), cuisines = new ArrayList<Integer>();
        List<String> phones = new ArrayList<String>();
        JsonArray dayTime = new JsonArray();
        Set<Integer> managers = new HashSet<Integer>(), checkIns = new HashSet<Integer>(), editors = new HashSet<Integer>();
        Map<Integer, Rating> ratings = new LinkedHashMap<Integer, Rating>();
        Map<Integer, String> votes = new HashMap<Integer, String>();
        Map<Integer, Set<Integer>> recs = new LinkedHashMap<Integer, Set<Integer>>();
        List<JsonObject> reports = new ArrayList<JsonObject>();
    }

    static class Rating {
        int userId, postId;
        float rating;
        String title = "", review = "", rateQue = "", reasonCodes = "";
        long time;
    }

    static class Image {
        int id, uploader, relationId;
        String url, relation;
        boolean video;
        long time;
        Set<Integer> likes = new HashSet<Integer>();
    }

    static class Post {
        int id, author, vendorId, typeCode;
        String type = "userStory", title = "", message = "", action = "", video = "", videoGif = "";
        long time;
        List<Integer> images = new ArrayList<Integer>(), tagged = new ArrayList<Integer>(), dishes = new ArrayList<Integer>();
        Set<Integer> likes = new LinkedHashSet<Integer>();
        Map<Integer, Long> shares = new LinkedHashMap<Integer, Long>();
        List<Comment> comments = new ArrayList<Comment>();
        List<JsonObject> reports = new ArrayList<JsonObject>();
        Rating rating;
        JsonObject link;
    }

    static class Comment {
        int id, postId, userId;
        String text = "";
        long time;
        Set<Integer> likes = new HashSet<Integer>();
    }

    static class CList {
        int id, owner, type, rights;
        String name = "";
        long created;
        Map<Integer, Long> vendors = new LinkedHashMap<Integer, Long>();
        Set<Integer> savers = new LinkedHashSet<Integer>(), shareSet = new LinkedHashSet<Integer>();
    }

    static class Event {
        int id, owner;
        String name = "", description = "", locationName = "", shortAddress = "", city = "", country = "",
                from = "", to = "", visibility = "public", image = "";
        double lat, lng;
        boolean invitedAll;
        Set<Integer> invitees = new LinkedHashSet<Integer>(), exhibitors = new LinkedHashSet<Integer>(),
                joined = new LinkedHashSet<Integer>();
        List<JsonObject> comments = new ArrayList<JsonObject>();
    }

    static class Notification {
        int id, to, from;
        String type, text, linkId;
        boolean read;
        long time;
    }

    static class Claim {
        int id, userId, vendorId;
        boolean approved;
        JsonObject data;
        List<String> documents = new ArrayList<String>();
    }

    static class FileData {
        byte[] bytes;
        String contentType;
    }

    // ids of everything created at run time (reference data uses ids below 1000)
    private int nextId = 1000;

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final Map<String, Integer> tokens = new HashMap<String, Integer>();
    final Map<String, Otp> otps = new HashMap<String, Otp>();
    final Map<Integer, Set<Integer>> following = new HashMap<Integer, Set<Integer>>();
    final Map<String, String> referrals = new HashMap<String, String>();
    final Map<Integer, Vendor> vendors = new LinkedHashMap<Integer, Vendor>();
    final Map<Integer, Image> images = new LinkedHashMap<Integer, Image>();
    final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
    final Map<Integer, Comment> comments = new HashMap<Integer, Comment>();
    final Map<Integer, CList> lists = new LinkedHashMap<Integer, CList>();
    final Map<Integer, Event> events = new LinkedHashMap<Integer, Event>();
    final List<Notification> notifications = new ArrayList<Notification>();
    final Map<Integer, Claim> claims = new HashMap<Integer, Claim>();
    final List<JsonObject> messages = new ArrayList<JsonObject>();
    final List<JsonObject> duplicates = new ArrayList<JsonObject>();
    final Map<String, FileData> files = new HashMap<String, FileData>();
    final List<String> outbox = new ArrayList<String>();

    // reference data
    final JsonObject data;
    final Map<Integer, JsonObject> dishes = new LinkedHashMap<Integer, JsonObject>();

    Store() {
        java.io.InputStream in = Store.class.getResourceAsStream("data.json");
        if (in == null) {
            // stubs/server is a source root, not a resource root: fall back to the file in the project tree
            try {
                in = new java.io.FileInputStream(System.getProperty("standin.data", "stubs/server/com/elvolia/standin/data.json"));
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException("data.json not found", e);
            }
        }
        Reader r = new InputStreamReader(in, Charset.forName("UTF-8"));
        data = new JsonParser().parse(r).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("dishes")) {
            dishes.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
    }

    int id() {
        return nextId++;
    }

    JsonArray ref(String key) {
        return data.getAsJsonArray(key);
    }

    JsonObject refById(String key, int id) {
        for (JsonElement e : ref(key)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    Set<Integer> followingOf(int userId) {
        Set<Integer> s = following.get(userId);
        if (s == null) {
            s = new LinkedHashSet<Integer>();
            following.put(userId, s);
        }
        return s;
    }

    boolean follows(int a, int b) {
        return followingOf(a).contains(b);
    }

    List<Integer> followersOf(int userId) {
        List<Integer> out = new ArrayList<Integer>();
        for (Map.Entry<Integer, Set<Integer>> e : following.entrySet()) {
            if (e.getValue().contains(userId)) out.add(e.getKey());
        }
        return out;
    }

    String newToken(User u) {
        String t = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    String tokenOf(User u) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) {
            if (e.getValue() == u.id) return e.getKey();
        }
        return newToken(u);
    }

    User userByLogin(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        s = s.trim();
        for (User u : users.values()) {
            if (s.equalsIgnoreCase(u.email) || s.equalsIgnoreCase(u.uName) || phoneEq(s, u.phone)) return u;
        }
        return null;
    }

    static boolean phoneEq(String a, String b) {
        String x = a.replaceAll("[^0-9]", ""), y = b.replaceAll("[^0-9]", "");
        if (x.isEmpty() || y.isEmpty()) return false;
        if (x.length() > 10) x = x.substring(x.length() - 10);
        if (y.length() > 10) y = y.substring(y.length() - 10);
        return x.equals(y);
    }

    String issueOtp(String to, int userId, int vendorId, String purpose, boolean forgot) {
        Otp o = new Otp();
        o.code = String.valueOf(1000 + new java.security.SecureRandom().nextInt(9000));
        o.userId = userId;
        o.vendorId = vendorId;
        o.purpose = purpose;
        o.forgot = forgot;
        otps.put(key(to), o);
        outbox.add("SMS to " + to + ": Your OTP is " + o.code);
        System.out.println("[stand-in] OTP for " + to + " (" + purpose + "): " + o.code);
        return o.code;
    }

    static String key(String phoneOrEmail) {
        String s = phoneOrEmail == null ? "" : phoneOrEmail.trim().toLowerCase();
        if (s.indexOf('@') < 0) {
            s = s.replaceAll("[^0-9]", "");
            if (s.length() > 10) s = s.substring(s.length() - 10);
        }
        return s;
    }

    JsonObject dishByName(String name) {
        for (JsonObject d : dishes.values()) {
            if (d.get("name").getAsString().equalsIgnoreCase(name.trim())) return d;
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", id());
        d.addProperty("name", name.trim());
        d.addProperty("image", "");
        d.addProperty("description", "");
        dishes.put(d.get("id").getAsInt(), d);
        return d;
    }

    void addActivity(User u, String activity) {
        Integer n = u.activity.get(activity);
        u.activity.put(activity, n == null ? 1 : n + 1);
    }

    int points(User u) {
        JsonObject table = data.getAsJsonObject("points");
        int p = 0;
        for (Map.Entry<String, Integer> e : u.activity.entrySet()) {
            JsonElement v = table.get(e.getKey());
            p += e.getValue() * (v == null ? table.get("Bonus Points").getAsInt() : v.getAsInt());
        }
        return p;
    }

    void notify(int to, int from, String type, String text, Object linkId) {
        if (to == from || !users.containsKey(to)) return;
        Notification n = new Notification();
        n.id = id();
        n.to = to;
        n.from = from;
        n.type = type;
        n.text = text;
        n.linkId = String.valueOf(linkId);
        n.time = System.currentTimeMillis();
        notifications.add(n);
    }
}
