package com.dalvevex.arbsqlserver;

import android.content.Context;

/**
 * A Microsoft SQL Server over JDBC; all but the address is as for MySQL.
 */
public class ArbMSSQL extends ArbMySQL {
    public ArbMSSQL(Context context, String server, String database, String username, String password, int port, int timeout) {
        super(context, server, database, username, password, port, timeout);
    }

    @Override
    String getURL() {
        return "jdbc:sqlserver://" + server + ":" + port + ";databaseName=" + database + ";loginTimeout=" + timeout;
    }
}
