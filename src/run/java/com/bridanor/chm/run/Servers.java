package com.bridanor.chm.run;

import android.content.Context;
import android.util.Base64;

import com.bridanor.chm.R;
import com.dalvevex.arbsqlserver.ArbSQLClass;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import arbstub.ClientSqlServer;
import arbstub.WebSqlServer;

/**
 * A connection of each type for the examples and the tests. MySQL's settings come from the system
 * properties mysql.host, mysql.port, mysql.user, mysql.password and mysql.database (this machine
 * by default). ClientSQL and Web start their stand-in on a free loopback port of this process.
 */
public class Servers {
    public static final String USER = System.getProperty("mysql.user", "arb");
    public static final String PASSWORD = System.getProperty("mysql.password", "arb");
    public static final String MYSQL_HOST = System.getProperty("mysql.host", "127.0.0.1");
    public static final int MYSQL_PORT = Integer.parseInt(System.getProperty("mysql.port", "3306"));
    public static final String DATABASE = System.getProperty("mysql.database", "arbtest");
    public static ClientSqlServer clientServer;
    public static WebSqlServer webServer;
    public static File folder;

    public static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static String encode(String password) {
        return Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static ArbSQLClass.TConnection connection(Context context, ArbSQLClass.TypeSQL type) throws Exception {
        ArbSQLClass.TConnection connection = new ArbSQLClass.TConnection(type.ordinal());
        connection.server = "127.0.0.1";
        connection.database = DATABASE;
        connection.username = USER;
        connection.password = encode(PASSWORD);
        folder = Files.createTempDirectory("arb" + type).toFile();
        if (type == ArbSQLClass.TypeSQL.SQLite2) {
            connection.database = "example.db";
        } else if (type == ArbSQLClass.TypeSQL.MySQL) {
            connection.server = MYSQL_HOST;
            connection.port = MYSQL_PORT;
        } else if (type == ArbSQLClass.TypeSQL.MSSQL) {
            connection.port = 1433;
        } else if (type == ArbSQLClass.TypeSQL.ClientSQL) {
            // The server's database starts as the example database, which holds the Users table
            // that a client checks for when it opens.
            connection.database = "arbtest.db";
            try (InputStream in = context.getResources().openRawResource(R.raw.arb_example)) {
                Files.copy(in, new File(folder, connection.database).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            connection.port = freePort();
            clientServer = new ClientSqlServer(connection.port, folder, folder, USER, PASSWORD);
        } else if (type == ArbSQLClass.TypeSQL.Web) {
            connection.port = freePort();
            webServer = new WebSqlServer(connection.port, MYSQL_HOST, MYSQL_PORT, folder);
        }
        return connection;
    }
}
