import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the ad server (a service): a small HTTP server on this machine. The game reaches it
 * as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the ad host that
 * AdRequestCanvas names stays as it is. An ad request gets the lines ContentLoader reads: 0 the type
 * "image", 1 the image's URL, 2 the click link, 4 the text, 7 and 8 tracking URLs. The image is
 * drawn at the screen width the request asks for (sw), and each tracking ping is logged. Its
 * setting is the kind of click link it gives: http, tel or sms.
 *
 * Start: java stubs/adserver/AdServer.java [port] [http|tel|sms]
 */
public final class AdServer {
    private final HttpServer server;
    private final String linkKind;

    public AdServer(int port, String linkKind) throws IOException {
        this.linkKind = linkKind;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        AdServer ads = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099, args.length > 1 ? args[1] : "http");
        System.out.println("ad server on 127.0.0.1:" + ads.port() + ", " + ads.linkKind + " click links");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The value of one field of a form-encoded request, or the fallback. */
    private static int number(String form, String name, int fallback) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) {
                try {
                    return Integer.parseInt(pair.substring(name.length() + 1));
                } catch (NumberFormatException e) {
                    return fallback;
                }
            }
        }
        return fallback;
    }

    private String link(String host) {
        switch (linkKind) {
            case "tel": return "tel:5550100";
            case "sms": return "sms:5550100?body=Animal Transformer";
            default: return host + "/landing";
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = "text/plain";
        if (path.startsWith("/delivery/")) {
            int width = number(new String(body, StandardCharsets.UTF_8), "sw", 240);
            String[] lines = {"image", host + "/banner.png?w=" + width, link(host), "", "Animal Transformer", "", "",
                    host + "/track/impression", host + "/track/view," + host + "/track/load"};
            body = String.join("\n", lines).getBytes(StandardCharsets.UTF_8);
            System.out.println("ad request for width " + width);
        } else if (path.equals("/banner.png")) {
            int width = Math.max(1, Math.min(2000, number(uri.getRawQuery() == null ? "" : uri.getRawQuery(), "w", 240)));
            BufferedImage image = new BufferedImage(width, Math.max(1, width / 5), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0xF0A000));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            g.setColor(Color.WHITE);
            g.drawRect(2, 2, image.getWidth() - 5, image.getHeight() - 5);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            body = png.toByteArray();
            type = "image/png";
        } else if (path.startsWith("/track/")) {
            System.out.println("tracking ping: " + uri);
            body = new byte[0];
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
