package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for WMA (JSR 120): MicroEmulator opens "sms://" through the class
 * org.microemu.cldc.sms.Connection. The phone network is a device, so a message is delivered by
 * printing its address and its text.
 */
public class Connection implements ConnectionImplementation, MessageConnection {
    private String address;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        Connection connection = new Connection();
        connection.address = name.substring(name.indexOf("://") + 3);
        return connection;
    }

    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        if (address == null || address.length() == 0) {
            throw new IOException("no address");
        }
        System.out.println("SMS to " + address + ": " + ((Text) message).text);
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        private String text;

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
