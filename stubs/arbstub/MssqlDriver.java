// Stand-in for Microsoft SQL Server, which cannot run here: a JDBC driver for the URL form
// jdbc:sqlserver://host:port;databaseName=name that hands the work to H2 in its MSSQLServer mode,
// one in-memory database per database name while the process lives. H2 refuses a wrong password
// for a database it already holds. Host and port are not used.
package arbstub;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class MssqlDriver implements Driver {
    static {
        try {
            DriverManager.registerDriver(new MssqlDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        String database = "";
        for (String part : url.split(";"))
            if (part.startsWith("databaseName="))
                database = part.substring("databaseName=".length());
        Connection con = org.h2.Driver.load().connect("jdbc:h2:mem:" + database
                + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1", info);
        // SQL Server answers information_schema in lower case, with its own type names; H2 keeps
        // its own in upper case, with the standard's names.
        try (Statement statement = con.createStatement()) {
            statement.execute("create schema if not exists \"information_schema\"");
            statement.execute("create view if not exists \"information_schema\".\"columns\" as select TABLE_NAME, COLUMN_NAME,"
                    + " case DATA_TYPE when 'INTEGER' then 'int' when 'UUID' then 'uniqueidentifier' when 'DOUBLE PRECISION' then 'float'"
                    + " when 'BOOLEAN' then 'bit' when 'TIMESTAMP' then 'datetime' when 'CHARACTER VARYING' then 'nvarchar'"
                    + " when 'BINARY LARGE OBJECT' then 'image' when 'BINARY VARYING' then 'varbinary' else lower(DATA_TYPE) end as DATA_TYPE"
                    + " from INFORMATION_SCHEMA.COLUMNS where TABLE_SCHEMA <> 'INFORMATION_SCHEMA'");
        }
        return con;
    }

    public boolean acceptsURL(String url) {
        return url.startsWith("jdbc:sqlserver:");
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() {
        return Logger.getGlobal();
    }
}
