/*
 * Reads raw resources. getFileText opens the resource, hands the stream to getBytes, which copies
 * it in 8192-byte blocks until read reports no more data, and decodes the bytes as UTF-8. Any
 * failure is logged to ArbGlobal under "ArbFile" and yields an empty string. getRawID finds a raw
 * resource by name in the app's package and returns 0 when none exists.
 */
package com.dalvevex.arbstandard;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ArbFile {
    /**
     * The whole raw resource as UTF-8 text, its first character included.
     */
    public static String getFileText(Context context, int rawID) {
        // try-with-resources closes the stream on both the success path and the failure path.
        try (InputStream in = context.getResources().openRawResource(rawID)) {
            return new String(getBytes(in), "UTF-8");
        } catch (Exception e) {
            ArbGlobal.addError("ArbFile", e);
            return "";
        }
    }

    public static byte[] getBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static int getRawID(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
