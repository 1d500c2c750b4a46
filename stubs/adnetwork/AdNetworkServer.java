// Stand-in for the ad network's server (adnetwork.example): serves the house-ad lists and images from
// the files under www/ and answers the referral POST of ReferrelService, recording what it got.
package adnetwork;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdNetworkServer implements HttpHandler {

    /** Query strings of the referral POSTs received, in order. */
    public final List<String> referrals = new CopyOnWriteArrayList<String>();
    private final File root;
    private final HttpServer server;

    public AdNetworkServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/adnetwork/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/adnetwork/".length());
        System.out.println("adnetwork: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        byte[] body;
        int status = 200;
        if (path.equals("downloads.php") && exchange.getRequestMethod().equals("POST")) {
            referrals.add(exchange.getRequestURI().getRawQuery());
            body = "success".getBytes("UTF-8");
        } else {
            File file = new File(root, path);
            if (exchange.getRequestMethod().equals("GET") && !path.contains("..") && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = "not found".getBytes("UTF-8");
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Arguments: the folder to serve (default stubs/adnetwork/www) and the port (default 80). */
    public static void main(String[] args) throws IOException {
        new AdNetworkServer(new File(args.length > 0 ? args[0] : "stubs/adnetwork/www"),
                args.length > 1 ? Integer.parseInt(args[1]) : 80);
    }
}
