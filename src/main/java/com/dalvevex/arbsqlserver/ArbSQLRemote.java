/*
 * Turns each operation into a request object holding an op name and its arguments, and hands it to
 * the subclass's send. When the reply carries an "error" field, its text is raised as an
 * Exception. tableExists, execSQL, getRows and compileStatement are each a single such request.
 */
package com.dalvevex.arbsqlserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What ClientSQL and Web share: each request is one JSON object and each reply one, with "error"
 * when the server failed.
 */
public abstract class ArbSQLRemote extends ArbSQLBase {
    ArbSQLRemote(String server, String database, String username, String password, int port, int timeout) {
        super(server, database, username, password, port, timeout);
    }

    abstract JSONObject send(JSONObject request) throws Exception;

    /**
     * keyValues alternate name and value, so request("table", "name", "T") sends
     * {"op":"table","name":"T"}. An odd count throws ArrayIndexOutOfBoundsException, and a name
     * that is not a String throws ClassCastException.
     */
    JSONObject request(String op, Object... keyValues) throws Exception {
        JSONObject request = new JSONObject().put("op", op);
        for (int i = 0; i < keyValues.length; i += 2)
            request.put((String) keyValues[i], keyValues[i + 1]);
        JSONObject reply = send(request);
        if (reply.has("error"))
            throw new Exception(reply.getString("error"));
        return reply;
    }

    /**
     * Only name is sent to the server; nameSQLite is not.
     */
    boolean tableExists(String name, String nameSQLite) throws Exception {
        return request("table", "name", name).getBoolean("exists");
    }

    public void execSQL(String sql) throws Exception {
        request("exec", "sql", sql);
    }

    public List<Map<String, String>> getRows(String sql) throws Exception {
        JSONArray array = request("query", "sql", sql).getJSONArray("rows");
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Map<String, String> row = newRow();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each value is read with getString, so the row holds text for every field, and
                // the server's keys are looked up regardless of case.
                row.put(key, object.getString(key));
            }
            rows.add(row);
        }
        return rows;
    }

    public void compileStatement(String sql) throws Exception {
        request("compile", "sql", sql);
    }
}
