/*
 * Checks that the pause menu loads an ad banner through the HTTP proxy named by JVM-wide system
 * properties, and that acting on the banner hands its link to the host. Each test first points
 * http.proxyHost and http.proxyPort at a local server, then starts a game, plays and pauses it,
 * and polls the banner's private flags through Game.field. The result of a link shows up in
 * Game.messages, which collects the text the host is asked to show, or in captured System.out.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BannerTest {
    /** The stand-in ad server on a free port, as the game's HTTP proxy. */
    static void serve(String linkKind) throws Exception {
        // Port 0 lets the server bind any free port, which port() then reports; linkKind picks the
        // kind of link the banner carries, and the tests below use "http", "tel" and "sms".
        AdServer server = new AdServer(0, linkKind);
        // These properties are set before the game is started and stay in force for the rest of
        // the JVM, so each test that sets them replaces the proxy left by an earlier one.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    static GameScreen pausedGame() {
        GameScreen game = GameTest.enter(Game.start());
        GameTest.playAndPause(game);
        return game;
    }

    /** A paused game whose menu shows a banner from the stand-in server. */
    static GameScreen gameWithBanner(String linkKind) throws Exception {
        serve(linkKind);
        GameScreen game = pausedGame();
        // Polls every 5 ms and fails after 20 seconds if the banner never reports loaded.
        Game.waitFor("the banner", () -> banner(game).loaded);
        return game;
    }

    static ImageButton banner(GameScreen game) {
        return (ImageButton) Game.field(game, "banner");
    }

    static void waitForUrl(String url) {
        // Vector.toString joins every collected message, so indexOf finds the URL in any of them.
        Game.waitFor(url, () -> Game.messages.toString().indexOf(url) >= 0);
    }

    @Test
    public void theBannerShowsOnTheMenuAndATapOpensItsLink() throws Exception {
        GameScreen game = gameWithBanner("http");
        // GameTest.pixel masks off alpha, so this compares plain 24-bit RGB at a point inside the
        // banner area.
        assertEquals(0xF0A000, GameTest.pixel(game, 120, 300));
        GameTest.tap(game, 120, 300);
        waitForUrl("http://a.vserv.mobi/landing");
    }

    @Test
    public void anAdRequestFollowsARedirect() throws Exception {
        AdServer ads = new AdServer(0, "http");
        // The game's proxy answers the ad request with a redirect to the ad server.
        HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        moved.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Keeps the request path and swaps only host and port, so the ad server sees the same
            // request it would get directly.
            exchange.getResponseHeaders().set("Location", "http://127.0.0.1:" + ads.port() + exchange.getRequestURI().getPath());
            // Length -1 sends the 302 with no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        moved.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy is the redirecting server, so the banner can only load if the ad request
        // follows the redirect.
        System.setProperty("http.proxyPort", "" + moved.getAddress().getPort());
        GameScreen game = pausedGame();
        Game.waitFor("the banner", () -> banner(game).loaded);
    }

    @Test
    public void fireOnTheSelectedBannerDialsATelLink() throws Exception {
        GameScreen game = gameWithBanner("tel");
        ImageButton banner = banner(game);
        GameTest.key(game, GameTest.DOWN);
        GameTest.key(game, GameTest.DOWN);
        GameTest.key(game, GameTest.RIGHT);
        // Two DOWNs and a RIGHT stay within the pause menu's own buttons, so the banner is not
        // selected yet.
        assertFalse((Boolean) Game.field(game, "bannerSelected"));
        GameTest.key(game, GameTest.DOWN);
        assertTrue("a DOWN the menu does not take selects the banner", (Boolean) Game.field(game, "bannerSelected"));
        // x = 1 and y = screenHeight - buttonHeight - 6 is a point on the frame drawn above the
        // selected banner.
        assertEquals("the selection frame", 0xFF0000, GameTest.pixel(game, 1, banner.screenHeight - Game.intField(banner, "buttonHeight") - 6));
        GameTest.key(game, GameTest.FIRE);
        waitForUrl("tel:5550100");
    }

    @Test
    public void anSmsLinkSendsTheMessage() throws Exception {
        GameScreen game = gameWithBanner("sms");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // An autoflush stream makes each println visible at once to the polling condition below.
        System.setOut(new PrintStream(printed, true));
        try {
            GameTest.tap(game, 120, 300);
            Game.waitFor("the message", () -> printed.toString().indexOf("SMS to 5550100: Animal Transformer") >= 0);
        } finally {
            // Restores the real stream even when the wait fails.
            System.setOut(out);
        }
    }

    @Test
    public void withNoServerTheBannerStaysHiddenAndTheGameGoesOn() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Closing the socket frees the port, so nothing listens there and the ad request fails
            // to connect.
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + closed);
        GameScreen game = pausedGame();
        ImageButton banner = banner(game);
        // Waits for the request to end before checking that it did not load the banner.
        Game.waitFor("the request to fail", () -> !(Boolean) Game.field(banner, "loading"));
        assertFalse(banner.loaded);
        GameTest.key(game, GameTest.UP);
        // UP then FIRE picks the first pause button, which resumes play.
        GameTest.key(game, GameTest.FIRE);
        assertEquals(GameTest.PLAY, GameTest.screen(game));
        int scroll = game.scroller.scrollPixels;
        // scrollPixels shrinks as the level scrolls, so any smaller value shows that play went on.
        Game.waitFor("the level to go on", () -> game.scroller.scrollPixels < scroll);
    }
}
