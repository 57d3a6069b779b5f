/*
 * Resolves the code-library JSON from two places: a file under the files dir written by update(),
 * or else the asset bundled with the app. load() picks the file whenever it exists, acTable()
 * takes its "ac" object from that, and bundledVersion() always reads the asset. update() downloads
 * the server copy, checks it, writes it over the installed file and records its version in
 * Settings, so later loads read the new copy.
 */
package com.yaokongqi.hremote.data;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 码库: the IR command tables, {"version": …, "ac": {"v": …, "rc_command": …}}. The installed
 * copy (from update()) is read when there is one, else the copy bundled in the assets.
 */
public class CodeLibrary {
    private static final String ASSET = "lib/codes.json";

    private static File installedFile() {
        return new File(FilePathHelper.getAbsDirOf("/lib") + "/codes.json");
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it even when reading fails.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static JSONObject bundled() throws IOException, JSONException {
        return new JSONObject(read(ContextWrap.getContext().getAssets().open(ASSET)));
    }

    /**
     * @return the whole library, the installed copy if present, else the bundled one
     */
    public static JSONObject load() {
        try {
            File file = installedFile();
            // An installed file that exists but does not parse is not skipped for the bundled
            // copy: its JSONException reaches the catch below.
            return file.exists() ? new JSONObject(read(new FileInputStream(file))) : bundled();
        } catch (IOException | JSONException e) {
            // Read and parse errors become a RuntimeException, so callers need no checked
            // handling.
            throw new RuntimeException(e);
        }
    }

    /**
     * @return the air-conditioner table, null when the library has none
     */
    public static JSONObject acTable() {
        // Each call reloads and reparses the whole library.
        return load().optJSONObject("ac");
    }

    /**
     * @return the version of the copy bundled in the assets
     */
    public static String bundledVersion() {
        try {
            return bundled().optString("version");
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fetches the library from Settings.libserver. A JSON object with a non-empty "version" and an
     * "ac" object becomes the installed copy, and its version goes into Settings.versionlib.
     * Blocks: call it off the UI thread.
     *
     * @return whether the library was installed
     */
    public static boolean update() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ContextWrap.getSettings().libserver).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            String text;
            try {
                // A non-200 answer installs nothing, and the finally still disconnects.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
                text = read(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
            JSONObject lib = new JSONObject(text);
            String version = lib.optString("version");
            // These checks come before any write, so a response without a version or an ac object
            // leaves the installed copy as it was.
            if (version.length() == 0 || lib.optJSONObject("ac") == null) return false;
            File file = installedFile();
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            // The version is recorded only after the write has finished without error.
            ContextWrap.updateSetting("versionlib", version);
            return true;
        } catch (Exception e) {
            // Any failure, whether network, parse, file or settings, is logged and reported as
            // false.
            Log.w("CodeLibrary", "update failed", e);
            return false;
        }
    }
}
