// Stand-in for the app's outside hosts: its server (config, top sites, ad-block data, suggestions,
// install postbacks, the analytics SDK's error reports, a file to download) on 127.0.0.1:18080,
// and the report SMTP server (GreenMail).
package com.web.browser.standin;

import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.web.browser.utils.SecureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tests and the start launcher call start() and stop(); main() makes the app's bundled settings.
 */
public class StandIns {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 18080;
    public static final File DATA = new File(System.getProperty("basedir", "."), "stubs/data");

    /** Every request the server got (path and query), and the postbacks among them. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();
    public static final List<String> postbacks = new CopyOnWriteArrayList<>();
    /** The form bodies of the analytics SDK's error reports. */
    public static final List<String> errorReports = new CopyOnWriteArrayList<>();
    /** Config values to serve instead of the file's, by path, e.g. "app/isMandatory". */
    public static final Map<String, Object> configChanges = new ConcurrentHashMap<>();
    /** The HTTP status the config is served with; any other than 200 sends no config. */
    public static volatile int configStatus = 200;
    /** The SMTP server: greenMail.getReceivedMessages() lists the e-mails received. */
    public static GreenMail greenMail;

    private static HttpServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        requests.clear();
        postbacks.clear();
        errorReports.clear();
        JSONObject settings = new JSONObject(read("config.json")).getJSONObject("settings");
        trustGreenMail();
        greenMail = new GreenMail(new ServerSetup(settings.getInt("reportSmtpPort"),
                settings.getString("reportSmtpServer"), ServerSetup.PROTOCOL_SMTPS));
        greenMail.setUser(settings.getString("reportSenderEmail"), settings.getString("reportSenderEmail"),
                settings.getString("reportSenderPwd"));
        greenMail.start();
        server = HttpServer.create(new InetSocketAddress(HOST, HTTP_PORT), 0);
        server.createContext("/", StandIns::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
        greenMail.stop();
        configChanges.clear();
    }

    private static void handle(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        requests.add(uri.toString());
        try {
            byte[] body;
            switch (uri.getPath()) {
                case "/config":
                    if (configStatus != 200) {
                        exchange.sendResponseHeaders(configStatus, -1);
                        return;
                    }
                    body = encrypted(config("config.json"));
                    break;
                case "/top_sites":
                    body = encrypted(read("top_sites.json"));
                    break;
                case "/adblock/hosts.txt":
                    body = data("adblock_hosts.txt");
                    break;
                case "/suggest":
                    body = suggestions(query(uri, "q")).getBytes(StandardCharsets.UTF_8);
                    break;
                case "/postback":
                    postbacks.add(uri.toString());
                    body = "OK".getBytes(StandardCharsets.UTF_8);
                    break;
                case "/user/reportError":
                    errorReports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    body = "OK".getBytes(StandardCharsets.UTF_8);
                    break;
                case "/files/sample.txt":
                    String name = query(uri, "name");
                    exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + (name.isEmpty() ? "sample.txt" : name) + "\"");
                    body = data("sample.txt");
                    break;
                default:
                    exchange.sendResponseHeaders(404, -1);
                    return;
            }
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** The config file with the signature of the ad-block data served, and the test's changes. */
    static String config(String file) throws Exception {
        JSONObject config = new JSONObject(read(file));
        config.getJSONObject("adBlock").put("signature", sha256(data("adblock_hosts.txt")));
        for (Map.Entry<String, Object> change : configChanges.entrySet()) {
            String[] path = change.getKey().split("/");
            JSONObject node = config;
            for (int i = 0; i < path.length - 1; i++) node = node.getJSONObject(path[i]);
            node.put(path[path.length - 1], change.getValue());
        }
        return config.toString();
    }

    /** OpenSearch suggestions: the typed text and the listed words that start with it. */
    static String suggestions(String typed) throws Exception {
        JSONArray words = new JSONArray();
        for (String word : read("suggest_words.txt").split("\n")) {
            if (!typed.isEmpty() && word.startsWith(typed.toLowerCase(Locale.US))) words.put(word);
        }
        return new JSONArray().put(typed).put(words).toString();
    }

    /** The app's cipher text as raw bytes, as the app reads downloaded data. */
    static byte[] encrypted(String text) {
        return Base64.getMimeDecoder().decode(SecureUtils.encrypt(text));
    }

    static String query(URI uri, String name) throws Exception {
        for (String pair : String.valueOf(uri.getRawQuery()).split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        return "";
    }

    static String sha256(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    static byte[] data(String name) throws Exception {
        return Files.readAllBytes(new File(DATA, name).toPath());
    }

    static String read(String name) throws Exception {
        return new String(data(name), StandardCharsets.UTF_8);
    }

    /**
     * Gives GreenMail a certificate that names this host, made once with the JDK's keytool, and
     * makes the JVM's default SSL trust it, through the trust store settings.
     */
    private static void trustGreenMail() throws Exception {
        if (System.getProperty(DummySSLServerSocketFactory.GREENMAIL_KEYSTORE_FILE_PROPERTY) == null) {
            File keys = File.createTempFile("greenmail-keys", ".p12");
            keys.delete();
            keys.deleteOnExit();
            new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                    "-keyalg", "RSA", "-alias", "greenmail", "-dname", "CN=" + HOST, "-ext", "SAN=ip:" + HOST,
                    "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "changeit")
                    .inheritIO().start().waitFor();
            System.setProperty(DummySSLServerSocketFactory.GREENMAIL_KEYSTORE_FILE_PROPERTY, keys.getPath());
            System.setProperty(DummySSLServerSocketFactory.GREENMAIL_KEYSTORE_PASSWORD_PROPERTY, "changeit");
        }
        KeyStore serverKeys = new DummySSLServerSocketFactory().getKeyStore();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        for (String alias : Collections.list(serverKeys.aliases())) {
            trust.setCertificateEntry(alias, serverKeys.getCertificate(alias));
        }
        File file = File.createTempFile("greenmail-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trust.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Writes the app's bundled settings, encrypted with the app's own SecureUtils.encrypt. */
    public static void main(String[] args) throws Exception {
        File main = new File(System.getProperty("basedir", "."), "src/main");
        write(new File(main, "assets/default_config.enc"), SecureUtils.encrypt(config("default_config.json")));
        write(new File(main, "assets/top_sites.enc"), SecureUtils.encrypt(read("default_top_sites.json")));
        write(new File(main, "res/values/config.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
                + "    <string name=\"config_url\">" + SecureUtils.encrypt("http://" + HOST + ":" + HTTP_PORT + "/config").trim()
                + "</string>\n</resources>\n");
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
