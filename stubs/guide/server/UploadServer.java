// Stand-in for the guide server's avatar upload endpoint (the server is not part of this project).
// POST /mbi/service-mbi/imageUpload takes multipart/form-data with the file "image" and the field "id",
// stores the image as <id>.jpg in the folder given at the start, and answers {"status":"success"};
// a request without an image or an id gets {"status":"fail"}.
// Start: java -cp target/classes guide.server.UploadServer <port> <folder>
package guide.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UploadServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }

    public static HttpServer start(int port, final File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mbi/service-mbi/imageUpload", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> fields = parse(exchange);
                String id = fields.get("id");
                String image = fields.get("image");
                boolean ok = id != null && id.matches("\\d+") && image != null && !image.isEmpty();
                if (ok) {
                    Files.write(new File(folder, id + ".jpg").toPath(), image.getBytes(StandardCharsets.ISO_8859_1));
                }
                byte[] answer = (ok ? "{\"status\":\"success\"}" : "{\"status\":\"fail\"}").getBytes();
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(ok ? 200 : 400, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
        return server;
    }

    // the parts of a multipart/form-data body by their names, each byte kept as one ISO-8859-1 char
    private static Map<String, String> parse(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.contains("boundary=")) {
            return fields;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("(\r\n)?--" + Pattern.quote(type.substring(type.indexOf("boundary=") + 9)))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split > 0 && name > 0 && name < split) {
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(split + 4));
            }
        }
        return fields;
    }
}
