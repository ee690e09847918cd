package com.dalvevex.arbsqlserver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.dalvevex.arbstandard.ArbConvert;
import com.dalvevex.arbstandard.ArbFile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A web endpoint that runs SQL on a MySQL server ("Web"): each request is one HTTP POST of a JSON
 * object carrying the database, user and password, answered by one JSON object.
 */
public class ArbSQLUrl extends ArbSQLRemote {
    private final Context context;
    private final boolean isStartSSL;
    private JSONArray transaction = null;
    private boolean isTransactionSuccessful = false;

    public ArbSQLUrl(Context context, String server, String database, String username, String password, int port, int timeout, boolean isStartSSL) {
        super(server, database, username, password, port, timeout);
        this.context = context;
        this.isStartSSL = isStartSSL;
    }

    JSONObject send(JSONObject request) throws Exception {
        request.put("database", database).put("user", username).put("password", password);
        URL url = new URL((isStartSSL ? "https://" : "http://") + server + ":" + port + "/");
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        try {
            http.setConnectTimeout(timeout * 1000);
            http.setReadTimeout(timeout * 1000);
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(request.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                return new JSONObject(new String(ArbFile.getBytes(in), StandardCharsets.UTF_8));
            }
        } finally {
            http.disconnect();
        }
    }

    void connect() throws Exception {
        request("open");
    }

    /**
     * Inside a transaction the statement waits for the batch that endTransaction sends.
     */
    @Override
    public void execSQL(String sql) throws Exception {
        if (transaction != null)
            transaction.put(sql);
        else
            super.execSQL(sql);
    }

    /**
     * Runs the ';'-separated statements in one transaction.
     */
    public boolean executeHistorySql(String history) {
        JSONArray batch = new JSONArray();
        for (String sql : history.split(";"))
            if (!sql.trim().equals(""))
                batch.put(sql);
        return isDone("batch", "sqls", batch);
    }

    /**
     * The endpoint's version number.
     */
    public int getVersion() {
        return ArbConvert.StrToInt(ask("version"));
    }

    /**
     * The caller's address as the endpoint sees it.
     */
    public String getIP() {
        return ask("ip");
    }

    public String getDateTime() {
        return ask("datetime");
    }

    /**
     * The answer the endpoint gives under the request's name; "" when it fails.
     */
    private String ask(String op) {
        try {
            return request(op).getString(op);
        } catch (Exception e) {
            addError(op, e);
            return "";
        }
    }

    private boolean isDone(String op, Object... keyValues) {
        try {
            request(op, keyValues);
            return true;
        } catch (Exception e) {
            addError(op, e);
            return false;
        }
    }

    /**
     * The endpoint writes each row's Data image of the table to a file named by the row's GUID,
     * or by its Number.
     */
    public boolean updateImages(String table, boolean isGUID) {
        return isDone("images", "table", table, "isGUID", isGUID);
    }

    public boolean uploadBmp(Bitmap bitmap, String fileName) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return isDone("upload", "name", fileName, "data", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
    }

    /**
     * A file of the endpoint's folder as a Bitmap. A copy is kept in the app's cache: isLoad
     * loads it from the endpoint again. options is the sample size to decode at ("" or "1" for
     * full size, "2" for half...).
     */
    public Bitmap downloadImage(String fileName, String options, boolean isLoad) throws Exception {
        File copy = new File(context.getCacheDir(), fileName);
        byte[] data;
        if (isLoad || !copy.exists()) {
            data = Base64.decode(request("download", "name", fileName).getString("data"), Base64.DEFAULT);
            try (OutputStream out = new FileOutputStream(copy)) {
                out.write(data);
            }
        } else {
            try (InputStream in = new FileInputStream(copy)) {
                data = ArbFile.getBytes(in);
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = Math.max(1, ArbConvert.StrToInt(options));
        return BitmapFactory.decodeByteArray(data, 0, data.length, decode);
    }

    /**
     * Sends a file of this device (a path or a file: URI) to the endpoint's folder.
     */
    public boolean uploadFile(String sourceFileUri) {
        File file = new File(sourceFileUri.startsWith("file:") ? Uri.parse(sourceFileUri).getPath() : sourceFileUri);
        try (InputStream in = new FileInputStream(file)) {
            return isDone("upload", "name", file.getName(), "data", Base64.encodeToString(ArbFile.getBytes(in), Base64.NO_WRAP));
        } catch (Exception e) {
            addError("uploadFile", e);
            return false;
        }
    }

    public void beginTransaction() {
        transaction = new JSONArray();
        isTransactionSuccessful = false;
    }

    public void setTransactionSuccessful() {
        isTransactionSuccessful = true;
    }

    /**
     * The statements since beginTransaction go as one batch when marked successful, else none.
     */
    public void endTransaction() throws Exception {
        JSONArray batch = transaction;
        transaction = null;
        if (isTransactionSuccessful && batch != null)
            request("batch", "sqls", batch);
        isTransactionSuccessful = false;
    }

    public void close() {
        isContact = false;
    }
}
