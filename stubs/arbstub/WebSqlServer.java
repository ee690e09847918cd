// Stand-in for the maker's web endpoint ("Web"), which cannot be had here: a small HTTP server
// that logs in to a MySQL server (MariaDB here) with each request's user and password for the
// database named, runs the work, and keeps image and uploaded files in a folder. Each request is
// one POST of a JSON object, answered by one JSON object.
// Start: java arbstub.WebSqlServer <port> <MySQL host> <MySQL port> <file folder>
package arbstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

public class WebSqlServer {
    public static final int VERSION = 1;
    private final HttpServer http;
    private final String mysql;
    private final File files;

    public static void main(String[] args) throws Exception {
        new WebSqlServer(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]), new File(args[3]));
        System.out.println("Web stand-in listening on http://127.0.0.1:" + args[0] + "/");
    }

    public WebSqlServer(int port, String mysqlHost, int mysqlPort, File files) throws Exception {
        this.mysql = "jdbc:mariadb://" + mysqlHost + ":" + mysqlPort + "/";
        this.files = files;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void close() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) {
        String reply;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try (Connection con = DriverManager.getConnection(mysql + request.getString("database"), request.getString("user"), request.getString("password"))) {
                reply = handle(con, request, exchange).toString();
            }
        } catch (Exception e) {
            reply = JsonSql.error(e);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            out.write(body);
        } catch (Exception e) {
            // the client went away
        }
    }

    private JSONObject handle(Connection con, JSONObject request, HttpExchange exchange) throws Exception {
        JSONObject reply = JsonSql.run(con, request);
        if (reply != null)
            return reply;
        reply = new JSONObject();
        String op = request.getString("op");
        switch (op) {
            case "open":
                break;
            case "version":
                reply.put("version", VERSION);
                break;
            case "ip":
                reply.put("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                break;
            case "datetime":
                reply.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                break;
            case "images":
                String key = request.getBoolean("isGUID") ? "GUID" : "Number";
                try (Statement statement = con.createStatement();
                     ResultSet rows = statement.executeQuery("select " + key + ", Data from " + request.getString("table"))) {
                    while (rows.next())
                        if (rows.getBytes(2) != null)
                            Files.write(file(rows.getString(1)).toPath(), rows.getBytes(2));
                }
                break;
            case "upload":
                Files.write(file(request.getString("name")).toPath(), Base64.getDecoder().decode(request.getString("data")));
                break;
            case "download":
                reply.put("data", Base64.getEncoder().encodeToString(Files.readAllBytes(file(request.getString("name")).toPath())));
                break;
            default:
                throw new Exception("Unknown request " + op);
        }
        return reply;
    }

    private File file(String name) {
        return new File(files, new File(name).getName());
    }
}
