// Stand-in for the app's version server, which is not available here: it serves the version and
// change log it is started with over HTTPS, as the app's version check reads them.
package versionserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves GET /counter/api/versiondetails/counter as {"data":{"currentVersion":...,"changeLog":...}}.
 * Usage: VersionServer keystore.p12 password port currentVersion changeLog
 */
public class VersionServer {

    public static HttpsServer start(String keystore, String password, int port, String version,
            String changeLog) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        final byte[] body = answer(version, changeLog);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/counter/api/versiondetails/counter", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static byte[] answer(String version, String changeLog) {
        return ("{\"data\":{\"currentVersion\":" + quote(version) + ",\"changeLog\":" + quote(changeLog)
                + "}}").getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    public static void main(String[] args) throws Exception {
        start(args[0], args[1], Integer.parseInt(args[2]), args[3], args[4]);
        System.out.println("Version server on https://127.0.0.1:" + args[2] + " serving " + args[3]);
    }
}
