/*
 * STAND-IN for the TK push server that PushRegisterIntentService registers with over HTTP
 * (GET /tpns/apns.php). It runs on this machine only and keeps, in memory, the phones (token)
 * that registered and the devices (uid) mapped to each: cmd=reg_client, reg_mapping and
 * unreg_mapping answer as the server would.
 */
package pushserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PushServer {

    private static HttpServer server;
    private static final Map<String, Set<String>> mappings = new HashMap<String, Set<String>>();

    /** Starts the server on 127.0.0.1 at the port, once. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/tpns/apns.php", exchange -> {
            Map<String, String> q = new HashMap<String, String>();
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
            byte[] body = answer(q).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
    }

    private static synchronized String answer(Map<String, String> q) {
        String cmd = q.get("cmd");
        String token = q.get("token");
        if ("reg_client".equals(cmd)) {
            if (token == null || token.isEmpty() || "null".equals(token)) {
                return "error: no token";
            }
            boolean known = mappings.containsKey(token);
            if (!known) {
                mappings.put(token, new HashSet<String>());
            }
            return known ? "updated" : "registered";
        }
        if ("reg_mapping".equals(cmd)) {
            Set<String> uids = mappings.get(token);
            if (uids == null || q.get("uid") == null) {
                return "error: client not registered";
            }
            return uids.add(q.get("uid")) ? "registered" : "updated";
        }
        if ("unreg_mapping".equals(cmd)) {
            Set<String> uids = mappings.get(token);
            if (uids == null || !uids.remove(q.get("uid"))) {
                return "Cannot found device or client";
            }
            return "unregistered successfully";
        }
        return "error: unknown cmd";
    }

    /** Whether the device (uid) is mapped to some phone. */
    public static synchronized boolean isMapped(String uid) {
        for (Set<String> uids : mappings.values()) {
            if (uids.contains(uid)) {
                return true;
            }
        }
        return false;
    }
}
