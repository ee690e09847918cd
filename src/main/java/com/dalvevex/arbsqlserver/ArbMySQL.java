/*
 * Opens one JDBC Connection through DriverManager on the URL that getURL builds; ArbMSSQL changes
 * only that URL. It then serves ArbSQLBase's operations over that connection: statements, queries
 * returned as case-insensitive maps keyed by column label, and table lookup through database
 * metadata. con is set only by connect, which ArbSQLBase.open calls, so every other method needs a
 * successful open first.
 */
package com.dalvevex.arbsqlserver;

import android.content.Context;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A MySQL (or MariaDB) server over JDBC.
 */
public class ArbMySQL extends ArbSQLBase {
    public Connection con;
    public ArbMySQL(Context context, String server, String database, String username, String password, int port, int timeout) {
        super(server, database, username, password, port, timeout);
    }

    String getURL() {
        // timeout is in seconds while connectTimeout takes milliseconds, so 10 becomes
        // connectTimeout=10000.
        return "jdbc:mariadb://" + server + ":" + port + "/" + database + "?connectTimeout=" + timeout * 1000;
    }

    void connect() throws Exception {
        con = DriverManager.getConnection(getURL(), username, password);
    }

    boolean tableExists(String name, String nameSQLite) throws Exception {
        // The null catalog and schema do not narrow the search, so a table of that name in any
        // schema counts. name is a JDBC pattern in which _ and % match other characters, and
        // nameSQLite is ignored.
        try (ResultSet tables = con.getMetaData().getTables(null, null, name, null)) {
            return tables.next();
        }
    }

    public void execSQL(String sql) throws Exception {
        try (Statement statement = con.createStatement()) {
            statement.execute(sql);
        }
    }

    public List<Map<String, String>> getRows(String sql) throws Exception {
        List<Map<String, String>> rows = new ArrayList<>();
        // Both the statement and the result set are closed on leaving, which is why each row is
        // copied into a map first.
        try (Statement statement = con.createStatement(); ResultSet result = statement.executeQuery(sql)) {
            ResultSetMetaData meta = result.getMetaData();
            while (result.next()) {
                Map<String, String> row = newRow();
                // JDBC columns start at 1. getString gives null for SQL NULL, and getValueSQL
                // later swaps that null for its default.
                for (int i = 1; i <= meta.getColumnCount(); i++)
                    row.put(meta.getColumnLabel(i), result.getString(i));
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Asking for the statement's columns has the server compile it.
     */
    public void compileStatement(String sql) throws Exception {
        try (PreparedStatement statement = con.prepareStatement(sql)) {
            statement.getMetaData();
        }
    }
}
