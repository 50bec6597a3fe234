package com.evmelix.kutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Multipart/form-data POST. Form fields and files are collected first; finish() sends them with a
 * fixed length, reporting the progress of each file in percent, and returns the server's answer.
 */
public class MultipartUtility {

    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private final List<byte[]> heads = new ArrayList<>();
    /** The file sent after each head, or null for a form field, whose value is in its head. */
    private final List<File> files = new ArrayList<>();
    private OnFileUpload onFileUpload;

    public interface OnFileUpload {
        /**
         * Called while a file is written, with the percent (0-100) of that file sent so far.
         */
        int onReciveSize(int read);
    }

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        boundary = "===" + System.currentTimeMillis() + "===";
        httpConn = (HttpURLConnection) new URL(WebUtils.serverUrl(requestURL)).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void setOnFileUpload(OnFileUpload onFileUpload) {
        this.onFileUpload = onFileUpload;
    }

    public void addHeaderField(String name, String value) {
        httpConn.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        String part = "--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED
                + "Content-Type: text/plain; charset=" + charset + LINE_FEED
                + LINE_FEED
                + value + LINE_FEED;
        heads.add(part.getBytes(charset));
        files.add(null);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        String type = contentType(fileName);
        String part = "--" + boundary + LINE_FEED
                + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED
                + "Content-Type: " + type + LINE_FEED
                + "Content-Transfer-Encoding: binary" + LINE_FEED
                + LINE_FEED;
        heads.add(part.getBytes(charset));
        files.add(uploadFile);
    }

    private static String contentType(String fileName) {
        String type = java.net.URLConnection.guessContentTypeFromName(fileName);
        return type != null ? type : "application/octet-stream";
    }

    /**
     * Sends the request and returns the response code and body; a failure comes back as code 500
     * with the exception set.
     */
    public ServerResponse finish() {
        ServerResponse response = new ServerResponse();
        try {
            byte[] lineFeed = LINE_FEED.getBytes(charset);
            byte[] end = ("--" + boundary + "--" + LINE_FEED).getBytes(charset);
            long length = end.length;
            for (int i = 0; i < heads.size(); i++) {
                length += heads.get(i).length;
                if (files.get(i) != null)
                    length += files.get(i).length() + lineFeed.length;
            }
            httpConn.setFixedLengthStreamingMode(length);
            OutputStream out = httpConn.getOutputStream();
            for (int i = 0; i < heads.size(); i++) {
                out.write(heads.get(i));
                File file = files.get(i);
                if (file != null) {
                    writeFile(out, file);
                    out.write(lineFeed);
                }
            }
            out.write(end);
            out.close();
            response.setResponseCode(httpConn.getResponseCode());
            response.setServerResponse(WebUtils.readBody(httpConn));
        } catch (IOException e) {
            response.setException(e);
            response.setResponseCode(500);
        } finally {
            httpConn.disconnect();
        }
        return response;
    }

    private void writeFile(OutputStream out, File file) throws IOException {
        long size = file.length();
        long written = 0;
        int lastPercent = -1;
        InputStream in = new FileInputStream(file);
        byte[] buffer = new byte[4096];
        int read;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                written += read;
                int percent = size > 0 ? (int) (written * 100 / size) : 100;
                if (onFileUpload != null && percent != lastPercent) {
                    onFileUpload.onReciveSize(percent);
                    lastPercent = percent;
                }
            }
        } finally {
            in.close();
        }
    }
}
