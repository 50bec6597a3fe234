// Stand-in for the app's backend, written from the client's requests: a small HTTP server (the JDK's
// com.sun.net.httpserver) that answers the app's RPC paths, the chat path, the Google Geocoding/Places
// paths the app calls, and serves the files uploaded to it. Routing uses the path only, since the app
// replaces every URL's host by the `app.server` setting.
package com.elvolia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final HttpServer http;
    private final java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool(new java.util.concurrent.ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }
    });
    final Store store = new Store();
    private final Rpc rpc;
    private final Places places;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        rpc = new Rpc(this, store);
        places = new Places(store);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    JsonObject o = Rpc.fail(1, "Server error: " + e);
                    send(ex, 500, "application/json", o.toString().getBytes(UTF8));
                } finally {
                    ex.close();
                }
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The base URL, e.g. http://127.0.0.1:PORT (the value for the app's `app.server` setting). */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The latest OTP issued to this phone number (or e-mail), as the SMS would deliver it; null if none. */
    public String otpFor(String phoneOrEmail) {
        synchronized (store) {
            Store.Otp o = store.otps.get(Store.key(phoneOrEmail));
            return o == null ? null : o.code;
        }
    }

    /** Texts of the SMS and mails the server would have sent (OTPs, temporary passwords, invitations). */
    public java.util.List<String> outbox() {
        synchronized (store) {
            return new java.util.ArrayList<String>(store.outbox);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = start(port);
        System.out.println("Stand-in backend listening on " + s.url());
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        if (path.startsWith("/maps/api/")) {
            JsonObject q = new JsonObject();
            form(q, query);
            JsonObject out;
            synchronized (store) {
                out = places.answer(path, q);
            }
            sendJson(ex, 200, out);
            return;
        }
        String[] seg = path.split("/");
        String root = seg.length > 1 ? seg[1] : "";
        boolean rpcPath = root.matches("(api|users|post|settings|event|ccd|notification|fs|vendor|message)10");
        if (!rpcPath) {
            serveFile(ex, path);
            return;
        }
        Call c = new Call();
        c.path = path;
        form(c.params, query);
        if ((root.equals("fs10") || root.equals("vendor10")) && seg.length > 2) {
            c.params.addProperty("vendorID", decode(seg[2]));
        }
        readBody(ex, c);
        String auth = ex.getRequestHeaders().getFirst("Authorisation");
        c.authHeader = auth == null ? "" : auth;
        JsonObject out;
        int status;
        synchronized (store) {
            if (root.equals("message10")) {
                out = rpc.chat(c);
            } else {
                out = rpc.dispatch(c);
            }
            status = out.has("_status") ? out.remove("_status").getAsInt() : 200;
        }
        sendJson(ex, status, out);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String p = decode(path.substring(1));
        Store.FileData f;
        String page = null;
        synchronized (store) {
            f = store.files.get(p);
            if (f == null && p.startsWith("thumb/")) f = store.files.get(p.substring(6));
            JsonElement pg = store.data.getAsJsonObject("pages").get(p);
            if (pg != null) page = pg.getAsString();
        }
        if (f != null) {
            send(ex, 200, f.contentType, f.bytes);
        } else if (page != null) {
            send(ex, 200, "text/html; charset=utf-8", page.getBytes(UTF8));
        } else {
            send(ex, 404, "application/json", Rpc.fail(1, "Not found").toString().getBytes(UTF8));
        }
    }

    /** Stores an uploaded file under dir/ and returns the URL this server serves it at. */
    String saveFile(Call.Part part, String dir) {
        String name = System.currentTimeMillis() + "_" + store.id() + "_"
                + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Store.FileData f = new Store.FileData();
        f.bytes = part.bytes;
        f.contentType = part.contentType == null || part.contentType.isEmpty()
                ? "application/octet-stream" : part.contentType;
        store.files.put(dir + "/" + name, f);
        return url() + "/" + dir + "/" + name;
    }

    private static void readBody(HttpExchange ex, Call c) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return;
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        ct = ct == null ? "" : ct;
        if (ct.toLowerCase().startsWith("multipart/")) {
            multipart(c, body, ct);
            return;
        }
        String text = new String(body, UTF8).trim();
        if (text.startsWith("{")) {
            try {
                JsonObject o = new JsonParser().parse(text).getAsJsonObject();
                for (java.util.Map.Entry<String, JsonElement> e : o.entrySet()) c.params.add(e.getKey(), e.getValue());
                return;
            } catch (RuntimeException ignored) {
            }
        }
        form(c.params, text);
    }

    private static void multipart(Call c, byte[] body, String ct) {
        String boundary = null;
        for (String s : ct.split(";")) {
            s = s.trim();
            if (s.startsWith("boundary=")) boundary = s.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        String all = new String(body, LATIN1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = all.substring(start, headEnd);
            byte[] content = new byte[next - headEnd - 4];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    Call.Part part = new Call.Part();
                    part.fileName = fileName;
                    part.bytes = content;
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) part.contentType = line.substring(13).trim();
                    }
                    c.files.put(name, part);
                } else {
                    c.params.addProperty(name, new String(content, UTF8));
                }
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static void form(JsonObject into, String q) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            into.addProperty(decode(kv.substring(0, eq)), decode(kv.substring(eq + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, JsonObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", o.toString().getBytes(UTF8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream os = ex.getResponseBody();
        os.write(bytes);
        os.close();
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
