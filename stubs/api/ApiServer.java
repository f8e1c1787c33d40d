// Replacement of the app's API server (api.example, which can't be had): serves the posts of
// posts.tsv with each post's fav id for the asking android_id, records likes, unlikes and comments,
// and serves each image as a plain solid-colour JPEG. The app reaches it through the JVM's
// http.proxyHost/http.proxyPort settings pointed at this server.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ApiServer {

    private static final String SUCCESS = "{\"success\":true}";

    private final HttpServer server;
    private final List<String[]> posts = new ArrayList<>();
    private final Map<String, Integer> favIds = new HashMap<>();
    private int lastFavId;
    public final List<String> comments = Collections.synchronizedList(new ArrayList<>());
    public final List<String> paths = Collections.synchronizedList(new ArrayList<>());

    public ApiServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/api/posts.tsv"))) {
            posts.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized boolean isLiked(String postId, String androidId) {
        return favIds.containsKey(postId + "/" + androidId);
    }

    public synchronized void like(String postId, String androidId) {
        favIds.putIfAbsent(postId + "/" + androidId, ++lastFavId);
    }

    public byte[] image(String path) throws IOException {
        for (String[] post : posts) {
            if (post[1].endsWith(path)) {
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 96 * 96; i++) {
                    image.setRGB(i % 96, i / 96, Integer.parseInt(post[3], 16));
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "jpg", out);
                return out.toByteArray();
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        paths.add(path);
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String id = form.get("id");
        String androidId = form.get("android_id");
        String answer = SUCCESS;
        switch (path) {
            case "/Bollywood/add_Shraddha_kapoor_fav":
                like(id, androidId);
                break;
            case "/Bollywood/remove_Shraddha_kapoor_fav":
                favIds.remove(id + "/" + androidId);
                break;
            case "/Bollywood/add_Shraddha_kapoor_comment":
                comments.add(id + ": " + form.get("comment"));
                break;
            case "/Bollywood/get_Shraddha_kapoor_posts":
                answer = posts(androidId);
                break;
            default:
                send(exchange, image(path), "image/jpeg");
                return;
        }
        send(exchange, answer.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private String posts(String androidId) {
        StringBuilder json = new StringBuilder("{\"success\":true,\"posts\":[");
        for (String[] post : posts) {
            int likes = Integer.parseInt(post[2]);
            for (String key : favIds.keySet()) {
                if (key.startsWith(post[0] + "/")) {
                    likes++;
                }
            }
            Integer favId = favIds.get(post[0] + "/" + androidId);
            json.append(String.format("{\"post_id\":\"%s\",\"image\":\"%s\",\"likes\":\"%d\",\"fav_id\":\"%d\"},",
                    post[0], post[1], likes, favId == null ? 0 : favId));
        }
        json.setLength(json.length() - 1);
        return json.append("]}").toString();
    }

    private static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
