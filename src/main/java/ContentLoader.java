/*
 * Fetches an ad on a background thread for a listener that is an ImageButton. A urlencoded POST
 * returns newline-separated fields, and these pick a content type and a click action. Image ads
 * then download the image named in field 1, while text ads take field 4 as their content. Once
 * content is ready, the tracking URLs in fields 7 and 8 are pinged and the listener's setImage is
 * called; any error resets the listener instead. The pending and running flags are set by start
 * and polled by run on the worker thread, and the static server context carries across instances.
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class ContentLoader implements Runnable {
    private volatile boolean running = false;
    private Thread worker;          // the thread instance
    public boolean hasLink = false;
    private String[] fields;        // parsed response
    private Image image;
    private String type;            // "text" or "image"
    private String action;          // click action type
    private static String serverContext; // value of the X-VSERV-CONTEXT header, sent back on the next request
    private Object listener;        // object to notify when loading
    /**
     * Set by an image-type ad response, telling the worker loop to download field 1.
     */
    private volatile boolean imagePending = false;
    private volatile boolean textPending = false;

    public ContentLoader(Object listener) {
        this.listener = listener;
    }

    /** Return the content type — "text" or "image". */
    public final String getType() { return type; }

    /** Start loading ad content in a background thread. */
    public final void start() {
        // textPending makes the worker's first pass issue the ad request; hasLink is cleared until
        // a new response names a click target.
        running = true;
        worker = null;
        worker = new Thread(this);
        worker.start();
        hasLink = false;
        imagePending = false;
        textPending = true;
    }

    /**
     * Shared failure path: the listener is reset and the worker loop stops, so no further fetches
     * happen.
     */
    private void onError() {
        ((ImageButton) listener).reset();
        running = false;
    }

    /** Fetch content from URL. mode: 0 = ad request (POST), 1 = image, 2 = tracking ping (response ignored). */
    private void fetch(String url, int mode) {
        HttpConnection c = null;
        InputStream inStream = null;
        OutputStream outStream = null;
        int rc = 0;
        String targetUrl = "";
        String msgBody = "";
        if (mode == 0) {
            String baseUrl = url.substring(0, url.indexOf("?"));
            targetUrl = baseUrl + "?" + AdRequestCanvas.appId;
            msgBody = url.substring(url.indexOf("?") + 1);
        }
        try {
            // Replies 307, 302 and 301 are followed by reopening the Location header URL; in mode
            // 0 the body is posted again to that URL, which replaces the application-id target.
            while (true) {
                // open connection
                if (mode == 0) {
                    c = (HttpConnection) Connector.open(targetUrl, Connector.READ_WRITE);
                } else {
                    c = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
                }
                if (mode == 0) {
                    // The context from the previous successful ad response is sent back; a blank
                    // value is not sent.
                    if (serverContext != null && serverContext.trim().length() != 0) {
                        c.setRequestProperty("X-VSERV-CONTEXT", serverContext);
                    }
                    c.setRequestMethod(HttpConnection.POST);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The length counts encoded bytes, matching what is written next.
                    c.setRequestProperty("Content-length", "" + msgBody.getBytes().length);
                    outStream = c.openOutputStream();
                    outStream.write(msgBody.getBytes());
                }
                rc = c.getResponseCode();
                if (rc == HttpConnection.HTTP_TEMP_REDIRECT || rc == HttpConnection.HTTP_MOVED_TEMP || rc == HttpConnection.HTTP_MOVED_PERM) {
                    url = c.getHeaderField("location");
                    targetUrl = url;
                    if (outStream != null) {
                        outStream.close();
                        outStream = null;
                    }
                    c.close();
                } else {
                    break;
                }
            }
            if (rc == HttpConnection.HTTP_OK) {
                // Tracking pings in mode 2 only need the request made; their body is never read.
                if (mode != 2) {
                    if (mode == 0) { // text
                        if (c.getHeaderField("X-VSERV-CONTEXT") != null) {
                            serverContext = c.getHeaderField("X-VSERV-CONTEXT");
                        }
                    }
                    inStream = c.openInputStream();
                    // The buffer is sized from the Content-Length header and filled in a loop,
                    // since one read may return fewer bytes than asked.
                    int len = (int) c.getLength();
                    byte[] responseData = new byte[len];
                    int offset = 0;
                    while (offset != responseData.length) {
                        offset += inStream.read(responseData, offset, responseData.length - offset);
                    }
                    if (mode == 0) {
                        String body = new String(responseData);
                        if (body.trim().length() == 0) {
                            onError();
                        } else {
                            fields = null;
                            // Fields used below: 0 content type, 1 image URL or text marker, 2
                            // click target, 4 text content, 7 and 8 tracking URLs; split trims
                            // each one.
                            fields = split(body, "\n");
                            // set action
                            if (fields[2] != null && fields[2].trim().length() != 0) {
                                // Any non-blank target sets hasLink, but only the listed prefixes
                                // set an action; other prefixes leave action unchanged.
                                hasLink = true;
                                if (fields[2].startsWith("http://")) {
                                    action = "wap";
                                } else if (fields[2].startsWith("tel:") || fields[2].startsWith("wtai://wp/mc;")) {
                                    action = "voice call";
                                } else if (fields[2].startsWith("sms:") || fields[2].startsWith("smsto:")) {
                                    action = "sms";
                                }
                            }
                            // set type and pending flag
                            if (fields[0] != null && fields[0].trim().length() != 0) {
                                // An image ad only queues the download here; the listener is told
                                // after the mode 1 fetch.
                                if (fields[0].equals("image")) {
                                    if (fields[1] != null && fields[1].trim().length() != 0) {
                                        type = "image";
                                        imagePending = true;
                                    }
                                } else if (fields[0].equals("text")) {
                                    if (fields[1] != null && fields[1].trim().length() != 0) {
                                        type = "text";
                                        // A text ad is complete with this response, so tracking
                                        // pings run, the listener is told and the worker loop
                                        // ends.
                                        fetchExtras();
                                        ((ImageButton) listener).setImage(this);
                                        running = false;
                                    }
                                }
                            }
                        }
                    } else if (mode == 1) { // image
                        image = null;
                        // A decoding failure throws into onError, so the listener is not told of a
                        // new image.
                        image = Image.createImage(responseData, 0, responseData.length);
                        fetchExtras();
                        ((ImageButton) listener).setImage(this);
                        running = false;
                    }
                }
            }
        } catch (Exception e) {
            onError();
        } finally {
            // The streams and connection are closed on every path; a failure while closing also
            // goes through onError.
            try {
                if (inStream != null) { inStream.close(); }
                if (outStream != null) { outStream.close(); }
                if (c != null) { c.close(); }
                System.gc();
            } catch (Exception e) {
                onError();
            }
        }
    }

    /** Perform the ad click action. */
    public final void performAction() {
        try {
            // With no action set yet, this throws and the catch swallows it, so the click does
            // nothing.
            if (action.equals("voice call")) {
                if (fields[2] == null || fields[2].trim().length() == 0) { return; }
                if (fields[2].startsWith("tel:")) {
                    dialNumber(fields[2].substring(fields[2].lastIndexOf(':') + 1));
                } else if (fields[2].startsWith("wtai://wp/mc;")) {
                    dialNumber(fields[2].substring(fields[2].lastIndexOf(';') + 1));
                } else { return; }
            } else if (action.equals("sms")) {
                if (fields[2] == null || fields[2].trim().length() == 0) { return; }
                // For sms:5551234?body=hi the text is what follows the last '=' (hi) and the
                // address lies between the last ':' and the last '?' (5551234); a target without
                // '?' throws and is ignored.
                sendSms(fields[2].substring(fields[2].lastIndexOf('=') + 1),
                        fields[2].substring(fields[2].lastIndexOf(':') + 1, fields[2].lastIndexOf('?')));
            } else if (action.equals("wap")) {
                if (fields[2] == null || fields[2].trim().length() == 0) { return; }
                openUrl(fields[2].trim());
            }
        } catch (Exception e) {}
    }

    /** Split a string by a delimiter, return tokens. */
    private static String[] split(String str, String delim) {
        Vector tokens = new Vector();
        int index;
        // Each delimiter ends one token, so a trailing delimiter yields an empty last token:
        // "a\nb\n" gives a, b and an empty string, and input with no delimiter gives one token.
        while ((index = str.indexOf(delim)) >= 0) {
            tokens.addElement(str.substring(0, index));
            str = str.substring(index + delim.length());
        }
        tokens.addElement(str);
        String[] parts = new String[tokens.size()];
        if (tokens.size() > 0) {
            for (int i = 0; i < tokens.size(); i++) {
                parts[i] = ((String) tokens.elementAt(i)).trim();
            }
        }
        return parts;
    }

    /** Ping the tracking URLs given in fields 7 and 8. */
    private void fetchExtras() {
        try {
            // single tracking URL
            if (fields[7] != null && fields[7].trim().length() != 0) {
                // Pings run on the worker thread one after another, before the listener is
                // notified.
                fetch(fields[7].trim(), 2);
            }
            // comma-separated tracking URLs
            if (fields[8] != null && fields[8].trim().length() != 0) {
                // A list such as u1,u2 is requested in order.
                String[] urls = split(fields[8].trim(), ",");
                for (int i = 0; i < urls.length; i++) {
                    fetch(urls[i].trim(), 2);
                }
            }
        } catch (Exception e) {}
    }

    /** Dial a phone number via platformRequest. */
    private static void dialNumber(String number) {
        try {
            // platformRequest returns true when the MIDlet must exit before the request can
            // proceed, so only then is the display cleared and the MIDlet destroyed.
            if (AdRequestCanvas.midlet.platformRequest("tel:" + number)) {
                Display.getDisplay(AdRequestCanvas.midlet).setCurrent(null);
                AdRequestCanvas.midlet.notifyDestroyed();
            }
        } catch (Exception e) {}
    }

    /** Open a URL via platformRequest. */
    private static void openUrl(String url) {
        try {
            if (AdRequestCanvas.midlet.platformRequest("" + url)) {
                AdRequestCanvas.midlet.notifyDestroyed();
            }
        } catch (Exception e) {}
    }

    /** Send an SMS to the given number with the given text. */
    private static void sendSms(String text, String address) {
        String addr = "sms://" + address;
        MessageConnection conn = null;
        try {
            conn = (MessageConnection) Connector.open(addr);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(text);
            conn.send(msg);
            if (conn != null) { conn.close(); }
        } catch (Exception e) {}
    }

    /** Return the loaded content (image or text string). */
    public final Object getContent() {
        // Meant for after a load: type stays null until an ad response sets it, and text content
        // comes from field 4.
        if (type.equals("image")) {
            return image;
        }
        return fields[4].trim();
    }

    /** Worker loop — fetches text and image when queued. */
    public final void run() {
        try {
            // The loop polls without sleeping until a finished load or onError clears running;
            // text is handled before image, so an image queued by the ad response is fetched in
            // the same pass.
            while (running) {
                if (textPending) {
                    fetch(AdRequestCanvas.adUrl, 0); // fetch ad
                    textPending = false;
                }
                if (imagePending) {
                    fetch(fields[1].trim(), 1); // fetch image
                    imagePending = false;
                }
            }
        } catch (Exception e) {
            onError();
        }
    }
}
