// Stand-in for the analytics collection server that the SDK's ORAEventSender posts its batches to
// (the end points of ORABaseConfigSettings.END_POINT_CONFIG). Plain JDK, no other library:
//   java stubs/server/collector/CollectionServer.java PORT OUTFILE
// Every POST body is a batch {"static": {...}, "events": [{...}, ...]}; each event is appended to
// OUTFILE as one JSON line holding the batch's static values and the event's own, and the server
// answers 200. A body that is not such a batch gets 400; other methods get 405.
package server.collector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CollectionServer {

    private CollectionServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java CollectionServer.java PORT OUTFILE");
            System.exit(2);
        }
        final HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Collecting on http://127.0.0.1:" + server.getAddress().getPort() + "/ into " + args[1]);
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free one) and returns it running.
     */
    public static HttpServer start(int port, Path outFile) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(exchange, outFile));
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path outFile) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            final String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            final List<String> lines = new ArrayList<>();
            try {
                final Object batch = new Parser(body).parseDocument();
                final Map<?, ?> statics = (Map<?, ?>) ((Map<?, ?>) batch).get("static");
                final List<?> events = (List<?>) ((Map<?, ?>) batch).get("events");
                for (Object event : events) {
                    final Map<Object, Object> line = new LinkedHashMap<>();
                    if (statics != null) {
                        line.putAll(statics);
                    }
                    line.putAll((Map<?, ?>) event);
                    lines.add(toJson(line));
                }
            } catch (RuntimeException e) {
                System.err.println("Rejected batch from " + exchange.getRemoteAddress() + ": " + e);
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            synchronized (CollectionServer.class) {
                try (Writer out = Files.newBufferedWriter(outFile, StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                    for (String line : lines) {
                        out.write(line);
                        out.write('\n');
                    }
                }
            }
            exchange.sendResponseHeaders(200, -1);
        } finally {
            exchange.close();
        }
    }

    private static String toJson(Map<Object, Object> map) {
        final StringBuilder json = new StringBuilder("{");
        for (Map.Entry<Object, Object> entry : map.entrySet()) {
            if (json.length() > 1) {
                json.append(',');
            }
            quote(json, String.valueOf(entry.getKey()));
            json.append(':');
            if (entry.getValue() == null) {
                json.append("null");
            } else {
                quote(json, String.valueOf(entry.getValue()));
            }
        }
        return json.append('}').toString();
    }

    private static void quote(StringBuilder json, String text) {
        json.append('"');
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        json.append('"');
    }

    /**
     * A small JSON reader: objects become maps, arrays lists, strings and numbers stay text.
     */
    private static final class Parser {
        private final String text;
        private int pos;

        Parser(String text) {
            this.text = text;
        }

        Object parseDocument() {
            final Object value = parseValue();
            skipSpace();
            if (pos != text.length()) {
                throw new IllegalArgumentException("trailing text at " + pos);
            }
            return value;
        }

        private Object parseValue() {
            skipSpace();
            if (pos >= text.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            final char c = text.charAt(pos);
            if (c == '{') {
                pos++;
                final Map<String, Object> map = new LinkedHashMap<>();
                skipSpace();
                if (peek('}')) {
                    return map;
                }
                do {
                    skipSpace();
                    final String key = parseString();
                    skipSpace();
                    expect(':');
                    map.put(key, parseValue());
                    skipSpace();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                pos++;
                final List<Object> list = new ArrayList<>();
                skipSpace();
                if (peek(']')) {
                    return list;
                }
                do {
                    list.add(parseValue());
                    skipSpace();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                return parseString();
            }
            final int start = pos;
            while (pos < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            final String literal = text.substring(start, pos);
            if (literal.equals("null")) {
                return null;
            }
            if (!literal.equals("true") && !literal.equals("false")
                    && !literal.matches("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?")) {
                throw new IllegalArgumentException("bad literal at " + start);
            }
            return literal;
        }

        private String parseString() {
            expect('"');
            final StringBuilder s = new StringBuilder();
            while (true) {
                final char c = text.charAt(pos++);
                if (c == '"') {
                    return s.toString();
                }
                if (c != '\\') {
                    s.append(c);
                    continue;
                }
                final char e = text.charAt(pos++);
                switch (e) {
                    case 'b': s.append('\b'); break;
                    case 'f': s.append('\f'); break;
                    case 'n': s.append('\n'); break;
                    case 'r': s.append('\r'); break;
                    case 't': s.append('\t'); break;
                    case 'u':
                        s.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: s.append(e);
                }
            }
        }

        private boolean peek(char c) {
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw new IllegalArgumentException("expected " + c + " at " + pos);
            }
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }
    }
}
