// Stand-in for the ad server (an ad service, not rebuilt): a small HTTP server on loopback, on the
// JDK's own server, that answers what the ads SDK asks of it from the inventory file beside it
// (inventory.json): the sdk_params config, the MediationService advertiser list of a publisher
// (of the one it moved to, for a moved publisher),
// ads of a source by adtype (at most req_num), and log uploads to /upload.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdServer {
    /** Every request as "METHOD path?query", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The bodies of the log uploads accepted. */
    public final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<byte[]>());

    private final JSONObject inventory;
    private final HttpServer server;

    public AdServer(File inventoryFile) throws IOException {
        try {
            inventory = new JSONObject(new String(Files.readAllBytes(inventoryFile.toPath()), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server with the inventory of stubs/adserver, run from the project folder. */
    public static AdServer start() throws IOException {
        return new AdServer(new File("stubs/adserver/inventory.json"));
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.equals("/upload") && exchange.getRequestMethod().equals("POST")) {
                uploads.add(body);
                send(exchange, 200, "{\"ret_code\":1}");
            } else if (path.equals("/index.php")) {
                Map<String, String> params = parse(query);
                String remoteIp = exchange.getRemoteAddress().getAddress().getHostAddress();
                send(exchange, 200, answer(params, remoteIp).toString());
            } else {
                send(exchange, 404, "not found");
            }
        } catch (org.json.JSONException e) {
            send(exchange, 500, e.getMessage());
        }
    }

    private JSONObject answer(Map<String, String> params, String remoteIp) throws org.json.JSONException {
        JSONObject result = new JSONObject();
        String pub = params.get("pub");
        if ("MediationService".equals(params.get("service"))) {
            JSONObject publisher = inventory.getJSONObject("publishers").optJSONObject(pub == null ? "" : pub);
            if (publisher == null) {
                return result.put("ret_code", 0);
            }
            // A publisher that moved is answered with the list of the one it moved to.
            String listed = publisher.optString("moved_to", pub);
            JSONObject sdkParams = new JSONObject().put("pub", listed)
                    .put("advertisers", inventory.getJSONObject("publishers").getJSONObject(listed).getJSONArray("advertisers"))
                    .put("expire", publisher.optLong("expire", 3600000L));
            return result.put("ret_code", 1).put("sdk_params", sdkParams);
        }
        if (params.containsKey("sdk_ver")) {
            JSONObject sdkParams = new JSONObject(inventory.getJSONObject("sdk_params").toString())
                    .put("slot_url", baseUrl()).put("remote_ip", remoteIp);
            return result.put("ret_code", 1).put("sdk_params", sdkParams);
        }
        JSONObject source = inventory.getJSONObject("ads").optJSONObject(pub == null ? "" : pub);
        JSONArray stock = source == null ? null : source.optJSONArray(String.valueOf(params.get("adtype")));
        JSONArray ads = new JSONArray();
        int wanted = params.containsKey("req_num") ? Integer.parseInt(params.get("req_num")) : 1;
        for (int i = 0; stock != null && i < stock.length() && i < wanted; i++) {
            ads.put(stock.get(i));
        }
        return result.put("ret_code", ads.length() > 0 ? 1 : 0).put("ads", ads);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
