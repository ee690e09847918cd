package com.dalvevex.arbsqlserver;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the backends share: values read from the first row of a query, execute over execSQL,
 * checkConnect over a trivial query, and the error log.
 */
public abstract class ArbSQLBase {
    public boolean isContact = false;
    public boolean isMesError = true;
    final String server;
    final String database;
    final String username;
    final String password;
    final int port;
    /**
     * Seconds.
     */
    final int timeout;

    ArbSQLBase(String server, String database, String username, String password, int port, int timeout) {
        this.server = server;
        this.database = database;
        this.username = username;
        this.password = password;
        this.port = port;
        this.timeout = timeout;
    }

    abstract void connect() throws Exception;

    abstract boolean tableExists(String name, String nameSQLite) throws Exception;

    public abstract void execSQL(String sql) throws Exception;

    /**
     * All the rows of a query, each a map from field name (any case) to its text, null for NULL.
     */
    public abstract List<Map<String, String>> getRows(String sql) throws Exception;

    public abstract void compileStatement(String sql) throws Exception;

    /**
     * Connects; false, with the error logged, when it cannot.
     */
    public boolean open() {
        try {
            connect();
            isContact = true;
        } catch (Exception e) {
            addError("open", e);
            isContact = false;
        }
        return isContact;
    }

    /**
     * Whether the table exists: name as a server spells it, nameSQLite as SQLite does.
     */
    public boolean checkTableExists(String name, String nameSQLite) {
        try {
            return tableExists(name, nameSQLite);
        } catch (Exception e) {
            addError("checkTableExists", e);
            return false;
        }
    }

    static Map<String, String> newRow() {
        return new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    /**
     * The field of the first row; the default when there is no row or the field is NULL.
     */
    public String getValueSqlException(String sql, String nameField, String defaultValue) throws Exception {
        List<Map<String, String>> rows = getRows(sql);
        String value = rows.isEmpty() ? null : rows.get(0).get(nameField);
        return value == null ? defaultValue : value;
    }

    public String getValueSQL(String sql, String nameField, String defaultValue) {
        try {
            return getValueSqlException(sql, nameField, defaultValue);
        } catch (Exception e) {
            addError("getValueSQL", e);
            return defaultValue;
        }
    }

    public boolean execute(String sql) {
        try {
            execSQL(sql);
            return true;
        } catch (Exception e) {
            addError("execute", e);
            return false;
        }
    }

    /**
     * True when the connection answers; a dropped one is opened again once.
     */
    public boolean checkConnect() {
        try {
            getRows("select 1");
            return true;
        } catch (Exception e) {
            return open();
        }
    }

    void addError(String errorID, Exception e) {
        if (isMesError)
            ArbSQLGlobal.addError(getClass().getSimpleName() + " " + errorID, e);
    }
}
