package standin;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the app's web servers (the update server's version file, the no-fly-zone data, the
 * tutorial videos): outside services that can't be had here. A plain HTTP server on 127.0.0.1
 * that answers GET with the file of its folder at the request path (404 when there is none). The
 * app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=its
 * port), so the request line holds the full URL and only its path counts. An https address comes
 * as {@code CONNECT}: the stand-in answers it and serves the request inside over TLS the same way,
 * with the self-signed certificate for video.example and 203.0.113.1 in {@code stubs/server/standin/web-standin.p12}
 * (made with keytool, password "standin"; the test JVM trusts it through javax.net.ssl.trustStore).
 * Each answer closes its connection.
 * Start: {@code java -cp target/test-classes standin.WebStandIn [folder] [port]} (default
 * stubs/web, port web.port or 8081); tests start it in-process on a free port.
 */
public class WebStandIn implements Closeable {

    private final ServerSocket server;
    private final File root;

    public WebStandIn(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    new Thread(() -> serve(socket), "WebStandIn").start();
                } catch (IOException e) {
                    // closed
                }
            }
        }, "WebStandIn").start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            StringBuilder head = new StringBuilder();
            for (int c; head.indexOf("\r\n\r\n") < 0 && (c = s.getInputStream().read()) >= 0; ) {
                head.append((char) c);
            }
            String[] request = head.toString().split(" ");
            OutputStream out = s.getOutputStream();
            if (request[0].equals("CONNECT")) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                serve(tls(s));
                return;
            }
            File file = new File(root, URI.create(request[1]).getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.write(body);
            out.flush();
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            // the client went away or sent no request line
        }
    }

    /**
     * The tunnel wrapped in TLS with the stand-in's certificate, by the security providers in place
     * now (under Robolectric a test's run puts Conscrypt first).
     */
    private static SSLSocket tls(Socket tunnel) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/standin/web-standin.p12")) {
            keys.load(in, "standin".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "standin".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        SSLSocket socket = (SSLSocket) context.getSocketFactory().createSocket(tunnel, null, tunnel.getPort(), true);
        socket.setUseClientMode(false);
        return socket;
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public static void main(String[] args) throws Exception {
        WebStandIn web = new WebStandIn(new File(args.length > 0 ? args[0] : "stubs/web"),
                args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("web.port", 8081));
        System.out.println("Web stand-in: " + web.root + " on 127.0.0.1:" + web.getPort()
                + " (app: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + web.getPort() + ")");
        Thread.currentThread().join();
    }
}
