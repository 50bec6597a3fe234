// Stand-in for the app's backend, written from the client's requests: one RPC request (its fields
// from a JSON body, a form or a multipart body, its uploaded files and the caller it names).
package com.elvolia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Call {

    static class Part {
        String fileName, contentType;
        byte[] bytes;
    }

    final JsonObject params = new JsonObject();
    final Map<String, Part> files = new HashMap<String, Part>();
    String path = "", authHeader = "";
    Store.User me;

    boolean has(String k) {
        JsonElement e = params.get(k);
        return e != null && !e.isJsonNull();
    }

    /** First present value among the keys, as text ("" when none). */
    String s(String... keys) {
        for (String k : keys) {
            JsonElement e = params.get(k);
            if (e == null || e.isJsonNull()) continue;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return "";
    }

    int i(String... keys) {
        return (int) d(0, keys);
    }

    double d(double def, String... keys) {
        String v = s(keys).trim();
        if (v.isEmpty()) return def;
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    boolean flag(String key) {
        String v = s(key).trim();
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    /** A list value sent as a real array or as JSON text. */
    JsonArray arr(String... keys) {
        for (String k : keys) {
            JsonElement e = params.get(k);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonArray()) return e.getAsJsonArray();
            String t = e.getAsString().trim();
            if (t.startsWith("[")) {
                try {
                    return new JsonParser().parse(t).getAsJsonArray();
                } catch (RuntimeException ignored) {
                }
            }
            JsonArray a = new JsonArray();
            if (!t.isEmpty()) a.add(t);
            return a;
        }
        return new JsonArray();
    }

    /** Integer ids out of an array (or JSON text or a bare id), reading `field` of object items. */
    List<Integer> ids(String field, String... keys) {
        List<Integer> out = new ArrayList<Integer>();
        for (JsonElement e : arr(keys)) {
            if (e.isJsonObject()) e = e.getAsJsonObject().get(field);
            if (e == null || e.isJsonNull()) continue;
            try {
                out.add((int) Double.parseDouble(e.getAsString().trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return out;
    }

    /** The filterType object (sent as an object or as JSON text). */
    JsonObject filter() {
        JsonElement e = params.get("filterType");
        if (e == null || e.isJsonNull()) return new JsonObject();
        if (e.isJsonObject()) return e.getAsJsonObject();
        try {
            JsonElement f = new JsonParser().parse(e.getAsString());
            return f.isJsonObject() ? f.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException ex) {
            return new JsonObject();
        }
    }
}
