/*
 * Sends the SQL classes' messages, SQL text and errors to ArbGlobal's log, and decodes stored
 * passwords.
 */
package com.dalvevex.arbsqlserver;

import android.util.Base64;

import com.dalvevex.arbstandard.ArbGlobal;

import java.nio.charset.StandardCharsets;

public class ArbSQLGlobal {
    public static void addMes(String mes) {
        ArbGlobal.addMes(mes);
    }

    public static void addSQL(String sql) {
        ArbGlobal.addMes(sql);
    }

    public static void addError(String errorID, Exception e) {
        ArbGlobal.addError(errorID, e);
    }

    /**
     * Passwords are kept Base64-encoded (UTF-8); an empty one stays empty.
     */
    public static String decrypt(String password) {
        // Base64.DEFAULT accepts line breaks in the text. Malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(password, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
