// Stand-in for the OpenVPN engine library (de.blinkt.openvpn / ics-openvpn): reads the OpenVPN config
// directives the stand-in needs (remote host [port] [proto], port, proto); inline <...> blocks are skipped.
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import de.blinkt.openvpn.VpnProfile;

/**
 * Only each remote's host, port and UDP flag reach the profile; a quoted argument is split at its
 * spaces, whereas ics-openvpn keeps a quoted argument whole.
 */
public class ConfigParser {
    private final List<String[]> remotes = new ArrayList<>();
    private String port = "1194", proto = "udp";

    public void parseConfig(Reader reader) throws IOException {
        BufferedReader r = new BufferedReader(reader);
        String block = null;
        for (String line; (line = r.readLine()) != null; ) {
            String[] a = line.split("[#;]", 2)[0].trim().split("\\s+");
            if (block != null) {
                if (a[0].equals("</" + block + ">")) block = null;
            } else if (a[0].matches("<[\\w-]+>")) {
                block = a[0].substring(1, a[0].length() - 1);
            } else if (a.length > 1) {
                switch (a[0]) {
                    case "remote": remotes.add(a); break;
                    case "port": port = a[1]; break;
                    case "proto": proto = a[1]; break;
                }
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (remotes.isEmpty()) throw new ConfigParseError("No remote in config");
        VpnProfile p = new VpnProfile("converted Profile");
        p.mConnections = new VpnProfile.Connection[remotes.size()];
        for (int i = 0; i < remotes.size(); i++) {
            String[] a = remotes.get(i);
            VpnProfile.Connection c = p.mConnections[i] = new VpnProfile.Connection();
            c.mServerName = a[1];
            try {
                c.mServerPort = Integer.parseInt(a.length > 2 ? a[2] : port);
            } catch (NumberFormatException e) {
                throw new ConfigParseError("Bad port: " + String.join(" ", a));
            }
            c.mUseUdp = !(a.length > 3 ? a[3] : proto).startsWith("tcp");
        }
        return p;
    }

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }
}
