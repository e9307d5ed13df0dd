package stubs;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Starts, once per JVM, the servers the app talks to, all on 127.0.0.1 (names resolved by
 * stubs/hosts): GreenMail as the IMAP (143) and SMTP (25) server, and the HTTP API stand-in on
 * 8090 and 80 (80 also stands in for the operator's WAP proxy, see DaConstants).
 * The system property pe.stub.address moves them to another loopback address (with a hosts file
 * to match), so that several runs can share one machine.
 */
public final class Servers {

    private static GreenMail mail;
    private static ApiServer api;

    private Servers() {
    }

    public static synchronized GreenMail mail() {
        start();
        return mail;
    }

    public static synchronized ApiServer api() {
        start();
        return api;
    }

    public static synchronized void start() {
        if (mail != null) {
            return;
        }
        try {
            String address = System.getProperty("pe.stub.address", "127.0.0.1");
            mail = new GreenMail(new ServerSetup[] {
                    new ServerSetup(143, address, ServerSetup.PROTOCOL_IMAP),
                    new ServerSetup(25, address, ServerSetup.PROTOCOL_SMTP) });
            mail.start();
            api = new ApiServer().start(address, 8090, 80);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers could not start (ports 25, 143, 80 need root)", e);
        }
    }
}
