// Stand-in for the news server that the app reads, which cannot be had here. It answers
// GET /api/get_posts/?page=N with that page of a posts file (a JSON array of posts), 20 posts a
// page, and serves any other path as a file from the posts file's folder (the images).
// Listens on 127.0.0.1:80; stubs/hosts points news.example there.
// Run: java stubs/NewsServer.java stubs/posts.json
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class NewsServer {
    static final int PAGE_SIZE = 20;

    public static void main(String[] args) throws IOException {
        start(args[0]);
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:80");
    }

    public static HttpServer start(String postsFile) throws IOException {
        Path file = Paths.get(postsFile).toAbsolutePath();
        List<String> posts = split(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        Path folder = file.getParent();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api/get_posts/")) {
                String query = exchange.getRequestURI().getQuery();
                int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 1;
                int from = Math.min(posts.size(), Math.max(0, (page - 1) * PAGE_SIZE));
                List<String> onPage = posts.subList(from, Math.min(posts.size(), from + PAGE_SIZE));
                int pages = (posts.size() + PAGE_SIZE - 1) / PAGE_SIZE;
                String body = "{\"status\":\"ok\",\"count\":" + onPage.size() + ",\"pages\":" + pages
                        + ",\"posts\":[" + String.join(",", onPage) + "]}";
                send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
            } else {
                Path served = folder.resolve(path.substring(1));
                if (Files.isRegularFile(served))
                    send(exchange, 200, Files.readAllBytes(served));
                else
                    send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The top-level objects of a JSON array, each as its own text. */
    static List<String> split(String array) {
        List<String> objects = new ArrayList<>();
        int depth = 0;
        int start = 0;
        boolean inString = false;
        for (int i = 0; i < array.length(); i++) {
            char c = array.charAt(i);
            if (inString) {
                if (c == '\\')
                    i++;
                else if (c == '"')
                    inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                if (depth++ == 1)
                    start = i;
            } else if (c == '}' || c == ']') {
                if (--depth == 1)
                    objects.add(array.substring(start, i + 1));
            }
        }
        return objects;
    }
}
