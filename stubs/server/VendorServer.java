/*
 * Stand-in for the app vendor's licence and sign-in server, which can't be had here.
 * As a licence and sign-in server stand-in it always refuses sign-in, subscription and licence
 * requests, and only acknowledges log and device-details posts.
 *
 * Run: java stubs/server/VendorServer.java [port]   (default 0 = any free port)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;

public class VendorServer {
    private static final String BASE = "/api/v1/";
    private static final Set<String> REFUSED = Set.of(
            "authenticate", "register", "deviceprofilelicences", "getProfileJsonData", "easytec");
    private static final Set<String> ACKNOWLEDGED = Set.of("setdevicelog", "setdevicedetails");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", VendorServer::handle);
        server.start();
        System.out.println("VendorServer listening on http://127.0.0.1:"
                + server.getAddress().getPort() + "/api/v1");
        System.out.flush();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            in.readAllBytes();
        }
        String path = ex.getRequestURI().getPath();
        int status = 404;
        String body = "{\"status\":\"error\",\"message\":\"not found\"}";
        if (path.startsWith(BASE)) {
            String[] parts = path.substring(BASE.length()).split("/");
            String route = parts[0];
            if (route.equals("easytec") && !(parts.length == 3 && parts[1].equals("configuration")
                    && parts[2].equals("list"))) {
                route = "";
            }
            if (REFUSED.contains(route)) {
                status = 401;
                body = "{\"status\":\"error\",\"message\":\"refused\"}";
            } else if (ACKNOWLEDGED.contains(route)) {
                status = 200;
                body = "{\"status\":\"ok\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        System.out.println(ex.getRequestMethod() + " " + path + " " + status);
        System.out.flush();
    }
}
