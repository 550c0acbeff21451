/*
 * Stand-in for the app's server, which can't be had. A small JDK HTTP server that answers the
 * calls of com.zenterix.kidsmusic.models.remote.KidsRetrofit from the data files in stubs/data:
 *
 *   GET /collections           collections.json
 *   GET /banners               banners.json
 *   GET /songs                 songs.json
 *   GET /version?version=1.0   version.json plus isUpdate: the asked version is older than its version
 *   GET /files/<name>          a media file named by the data, honouring "Range: bytes=N-" (206)
 *
 * Every "files/..." string in the data is answered as an absolute URL on the address the request
 * came to. Files that stubs/data/files does not hold are made at start from their extension:
 * .wav a short tone, .png a solid square, .apk a tiny zip.
 *
 * Use: KidsServer.start(port) (0 for any free port) returns the base URL, KidsServer.stop().
 * Run: java -cp <gson.jar>:<classes> server.KidsServer [port]   (from the project folder)
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class KidsServer {

    private static final Path DATA = Paths.get("stubs", "data");
    private static final String[] LISTS = {"collections", "banners", "songs"};
    private static final String FILES = "files/";
    private static final int SAMPLE_RATE = 8000;
    private static final int SECONDS = 4;

    private static final Map<String, byte[]> sFiles = new HashMap<>();
    private static HttpServer sServer;

    private KidsServer() {
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    /**
     * Starts the server on the loopback address.
     *
     * @param port the port, 0 for any free one
     * @return the base URL, e.g. http://127.0.0.1:8080/
     */
    public static synchronized String start(int port) throws IOException {
        stop();
        sFiles.clear();
        for (String name : LISTS) {
            collectFiles(read(name));
        }
        collectFiles(read("version"));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        sServer = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        sServer.createContext("/", KidsServer::handle);
        sServer.start();
        String host = loopback instanceof Inet6Address
                ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        return "http://" + host + ":" + sServer.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (sServer != null) {
            sServer.stop(0);
            sServer = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            if (path.equals("version")) {
                JsonObject info = read("version").getAsJsonObject();
                String asked = query(exchange, "version");
                info.addProperty("isUpdate", compare(asked, info.get("version").getAsString()) < 0);
                sendJson(exchange, absolute(info, base));
            } else if (Arrays.asList(LISTS).contains(path)) {
                sendJson(exchange, absolute(read(path), base));
            } else if (sFiles.containsKey(path)) {
                sendFile(exchange, path, sFiles.get(path));
            } else {
                send(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static JsonElement read(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(DATA.resolve(name + ".json"));
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv[0].equals(name) && kv.length == 2) {
                    return URLDecoder.decode(kv[1], "UTF-8");
                }
            }
        }
        return "";
    }

    /**
     * Compares two version names part by part ("1.0" < "1.0.1" < "1.1"); a part's leading digits count.
     */
    private static int compare(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = number(pa, i) - number(pb, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("^(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Turns every "files/..." string into an absolute URL on base. */
    private static JsonElement absolute(JsonElement element, String base) {
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) {
                array.add(absolute(item, base));
            }
            return array;
        }
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                object.add(entry.getKey(), absolute(entry.getValue(), base));
            }
            return object;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith(FILES)) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    /** Loads or makes each file that the data names. */
    private static void collectFiles(JsonElement element) throws IOException {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                collectFiles(item);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                collectFiles(entry.getValue());
            }
        } else if (element.isJsonPrimitive() && element.getAsString().startsWith(FILES)) {
            String name = element.getAsString();
            if (!sFiles.containsKey(name)) {
                Path file = DATA.resolve(name);
                sFiles.put(name, Files.exists(file) ? Files.readAllBytes(file) : make(name));
            }
        }
    }

    private static byte[] make(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int hash = name.hashCode() & 0x7fffffff;
        if (name.endsWith(".wav")) {
            writeWav(out, 220 + hash % 8 * 55);
        } else if (name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor(hash % 360 / 360f, 0.5f, 0.9f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ImageIO.write(image, "png", out);
        } else if (name.endsWith(".apk")) {
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        } else {
            throw new IOException("no file for " + name);
        }
        return out.toByteArray();
    }

    /** A tone of the given frequency: 8 kHz, 8-bit mono PCM. */
    private static void writeWav(ByteArrayOutputStream out, int frequency) {
        int size = SAMPLE_RATE * SECONDS;
        writeText(out, "RIFF");
        writeInt(out, 36 + size, 4);
        writeText(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, SAMPLE_RATE, 4);
        writeInt(out, SAMPLE_RATE, 4);
        writeInt(out, 1, 2);
        writeInt(out, 8, 2);
        writeText(out, "data");
        writeInt(out, size, 4);
        for (int i = 0; i < size; i++) {
            out.write(128 + (int) (60 * Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE)));
        }
    }

    private static void writeText(ByteArrayOutputStream out, String text) {
        out.write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length());
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }

    private static void sendJson(HttpExchange exchange, JsonElement json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, String name, byte[] bytes) throws IOException {
        String type = name.endsWith(".wav") ? "audio/wav" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, type, bytes);
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        int start = Integer.parseInt(bounds[0].trim());
        int end = bounds.length > 1 && !bounds[1].trim().isEmpty()
                ? Math.min(Integer.parseInt(bounds[1].trim()), bytes.length - 1) : bytes.length - 1;
        if (start >= bytes.length || start > end) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        byte[] part = new byte[end - start + 1];
        System.arraycopy(bytes, start, part, 0, part.length);
        send(exchange, 206, type, part);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
