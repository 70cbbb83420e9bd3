// Stand-in for the OpenVPN engine library (de.blinkt.openvpn / ics-openvpn): no tunnel. "Connecting" opens
// a TCP socket to the profile's first remote, sends a small keepalive each second and reports the bytes
// written and read through VpnStatus; stopping closes the socket and reports NOPROCESS.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import de.blinkt.openvpn.VpnProfile;

/**
 * Static start and stopVPN share one socket across threads: start swaps in a new socket before its
 * thread runs, and every report checks that the socket is still current, so a replaced run goes
 * silent. ics-openvpn instead starts the service through an Intent.
 */
public class OpenVPNService extends VpnService {
    private static final byte[] KEEPALIVE = "ping\n".getBytes(StandardCharsets.US_ASCII);
    private static Socket socket;

    @Override
    public IBinder onBind(Intent intent) {
        return new IOpenVPNServiceInternal.Stub() {
            @Override
            public void stopVPN(boolean replaceConnection) {
                OpenVPNService.stopVPN();
            }
        };
    }

    // Replaces any running connection without a NOPROCESS for it.
    public static void start(VpnProfile profile) {
        VpnProfile.Connection c = profile.mConnections[0];
        Socket s = new Socket();
        synchronized (OpenVPNService.class) {
            close(socket);
            socket = s;
        }
        new Thread(() -> run(s, c.mServerName, c.mServerPort), "vpn-engine").start();
    }

    public static synchronized void stopVPN() {
        end(socket, "stopped");
    }

    private static void run(Socket s, String host, int port) {
        String message = host + ":" + port;
        if (!report(s, "CONNECTING", message, ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)) return;
        try {
            s.connect(new InetSocketAddress(host, port), 10000);
            if (!report(s, "CONNECTED", message, ConnectionStatus.LEVEL_CONNECTED)) return;
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] buf = new byte[4096];
            long read = 0, written = 0;
            while (true) {
                long lastRead = read, lastWritten = written;
                out.write(KEEPALIVE);
                written += KEEPALIVE.length;
                Thread.sleep(1000);
                for (int n; in.available() > 0 && (n = in.read(buf)) > 0; ) read += n;
                synchronized (OpenVPNService.class) {
                    if (s != socket) return;
                    VpnStatus.updateByteCount(read, written, read - lastRead, written - lastWritten);
                }
            }
        } catch (IOException | InterruptedException e) {
            message = e.toString();
        }
        end(s, message);
    }

    private static synchronized boolean report(Socket s, String state, String message, ConnectionStatus level) {
        if (s != socket) return false;
        VpnStatus.updateStateString(state, message, level);
        return true;
    }

    private static synchronized void end(Socket s, String message) {
        if (s == null || s != socket) return;
        close(s);
        socket = null;
        VpnStatus.updateStateString("NOPROCESS", message, ConnectionStatus.LEVEL_NOTCONNECTED);
    }

    private static void close(Socket s) {
        try {
            if (s != null) s.close();
        } catch (IOException ignored) {
        }
    }
}
