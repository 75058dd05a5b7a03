// Stand-in for the shop's customer-service API (the server behind BuildConfig.BASE_API_URL that
// the widgets' WidgetAPI calls). That server can't be had here, so this plain JDK HTTP server
// answers GET /customer-service/customers/shop from data files: the session-token header names a
// customer file <token>.json in DATADIR, in the shape that Customer, Credit and Money read.
// Unknown or missing token: 401.
//
// Run: java stubs/server/customerservice/CustomerServiceServer.java PORT DATADIR
//   e.g. java stubs/server/customerservice/CustomerServiceServer.java 8089 stubs/server/customerservice/customers
// then point the app at it with -DBASE_API_URL=http://127.0.0.1:8089
package server.customerservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class CustomerServiceServer {
  static final String PATH = "/customer-service/customers/shop";

  public static void main(String[] args) throws IOException {
    if (args.length != 2) {
      System.err.println("usage: java CustomerServiceServer.java PORT DATADIR");
      System.exit(2);
    }
    HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
    System.out.println("customer-service stand-in on http://127.0.0.1:" + server.getAddress().getPort()
        + PATH + ", customers from " + args[1]);
  }

  /** Starts the server on 127.0.0.1:port (0 picks a free port), serving the customers in dataDir. */
  public static HttpServer start(int port, Path dataDir) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext(PATH, exchange -> {
      try {
        handle(exchange, dataDir);
      } finally {
        exchange.close();
      }
    });
    server.start();
    return server;
  }

  private static void handle(HttpExchange exchange, Path dataDir) throws IOException {
    if (!PATH.equals(exchange.getRequestURI().getPath())) {
      send(exchange, 404, "{\"error\":\"not found\"}");
      return;
    }
    if (!"GET".equals(exchange.getRequestMethod())) {
      send(exchange, 405, "{\"error\":\"method not allowed\"}");
      return;
    }
    String token = exchange.getRequestHeaders().getFirst("session-token");
    Path customer = token == null ? null : findCustomer(dataDir, token);
    if (customer == null) {
      System.out.println("GET " + PATH + " -> 401");
      send(exchange, 401, "{\"error\":\"invalid session\"}");
      return;
    }
    System.out.println("GET " + PATH + " -> 200 " + customer.getFileName());
    send(exchange, 200, Files.readString(customer, StandardCharsets.UTF_8));
  }

  /** The token is matched against the file names in dataDir, never used as a path itself. */
  private static Path findCustomer(Path dataDir, String token) throws IOException {
    try (Stream<Path> files = Files.list(dataDir)) {
      return files.filter(f -> f.getFileName().toString().equals(token + ".json"))
          .findFirst().orElse(null);
    }
  }

  private static void send(HttpExchange exchange, int status, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
