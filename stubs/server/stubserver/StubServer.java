// Stand-in for the app's server (the PHP scripts and image folders behind server.example, places.example
// and the other host names in the code), for the tests and the start command. It listens on port 80 and,
// for the https URLs, on 443 with a certificate that keytool makes at start into the file named by
// javax.net.ssl.trustStore, the app's JVM trust store. stubs/server/hosts maps the host names to 127.0.0.1.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final String[] HOSTS = {"server.example", "app-server.example", "appserver.example", "app.example",
            "api.example", "places.example", "places-directory.example", "placesdirectory.example",
            "directory.example", "photos-api.example", "payments.example", "media.example",
            "placeimages.example", "graph.facebook.com"};
    static final String API = "/demo/directory/@dm!n/Extreme_trip_mobile/", IMAGES = "/demo/directory/images/";
    static final String ALIAS = "stubserver";

    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService pool;
    private static Data data;

    public static void main(String[] args) {
        start();
        System.out.println("Server stand-in listening on 127.0.0.1:80 and :443 (seed " + seedDir() + ")");
    }

    /** Loads the seed and starts listening; does nothing while already running. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            data = new Data(Paths.get(seedDir()));
            SSLContext ssl = sslContext();
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            InetAddress lo = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
            http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", StubServer::handle);
                s.setExecutor(pool);
                s.start();
            }
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("The server stand-in could not start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (pool != null) {
            pool.shutdownNow();
        }
        http = null;
        https = null;
        pool = null;
    }

    static String seedDir() {
        return System.getProperty("stubserver.seed", "stubs/server/seed");
    }

    /** The key pair is made once into the trust store file and kept, so a JVM that has read it keeps trusting it. */
    static SSLContext sslContext() throws Exception {
        String file = System.getProperty("javax.net.ssl.trustStore");
        if (file == null) {
            file = new File(System.getProperty("java.io.tmpdir"), "stubserver-truststore.p12").getPath();
            System.setProperty("javax.net.ssl.trustStore", file);
        }
        String pw = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStorePassword", pw);
        File f = new File(file);
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                ks.load(in, pw.toCharArray());
            }
        }
        if (!f.exists() || !ks.isKeyEntry(ALIAS)) {
            if (f.getAbsoluteFile().getParentFile() != null) {
                f.getAbsoluteFile().getParentFile().mkdirs();
            }
            StringBuilder san = new StringBuilder("SAN=");
            for (String h : HOSTS) {
                san.append("dns:").append(h).append(',');
            }
            san.append("dns:localhost,ip:127.0.0.1");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            // certificates left unencrypted, so a JVM given the file without its password still reads them
            Process p = new ProcessBuilder(keytool, "-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=Walkon4 server stand-in", "-ext", san.toString(),
                    "-keystore", file, "-storepass", pw, "-keypass", pw).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IllegalStateException("keytool failed: " + out);
            }
            try (InputStream in = new FileInputStream(f)) {
                ks.load(in, pw.toCharArray());
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            // getPath() decodes, so %40dm%21n and @dm!n reach the same scripts
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            int code = 200;
            String type = "application/json; charset=utf-8";
            byte[] body;
            synchronized (data) {
                if (path.startsWith(API)) {
                    body = data.api(path.substring(API.length()), p).getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/terms.php")) {
                    type = "text/html; charset=utf-8";
                    body = ("<html><head><title>Walkon4 terms</title></head><body><h1>Terms and conditions</h1>"
                            + "<p>Places, photos and reviews you add are shared with every user of Walkon4.</p>"
                            + "</body></html>").getBytes(StandardCharsets.UTF_8);
                } else {
                    // images, and the Facebook avatar http://graph.facebook.com/<id>/picture (the seed user's picture)
                    body = path.startsWith(IMAGES) ? data.images.get(path.substring(IMAGES.length()))
                            : path.matches("/[^/]+/picture") ? data.images.get("user/" + data.users.get(0).get("User_imagepath"))
                            : null;
                    if (body == null) {
                        code = 404;
                        type = "text/plain";
                        body = "Not found".getBytes(StandardCharsets.UTF_8);
                    } else {
                        type = body.length > 1 && body[0] == (byte) 0x89 ? "image/png"
                                : body.length > 1 && body[0] == (byte) 0xff ? "image/jpeg" : "application/octet-stream";
                    }
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adds the fields of a query string or an application/x-www-form-urlencoded body. */
    static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            if (!k.isEmpty()) {
                p.put(decode(k), decode(v));
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
