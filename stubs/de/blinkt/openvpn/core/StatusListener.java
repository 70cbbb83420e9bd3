// Stand-in for the OpenVPN engine library (de.blinkt.openvpn / ics-openvpn): the engine stand-in runs
// in the app's process and reports through VpnStatus directly, so there is no engine process to listen to.
package de.blinkt.openvpn.core;

import android.content.Context;

public class StatusListener {
    public void init(Context context) {
    }
}
