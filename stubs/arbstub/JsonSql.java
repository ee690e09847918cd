// Part of the stand-ins for the maker's ClientSQL server and its Web endpoint: runs the SQL of
// one JSON request on a JDBC connection and gives the JSON reply.
package arbstub;

import org.json.JSONArray;
import org.json.JSONObject;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

class JsonSql {
    /**
     * The reply to a SQL request (query, exec, compile, table, batch); null for any other.
     */
    static JSONObject run(Connection con, JSONObject request) throws Exception {
        JSONObject reply = new JSONObject();
        String sql = request.optString("sql");
        switch (request.getString("op")) {
            case "query":
                JSONArray rows = new JSONArray();
                try (Statement statement = con.createStatement(); ResultSet result = statement.executeQuery(sql)) {
                    ResultSetMetaData meta = result.getMetaData();
                    while (result.next()) {
                        JSONObject row = new JSONObject();
                        for (int i = 1; i <= meta.getColumnCount(); i++)
                            row.put(meta.getColumnLabel(i), result.getString(i));
                        rows.put(row);
                    }
                }
                return reply.put("rows", rows);
            case "exec":
                try (Statement statement = con.createStatement()) {
                    statement.execute(sql);
                }
                return reply;
            case "compile":
                try (PreparedStatement statement = con.prepareStatement(sql)) {
                    statement.getMetaData();
                }
                return reply;
            case "table":
                try (ResultSet tables = con.getMetaData().getTables(null, null, request.getString("name"), null)) {
                    return reply.put("exists", tables.next());
                }
            case "batch":
                JSONArray sqls = request.getJSONArray("sqls");
                boolean autoCommit = con.getAutoCommit();
                con.setAutoCommit(false);
                try (Statement statement = con.createStatement()) {
                    for (int i = 0; i < sqls.length(); i++)
                        statement.execute(sqls.getString(i));
                    con.commit();
                } catch (Exception e) {
                    con.rollback();
                    throw e;
                } finally {
                    con.setAutoCommit(autoCommit);
                }
                return reply;
        }
        return null;
    }

    static String error(Exception e) {
        return "{\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
    }
}
