// Stand-in for the OpenVPN engine library (de.blinkt.openvpn / ics-openvpn): parses the config and
// hands its first remote to OpenVPNService's TCP "connection" instead of starting a tunnel.
package de.blinkt.openvpn;

import android.content.Context;

import java.io.IOException;
import java.io.StringReader;

import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;

public class OpenVpnApi {
    public static void startVpn(Context context, String config) throws IOException, ConfigParser.ConfigParseError {
        ConfigParser cp = new ConfigParser();
        cp.parseConfig(new StringReader(config));
        OpenVPNService.start(cp.convertProfile());
    }
}
