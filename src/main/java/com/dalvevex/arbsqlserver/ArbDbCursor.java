/*
 * Runs the query once, in the constructor, on the backend that TypeSQL selects, and keeps every
 * row in memory. It then walks those rows with a position that moveToFirst, moveToNext and
 * isAfterLast manage, so reading never goes back to the server.
 */
package com.dalvevex.arbsqlserver;

import java.util.List;
import java.util.Map;

/**
 * The rows of one query, read on the backend of its type.
 */
public class ArbDbCursor {
    private List<Map<String, String>> rows;
    private int position = 0;

    public ArbDbCursor(ArbSQLClass.TypeSQL type, ArbSQLite conLite, ArbMySQL conMy, ArbMSSQL conSQL, ArbSQLClient conClient, ArbSQLUrl conWeb, String sql) throws Exception {
        rows = backend(type, conLite, conMy, conSQL, conClient, conWeb).getRows(sql);
    }

    /**
     * SQLite2, ClientSQL, Web and MySQL each pick their own connection; any other type, MSSQL
     * included, falls to conSQL. The chosen connection is used as given and is not opened here.
     */
    static ArbSQLBase backend(ArbSQLClass.TypeSQL type, ArbSQLite conLite, ArbMySQL conMy, ArbMSSQL conSQL, ArbSQLClient conClient, ArbSQLUrl conWeb) {
        if (type == ArbSQLClass.TypeSQL.SQLite2)
            return conLite;
        else if (type == ArbSQLClass.TypeSQL.ClientSQL)
            return conClient;
        else if (type == ArbSQLClass.TypeSQL.Web)
            return conWeb;
        else if (type == ArbSQLClass.TypeSQL.MySQL)
            return conMy;
        return conSQL;
    }

    public int getCountRow() {
        return rows.size();
    }

    public void moveToFirst() {
        position = 0;
    }

    public boolean isAfterLast() {
        return position >= rows.size();
    }

    public void moveToNext() {
        position++;
    }

    /**
     * Check isAfterLast first, because past the end rows.get throws. A field that is missing or
     * NULL reads as "".
     */
    public String getStr(String field) {
        String value = rows.get(position).get(field);
        return value == null ? "" : value;
    }

    /**
     * After clearing, getCountRow is 0 and isAfterLast is true.
     */
    public void close() {
        rows.clear();
    }
}
