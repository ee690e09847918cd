// Stand-in for the maker's own SQL server program for a local network ("ClientSQL"), which cannot
// be had here. It serves SQLite databases (files in a folder, through sqlite-jdbc) to clients that
// log in with the user and password it was started with, keeps images as files named by GUID,
// and relays operations between connected clients. One JSON object a line each way.
// Start: java arbstub.ClientSqlServer <port> <database folder> <image folder> <user> <password>
package arbstub;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ClientSqlServer {
    private final ServerSocket serverSocket;
    private final File databases;
    private final File images;
    private final String user;
    private final String password;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<Integer, CompletableFuture<String>> operations = new ConcurrentHashMap<>();
    private final AtomicInteger operationID = new AtomicInteger();

    public static void main(String[] args) throws Exception {
        new ClientSqlServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]), args[3], args[4]);
        System.out.println("ClientSQL stand-in listening on 127.0.0.1:" + args[0]);
    }

    public ClientSqlServer(int port, File databases, File images, String user, String password) throws Exception {
        this.databases = databases;
        this.images = images;
        this.user = user;
        this.password = password;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(this::accept).start();
    }

    private void accept() {
        try {
            while (true) {
                Client client = new Client(serverSocket.accept());
                clients.add(client);
                new Thread(client::serve).start();
            }
        } catch (Exception e) {
            // closed
        }
    }

    /**
     * Stops listening and drops every client.
     */
    public void close() throws Exception {
        serverSocket.close();
        for (Client client : clients)
            client.socket.close();
    }

    private class Client {
        final Socket socket;
        final Writer out;
        Connection con;

        Client(Socket socket) throws Exception {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        synchronized void write(String line) throws Exception {
            out.write(line + "\n");
            out.flush();
        }

        void serve() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    JSONObject request = new JSONObject(line);
                    if (request.getString("op").equals("answer")) {
                        CompletableFuture<String> operation = operations.get(request.getInt("id"));
                        if (operation != null)
                            operation.complete(request.getString("answer"));
                        continue;
                    }
                    String reply;
                    try {
                        reply = handle(request).toString();
                    } catch (Exception e) {
                        reply = JsonSql.error(e);
                    }
                    write(reply);
                }
            } catch (Exception e) {
                // the client went away
            }
            clients.remove(this);
            try {
                socket.close();
                if (con != null)
                    con.close();
            } catch (Exception e) {
                // already closed
            }
        }

        JSONObject handle(JSONObject request) throws Exception {
            String op = request.getString("op");
            if (op.equals("login")) {
                if (!request.getString("user").equals(user) || !request.getString("password").equals(password))
                    throw new Exception("Wrong user name or password");
                con = DriverManager.getConnection("jdbc:sqlite:" + new File(databases, request.getString("database")).getPath());
                return new JSONObject();
            }
            if (con == null)
                throw new Exception("Not logged in");
            JSONObject reply = JsonSql.run(con, request);
            if (reply != null)
                return reply;
            reply = new JSONObject();
            switch (op) {
                case "begin":
                    con.setAutoCommit(false);
                    break;
                case "commit":
                    con.commit();
                    con.setAutoCommit(true);
                    break;
                case "rollback":
                    con.rollback();
                    con.setAutoCommit(true);
                    break;
                case "image":
                    byte[] image = Files.readAllBytes(new File(images, request.getString("guid")).toPath());
                    reply.put("image", Base64.getEncoder().encodeToString(image));
                    break;
                case "operation":
                    reply.put("answer", relay(request));
                    break;
                default:
                    throw new Exception("Unknown request " + op);
            }
            return reply;
        }

        /**
         * Hands the operation to the other clients; the first answer, "" when none answers.
         */
        String relay(JSONObject request) throws Exception {
            int id = operationID.incrementAndGet();
            CompletableFuture<String> operation = new CompletableFuture<>();
            operations.put(id, operation);
            try {
                JSONObject event = new JSONObject().put("id", id)
                        .put("operation", request.getString("operation"))
                        .put("operationPatern", request.getString("operationPatern"));
                int sent = 0;
                for (Client client : clients)
                    if (client != this && client.con != null) {
                        client.write(event.toString());
                        sent++;
                    }
                return sent == 0 ? "" : operation.get(10, TimeUnit.SECONDS);
            } catch (java.util.concurrent.TimeoutException e) {
                return "";
            } finally {
                operations.remove(id);
            }
        }
    }
}
