// Stand-in for the remote config host named by @string/app_main_frame, which can't be had here: a
// small HTTPS server on this machine. For a POST of PName to CONFIG_PATH it answers with the file
// named after that package in its data folder; 404 for an unknown package or path. Its certificate
// is the key store the JVM is given as javax.net.ssl.keyStore (made by build-resources.sh).
package server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ConfigServer {

    public static final String CONFIG_PATH = "/Sample/Photo_Pari_Keyboard/Aquarium_Wallpaper.php";
    public static final File DATA = new File("stubs/config/data");

    private final HttpsServer server;

    public ConfigServer(int port, File dataDir) throws Exception {
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/", exchange -> {
            File file = null;
            if (exchange.getRequestMethod().equals("POST") && exchange.getRequestURI().getPath().equals(CONFIG_PATH)) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String field : form.split("&")) {
                    if (field.startsWith("PName=")) {
                        file = new File(dataDir, URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8));
                    }
                }
            }
            if (file != null && file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    public void stop() {
        server.stop(0);
    }
}
