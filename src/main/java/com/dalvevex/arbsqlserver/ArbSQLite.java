/*
 * Opens or creates a private database in the app's database folder in connect, and implements
 * ArbSQLBase's operations over SQLiteDatabase. It can also save the database file to a chosen
 * file, optionally AES-encrypted with a random IV written ahead of the ciphertext. It can replace
 * the file from such a backup or from a raw resource. Each of these closes con, works on the file
 * directly and reopens through open, so con is a new object afterwards.
 */
package com.dalvevex.arbsqlserver;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalvevex.arbstandard.ArbFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Android's SQLite, a database in the app's database folder.
 */
public class ArbSQLite extends ArbSQLBase {
    /**
     * Every plain SQLite 3 file starts with these 16 bytes, NUL included. restoreFile uses them to
     * tell a plain copy from an encrypted one.
     */
    private static final byte[] SQLITE_HEADER = "SQLite format 3\0".getBytes(StandardCharsets.US_ASCII);
    public SQLiteDatabase con;
    private final Context context;

    public ArbSQLite(Context context, String database) {
        // The server fields are empty, since only the database name matters here; it serves as the
        // file name.
        super("", database, "", "", 0, 0);
        this.context = context;
    }

    void connect() {
        con = context.openOrCreateDatabase(database, Context.MODE_PRIVATE, null);
    }

    boolean tableExists(String name, String nameSQLite) {
        // Names are compared lower-cased, so "Users" finds "users". name is ignored, and
        // nameSQLite is bound as a parameter.
        try (Cursor cursor = con.rawQuery("select name from sqlite_master where type = 'table' and lower(name) = lower(?)", new String[]{nameSQLite})) {
            return cursor.moveToFirst();
        }
    }

    public void execSQL(String sql) throws Exception {
        con.execSQL(sql);
    }

    public List<Map<String, String>> getRows(String sql) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        try (Cursor cursor = con.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = newRow();
                for (int i = 0; i < cursor.getColumnCount(); i++)
                    row.put(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
                rows.add(row);
            }
        }
        return rows;
    }

    public void compileStatement(String sql) throws Exception {
        // Compiling checks the syntax and the table and column names against the schema. The
        // statement is closed at once without being run.
        con.compileStatement(sql).close();
    }

    /**
     * Writes a copy of the database; encrypted with AES under a key made from operator when asked.
     */
    public boolean backupDB(File destination, String operator, boolean isEncrypted) {
        try {
            // Closing first means the file is read with no connection of this object still open on
            // it.
            con.close();
            byte[] data;
            try (InputStream in = new FileInputStream(context.getDatabasePath(database))) {
                data = ArbFile.getBytes(in);
            }
            if (isEncrypted) {
                byte[] iv = new byte[16];
                // Each backup gets a fresh random IV, stored in front of the data so restoreFile
                // can read it back.
                new SecureRandom().nextBytes(iv);
                byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, operator, iv).doFinal(data);
                // The layout is 16 IV bytes, then the ciphertext. A 1000-byte database pads to
                // 1008 ciphertext bytes, 1024 bytes in all.
                data = Arrays.copyOf(iv, iv.length + encrypted.length);
                System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
            }
            try (OutputStream out = new FileOutputStream(destination)) {
                out.write(data);
            }
            // The backup reports the result of reopening the database.
            return open();
        } catch (Exception e) {
            addError("backupDB", e);
            // The database is reopened even after a failure so con is usable again, but the result
            // is false either way.
            open();
            return false;
        }
    }

    /**
     * Replaces the database with a copy that backupDB wrote, decrypting it with operator when it
     * is not a plain SQLite file.
     */
    public boolean restoreFile(File source, String operator) {
        try (InputStream in = new FileInputStream(source)) {
            byte[] data = ArbFile.getBytes(in);
            // A file shorter than the header is zero-padded by copyOf, does not match, and so is
            // treated as encrypted.
            if (!Arrays.equals(Arrays.copyOf(data, SQLITE_HEADER.length), SQLITE_HEADER))
                data = cipher(Cipher.DECRYPT_MODE, operator, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
            return replaceDB(data);
        } catch (Exception e) {
            addError("restoreFile", e);
            return false;
        }
    }

    /**
     * Replaces the database with a ready one kept as a raw resource.
     */
    public boolean exampleDB(int raw) {
        try (InputStream in = context.getResources().openRawResource(raw)) {
            return replaceDB(ArbFile.getBytes(in));
        } catch (Exception e) {
            addError("exampleDB", e);
            return false;
        }
    }

    private boolean replaceDB(byte[] data) throws Exception {
        if (con != null)
            con.close();
        // deleteDatabase also removes SQLite's side files such as the journal, so none of them is
        // left to mix with the new file.
        context.deleteDatabase(database);
        try (OutputStream out = new FileOutputStream(context.getDatabasePath(database))) {
            out.write(data);
        }
        // The written bytes become the database, and the result is whether opening them succeeded.
        return open();
    }

    private static Cipher cipher(int mode, String operator, byte[] iv) throws Exception {
        // SHA-256 of the UTF-8 operator gives 32 bytes, so the key is AES-256. The same operator
        // always yields the same key, which is what lets restoreFile decrypt a backup.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(operator.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
