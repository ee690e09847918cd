package com.dalvevex.arbsqlserver;

import android.content.Context;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The maker's SQL server for a local network ("ClientSQL"): one socket, a JSON object a line each
 * way. It serves a SQLite database, and relays operations between its clients: one that reaches
 * this client is answered by its OnGetOperation listener.
 */
public class ArbSQLClient extends ArbSQLRemote {
    public String tableCheck = "Users";
    private volatile Socket socket;
    private Writer out;
    private final BlockingQueue<JSONObject> replies = new LinkedBlockingQueue<>();
    private boolean isTransactionSuccessful = false;
    private OnGetOperation mOnGetOperation;
    private OnClientClose mOnClientClose;

    public interface OnGetOperation {
        String onGetOperation(final String operation, String operationPatern);
    }

    public interface OnClientClose {
        void onClientClose();
    }

    public ArbSQLClient(Context context, String server, String database, String username, String password, int port, int timeout) {
        super(server, database, username, password, port, timeout);
    }

    public void setOnGetOperation(OnGetOperation listener) {
        mOnGetOperation = listener;
    }

    public void setOnClientClose(OnClientClose listener) {
        mOnClientClose = listener;
    }

    /**
     * Connects, logs in and checks that the table tableCheck exists.
     */
    @Override
    public boolean open() {
        closeClient();
        if (!super.open())
            closeClient();
        return isContact;
    }

    void connect() throws Exception {
        final Socket socket = new Socket();
        socket.connect(new InetSocketAddress(server, port), timeout * 1000);
        this.socket = socket;
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        replies.clear();
        new Thread() {
            public void run() {
                read(socket);
            }
        }.start();
        request("login", "user", username, "password", password, "database", database);
        if (!tableExists(tableCheck, tableCheck))
            throw new Exception("No table " + tableCheck);
    }

    /**
     * The server's databases are SQLite.
     */
    @Override
    boolean tableExists(String name, String nameSQLite) throws Exception {
        return super.tableExists(nameSQLite, nameSQLite);
    }

    private void read(Socket socket) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                final JSONObject message = new JSONObject(line);
                if (message.has("operation")) {
                    // Answered on its own thread: the listener may itself use this connection.
                    new Thread() {
                        public void run() {
                            answer(message);
                        }
                    }.start();
                } else {
                    replies.put(message);
                }
            }
        } catch (Exception e) {
            ArbSQLGlobal.addMes("ArbSQLClient: " + e.getMessage());
        }
        // The end of a connection that this client did not close: the server went away.
        if (socket == this.socket) {
            isContact = false;
            if (mOnClientClose != null)
                mOnClientClose.onClientClose();
        }
    }

    private void answer(JSONObject message) {
        try {
            String answer = mOnGetOperation == null ? "err@r"
                    : mOnGetOperation.onGetOperation(message.getString("operation"), message.getString("operationPatern"));
            write(new JSONObject().put("op", "answer").put("id", message.getInt("id")).put("answer", answer));
        } catch (Exception e) {
            addError("answer", e);
        }
    }

    private void write(JSONObject message) throws Exception {
        synchronized (replies) {
            out.write(message + "\n");
            out.flush();
        }
    }

    synchronized JSONObject send(JSONObject request) throws Exception {
        write(request);
        JSONObject reply = replies.poll(timeout, TimeUnit.SECONDS);
        if (reply == null)
            throw new Exception("No answer from " + server + ":" + port);
        return reply;
    }

    public void beginTransaction() throws Exception {
        isTransactionSuccessful = false;
        request("begin");
    }

    public void setTransactionSuccessful() {
        isTransactionSuccessful = true;
    }

    /**
     * Commits when marked successful, else rolls back.
     */
    public void endTransaction() throws Exception {
        request(isTransactionSuccessful ? "commit" : "rollback");
        isTransactionSuccessful = false;
    }

    /**
     * The image kept under that GUID, as Base64 text.
     */
    public String getImage(String guid) throws Exception {
        return request("image", "guid", guid).getString("image");
    }

    /**
     * The server hands the operation to its other clients; the first answer, "" when none answers.
     */
    public String sendOperation(String operator, String option) throws Exception {
        return request("operation", "operation", operator, "operationPatern", option).optString("answer", "");
    }

    public void closeClient() {
        Socket socket = this.socket;
        this.socket = null;
        isContact = false;
        try {
            if (socket != null)
                socket.close();
        } catch (Exception e) {
            addError("closeClient", e);
        }
    }
}
