package com.dalvevex.arbsqlserver;

/**
 * A statement compiled on the backend of its type; bad SQL throws.
 */
public class ArbDbStatement {
    public ArbDbStatement(ArbSQLClass.TypeSQL type, ArbSQLite conLite, ArbMySQL conMy, ArbMSSQL conSQL, ArbSQLClient conClient, ArbSQLUrl conWeb, String sql) throws Exception {
        ArbDbCursor.backend(type, conLite, conMy, conSQL, conClient, conWeb).compileStatement(sql);
    }
}
