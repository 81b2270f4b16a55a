package geo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the geo-lookup server that GeoLookup asks for the caller's country: it listens on
 * this machine's loopback address and answers every request with the two-letter country code
 * it was started with, as text/plain.
 * Start: java -cp target/classes geo.GeoLookupServer [port, 18089] [country, DE]
 */
public final class GeoLookupServer {
    private final HttpServer server;

    public GeoLookupServer(int port, final String country) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = country.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        String country = args.length > 1 ? args[1] : "DE";
        new GeoLookupServer(port, country);
        System.out.println("Geo lookup stand-in on 127.0.0.1:" + port + " answers " + country);
    }
}
