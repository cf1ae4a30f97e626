package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's web servers (the update server's version file, the no-fly-zone data, the
 * tutorial videos): outside services that can't be had here. A plain HTTP server on 127.0.0.1
 * that answers GET with the file of its folder at the request path (404 when there is none). The
 * app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=its
 * port), so the request line holds the full URL and only its path counts.
 * Start: {@code java -cp target/test-classes standin.WebStandIn [folder] [port]} (default
 * stubs/web, port web.port or 8081); tests start it in-process on a free port.
 */
public class WebStandIn implements Closeable {

    private final HttpServer server;
    private final File root;

    public WebStandIn(File root, int port) throws IOException {
        this.root = root.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        WebStandIn web = new WebStandIn(new File(args.length > 0 ? args[0] : "stubs/web"),
                args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("web.port", 8081));
        System.out.println("Web stand-in: " + web.root + " on 127.0.0.1:" + web.getPort()
                + " (app: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + web.getPort() + ")");
        Thread.currentThread().join();
    }
}
