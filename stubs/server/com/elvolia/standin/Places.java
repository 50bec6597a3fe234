// Stand-in for the app's backend, written from the client's requests: answers the Google Geocoding and
// Places Autocomplete/Details calls the app makes, from the cities, areas and places of data.json.
package com.elvolia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Places {

    static class Place {
        String id, name, description, zip;
        double lat, lng;
        List<String> types = new ArrayList<String>();
        JsonArray components = new JsonArray();
    }

    final List<Place> all = new ArrayList<Place>();

    Places(Store store) {
        for (JsonElement ce : store.ref("cities")) {
            JsonObject c = ce.getAsJsonObject();
            String city = c.get("name").getAsString(), state = c.get("state").getAsString();
            JsonArray tail = new JsonArray();
            tail.add(comp(city, city, "locality", "political"));
            tail.add(comp(city, city, "administrative_area_level_2", "political"));
            tail.add(comp(state, c.get("stateCode").getAsString(), "administrative_area_level_1", "political"));
            tail.add(comp("India", "IN", "country", "political"));
            Place cp = place("city" + c.get("id").getAsInt(), city, city + ", " + state + ", India", c, tail,
                    "locality", "political");
            all.add(cp);
            for (JsonElement ae : c.getAsJsonArray("areas")) {
                JsonObject a = ae.getAsJsonObject();
                String area = a.get("name").getAsString();
                JsonArray chain = new JsonArray();
                chain.add(comp(area, area, "sublocality_level_1", "sublocality", "political"));
                chain.addAll(tail);
                Place ap = place("area" + a.get("id").getAsInt(), area, area + ", " + city + ", " + state + ", India",
                        a, chain, "sublocality_level_1", "sublocality", "political");
                all.add(ap);
                for (JsonElement pe : store.ref("places")) {
                    JsonObject p = pe.getAsJsonObject();
                    if (p.get("areaId").getAsInt() != a.get("id").getAsInt()) continue;
                    String n = p.get("name").getAsString();
                    JsonArray pc = new JsonArray();
                    pc.add(comp(n, n, "point_of_interest", "establishment"));
                    pc.addAll(chain);
                    all.add(place("place" + p.get("id").getAsInt(), n,
                            n + ", " + area + ", " + city + ", " + state + ", India", p, pc,
                            "point_of_interest", "establishment"));
                }
            }
        }
    }

    private static Place place(String id, String name, String desc, JsonObject src, JsonArray chain, String... types) {
        Place p = new Place();
        p.id = id;
        p.name = name;
        p.description = desc;
        p.lat = src.get("lat").getAsDouble();
        p.lng = src.get("lng").getAsDouble();
        p.zip = src.has("zipCode") ? src.get("zipCode").getAsString() : "";
        Collections.addAll(p.types, types);
        for (JsonElement e : chain) p.components.add(e);
        if (!p.zip.isEmpty()) p.components.add(comp(p.zip, p.zip, "postal_code"));
        return p;
    }

    private static JsonObject comp(String longName, String shortName, String... types) {
        JsonObject o = new JsonObject();
        o.addProperty("long_name", longName);
        o.addProperty("short_name", shortName);
        JsonArray t = new JsonArray();
        for (String s : types) t.add(s);
        o.add("types", t);
        return o;
    }

    Place nearest(double lat, double lng, double maxKm) {
        Place best = null;
        double bd = maxKm;
        for (Place p : all) {
            double d = Rpc.km(lat, lng, p.lat, p.lng);
            if (d <= bd) {
                bd = d;
                best = p;
            }
        }
        return best;
    }

    JsonObject answer(String path, JsonObject q) {
        JsonObject out = new JsonObject();
        if (path.startsWith("/maps/api/geocode/json") || path.startsWith("/maps/api/place/details/json")) {
            JsonArray results = new JsonArray();
            Place hit = null;
            if (q.has("place_id") || q.has("placeid")) {
                String id = (q.has("place_id") ? q.get("place_id") : q.get("placeid")).getAsString();
                for (Place p : all) if (p.id.equals(id)) hit = p;
            } else if (q.has("latlng")) {
                String[] ll = q.get("latlng").getAsString().split(",");
                try {
                    hit = nearest(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()), 25);
                } catch (RuntimeException e) {
                    out.addProperty("status", "INVALID_REQUEST");
                    out.add("results", results);
                    return out;
                }
            } else {
                out.addProperty("status", "INVALID_REQUEST");
                out.add("results", results);
                return out;
            }
            if (hit != null) results.add(result(hit));
            out.addProperty("status", hit == null ? "ZERO_RESULTS" : "OK");
            if (path.contains("details")) {
                if (hit != null) out.add("result", result(hit));
            } else {
                out.add("results", results);
            }
            return out;
        }
        if (path.startsWith("/maps/api/place/autocomplete/json")) {
            final String input = q.has("input") ? q.get("input").getAsString().trim().toLowerCase() : "";
            boolean localities = q.has("result_type") && q.get("result_type").getAsString().equals("locality")
                    || q.has("types") && q.get("types").getAsString().contains("cities");
            List<Place> hits = new ArrayList<Place>();
            for (Place p : all) {
                if (input.isEmpty() || !p.description.toLowerCase().contains(input)) continue;
                if (localities && !p.types.contains("locality")) continue;
                hits.add(p);
            }
            Collections.sort(hits, new Comparator<Place>() {
                @Override
                public int compare(Place a, Place b) {
                    boolean pa = a.description.toLowerCase().startsWith(input), pb = b.description.toLowerCase().startsWith(input);
                    return pa == pb ? 0 : pa ? -1 : 1;
                }
            });
            JsonArray preds = new JsonArray();
            for (Place p : hits.subList(0, Math.min(8, hits.size()))) {
                JsonObject o = new JsonObject();
                o.addProperty("description", p.description);
                o.addProperty("place_id", p.id);
                o.addProperty("id", p.id);
                o.addProperty("reference", p.id);
                JsonArray ms = new JsonArray();
                int at = p.description.toLowerCase().indexOf(input);
                JsonObject m = new JsonObject();
                m.addProperty("offset", at);
                m.addProperty("length", input.length());
                ms.add(m);
                o.add("matched_substrings", ms);
                JsonArray terms = new JsonArray();
                int off = 0;
                for (String t : p.description.split(", ")) {
                    JsonObject to = new JsonObject();
                    to.addProperty("offset", off);
                    to.addProperty("value", t);
                    terms.add(to);
                    off += t.length() + 2;
                }
                o.add("terms", terms);
                JsonArray types = new JsonArray();
                for (String t : p.types) types.add(t);
                o.add("types", types);
                preds.add(o);
            }
            out.addProperty("status", input.isEmpty() ? "INVALID_REQUEST" : preds.size() == 0 ? "ZERO_RESULTS" : "OK");
            out.add("predictions", preds);
            return out;
        }
        out.addProperty("status", "INVALID_REQUEST");
        out.add("results", new JsonArray());
        return out;
    }

    private static JsonObject result(Place p) {
        JsonObject r = new JsonObject();
        r.add("address_components", p.components);
        r.addProperty("formatted_address", p.description);
        JsonObject geo = new JsonObject();
        geo.add("location", latLng(p.lat, p.lng));
        geo.addProperty("location_type", "APPROXIMATE");
        JsonObject vp = new JsonObject();
        vp.add("northeast", latLng(p.lat + 0.01, p.lng + 0.01));
        vp.add("southwest", latLng(p.lat - 0.01, p.lng - 0.01));
        geo.add("viewport", vp);
        r.add("geometry", geo);
        r.addProperty("place_id", p.id);
        r.addProperty("name", p.name);
        JsonArray types = new JsonArray();
        for (String t : p.types) types.add(t);
        r.add("types", types);
        return r;
    }

    private static JsonObject latLng(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", lat);
        o.addProperty("lng", lng);
        return o;
    }
}
