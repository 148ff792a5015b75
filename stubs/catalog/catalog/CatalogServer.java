/*
 * Stand-in for the catalogue server that answers the exit screen's more-apps request (CallApi):
 * GET /diversity2/apps/<account>/<appid> answers {"data":[...]} with that account's apps other than
 * the asking one, read from a tab-separated data file; an unknown account gets 404. It listens on a
 * loopback port only.
 */
package catalog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class CatalogServer {
    /**
     * Serves both as the context prefix the server registers and as the part stripped from each
     * request path; StartApp appends it to the base URL it gives CallApi.
     */
    public static final String PATH = "/diversity2/apps/";

    private CatalogServer() {
    }

    /**
     * Starts the server on the given loopback port (0 picks a free one). Each data line is
     * account, package, application_name, application_link and icon, split by tabs; lines starting
     * with # are comments.
     */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            // Rows are read once here, so edits to the file after start are not seen; each row
            // needs five fields, since the handler reads row[0] to row[4].
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            // For /diversity2/apps/a1/p1 this gives [a1, p1]; any other number of segments fails
            // the length check below, so no row matches and the answer is 404.
            String[] request = exchange.getRequestURI().getPath().substring(PATH.length()).split("/");
            StringBuilder apps = new StringBuilder();
            boolean known = false;
            for (String[] row : rows) {
                if (request.length != 2 || !row[0].equals(request[0])) {
                    continue;
                }
                // An account match alone makes the answer 200, so an account whose only listed app
                // is the asking one gets an empty data array.
                known = true;
                if (row[1].equals(request[1])) {
                    continue;
                }
                // A comma goes before every entry except the first.
                apps.append(apps.length() == 0 ? "" : ",")
                        .append("{\"application_name\":").append(quote(row[2]))
                        .append(",\"application_link\":").append(quote(row[3]))
                        .append(",\"icon\":").append(quote(row[4])).append('}');
            }
            byte[] body = (known ? "{\"data\":[" + apps + "]}" : "{\"error\":\"unknown account\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(known ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String value) {
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled.
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
