// School back-end stand-in (replaces the school's and the central .ashx servers, which cannot be had
// here): a small HTTP server on the JDK's com.sun.net.httpserver. It answers by path, whatever the
// host, so the app reaches it through the JVM proxy setting (start() sets http.proxyHost/Port).
// The store and the actions are in School; the seed is stubs/server/seed.json.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolServer {

    private static final String[] ASHX = {"/ashx/app/wx/imapp.ashx", "/ashx/dzbp/sgroupchat.ashx",
            "/ashx/dzbp/sgroupchatmanager.ashx", "/ashx/app/wx/indexservice.ashx",
            "/ashx/app/wx/newdzbpservice.ashx", "/ashx/sms/smsservice.ashx"};
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private final File seed;
    private HttpServer http;
    private School school;

    /** Seeded from the file named by the system property school.seed, else stubs/server/seed.json. */
    public SchoolServer() {
        this(new File(System.getProperty("school.seed", "stubs/server/seed.json")));
    }

    public SchoolServer(File seed) {
        this.seed = seed;
    }

    /** Starts on 127.0.0.1:port (0 = any free port), resets the IM stand-in to the seed, points the JVM's HTTP proxy here. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        int p = http.getAddress().getPort();
        try {
            school = new School(seed, "127.0.0.1:" + p);
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(p));
        return p;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The store, for tests: SMS codes sent, the call log, persons. */
    public School school() {
        return school;
    }

    /** The last code the SMS stand-in "sent" to this phone (SendSMS, SendSmsCode), or null. */
    public String smsCode(String phone) {
        return school.smsCode(phone);
    }

    public static void main(String[] args) throws IOException {
        int port = new SchoolServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("school server on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String lower = path.toLowerCase(Locale.ROOT);
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            byte[] body = read(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/") && b.find()) {
                multipart(body, b.group(1), p, files);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), p);
            }
            Object reply = null;
            for (String a : ASHX) {
                if (lower.endsWith(a)) reply = school.act(p.get("action"), p, files);
            }
            if (lower.endsWith("/imcomplain/getpersoncomplain")) {
                reply = school.complain(new String(body, StandardCharsets.UTF_8));
            }
            if (reply != null) {
                send(ex, 200, "application/json;charset=utf-8", School.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object[] file = lower.endsWith(".ashx") ? null : school.file(path.substring(1), ex.getRequestURI().getQuery());
            if (file != null) {
                send(ex, 200, (String) file[0], (byte[]) file[1]);
            } else {
                send(ex, 404, "text/plain", ("no " + p.get("action") + " at " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String q, Map<String, String> p) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            p.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher n = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!n.find()) continue;
            String value = part.substring(h + 4);
            byte[] bytes = (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) files.put(n.group(1), bytes);
            else p.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }
}
