/*
 * Holds the enums and plain settings shared by the SQL classes. TypeSQL selects a backend in
 * ArbDbCursor.backend, and TConnection carries one connection's settings.
 */
package com.dalvevex.arbsqlserver;

public class ArbSQLClass {
    public enum TypeSQL {SQLite2, ClientSQL, Web, MySQL, MSSQL}

    public enum ConvertFile {None, MssqlToSqlite, MssqlToMySQL}

    public enum TypeField {String, Integer, DateTime, GUID, Double, Boolean}

    public static class TConnection {
        public TypeSQL type;
        public String text = "";
        public String server = "";
        public String database = "";
        public String username = "";
        /**
         * Kept Base64-encoded; ArbSQLGlobal.decrypt gives the plain password.
         */
        public String password = "";
        public int port = 0;
        /**
         * Seconds.
         */
        public int timeout = 10;
        public boolean isStartSSL = false;

        /**
         * type is an ordinal into TypeSQL: 0 is SQLite2 and 4 is MSSQL. Any other value throws
         * ArrayIndexOutOfBoundsException.
         */
        public TConnection(int type) {
            this.type = TypeSQL.values()[type];
        }
    }

    public static class FieldTable {
        public String Name = "";
        public TypeField Type = TypeField.String;
        public String TypeText = "";
    }
}
