/*
 * Stand-in for the app's backend (Constant.BASE_URL), which can't be had here: a small working
 * server on this machine's loopback, built on the JDK's HTTP server. It answers checkuser, spin,
 * exchanges, transfer_request and transfer_history (form-encoded POST, JSON answers) from the
 * request and the users it keeps, by imei_no, for as long as it runs. Its settings (exchange types,
 * spin values, texts, redeem window, ad unit ids, promoted apps, lowest version_code) are read
 * from backend.json beside it. The app is pointed at it with ApiHandler.BASE_URL_PROPERTY.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    /** The settings the answers are made from; a test may change them while the server runs. */
    public final JsonObject settings;
    private final Map<String, User> users = new HashMap<>();
    private final HttpServer server;

    private static class User {
        int id;
        String imeiNo;
        int balance;
        int totalEarn;
        JsonArray transfers = new JsonArray();
    }

    public BackendServer(JsonObject settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static JsonObject readSettings() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/host/backend/backend.json")), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JsonObject answer;
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "checkuser":
                answer = checkUser(params);
                break;
            case "spin":
                answer = spin(params);
                break;
            case "exchanges":
                answer = status("success");
                answer.add("content", settings.get("exchanges"));
                break;
            case "transfer_request":
                answer = transferRequest(params);
                break;
            case "transfer_history":
                answer = transferHistory(params);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject checkUser(Map<String, String> params) {
        String imeiNo = params.getOrDefault("imei_no", "");
        if (imeiNo.isEmpty()) {
            return fail("no_device");
        }
        if (number(params.get("version_code")) < settings.get("min_version_code").getAsInt()) {
            JsonObject answer = status("update");
            answer.addProperty("message", message("update"));
            return answer;
        }
        User user = users.get(imeiNo);
        if (user == null) {
            user = new User();
            user.id = users.size() + 1;
            user.imeiNo = imeiNo;
            users.put(imeiNo, user);
        }
        JsonObject answer = settings.getAsJsonObject("profile").deepCopy();
        answer.addProperty("status", "success");
        answer.addProperty("balance", user.balance);
        JsonObject content = new JsonObject();
        content.addProperty("id", user.id);
        content.addProperty("imei_no", user.imeiNo);
        content.addProperty("total_earn_amount", user.totalEarn);
        content.addProperty("reason", answer.get("block_reason").getAsString());
        content.addProperty("contact_status", answer.get("contact_status").getAsString());
        answer.add("content", content);
        return answer;
    }

    private JsonObject spin(Map<String, String> params) {
        User user = users.get(params.getOrDefault("imei_no", ""));
        if (user == null) {
            return fail("unknown_user");
        }
        int point = number(params.get("point"));
        user.balance += point;
        user.totalEarn += point;
        JsonObject answer = status("success");
        answer.addProperty("balance", user.balance);
        return answer;
    }

    private JsonObject transferRequest(Map<String, String> params) {
        User user = users.get(params.getOrDefault("imei_no", ""));
        if (user == null) {
            return fail("unknown_user");
        }
        JsonObject exchangeType = null;
        for (JsonElement element : settings.getAsJsonArray("exchanges")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(params.get("exchange_id"))) {
                exchangeType = element.getAsJsonObject();
            }
        }
        if (exchangeType == null) {
            return fail("unknown_exchange");
        }
        int point = number(params.get("point"));
        if (point > user.balance) {
            return fail("insufficient");
        }
        if (point < exchangeType.get("min_point").getAsInt()) {
            return fail("minimum");
        }
        user.balance -= point;
        JsonObject transfer = new JsonObject();
        transfer.addProperty("mobile_no", params.get("mobile_no"));
        transfer.addProperty("point", point);
        transfer.addProperty("amount", params.get("amount"));
        transfer.addProperty("status", "pending");
        transfer.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        user.transfers.add(transfer);
        JsonObject answer = status("success");
        answer.addProperty("message", message("transfer_done"));
        answer.addProperty("balance", user.balance);
        return answer;
    }

    private JsonObject transferHistory(Map<String, String> params) {
        User user = users.get(params.getOrDefault("imei_no", ""));
        if (user == null) {
            return fail("unknown_user");
        }
        JsonObject answer = status("success");
        answer.add("content", user.transfers);
        return answer;
    }

    private JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private JsonObject fail(String messageKey) {
        JsonObject answer = status("fail");
        answer.addProperty("message", message(messageKey));
        return answer;
    }

    private String message(String key) {
        return settings.getAsJsonObject("messages").get(key).getAsString();
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
