// Stand-in for the OpenVPN engine library (de.blinkt.openvpn / ics-openvpn): a profile holding the
// fields the app sets and the remotes ConfigParser found; checkProfile only checks the first remote.
package de.blinkt.openvpn;

import android.content.Context;
import android.text.TextUtils;

import com.ralmevel.speed.leapproxy.R;

public class VpnProfile {
    public String mName, mUsername, mPassword;
    public boolean mAllowedAppsVpnAreDisallowed, mAllowLocalLAN;
    public Connection[] mConnections = new Connection[0];

    public VpnProfile(String name) {
        mName = name;
    }

    // R.string.ew ("No error found") when the first remote has a host and a valid port.
    public int checkProfile(Context context) {
        if (mConnections.length > 0 && !TextUtils.isEmpty(mConnections[0].mServerName)
                && mConnections[0].mServerPort > 0 && mConnections[0].mServerPort < 65536) {
            return R.string.ew;
        }
        return android.R.string.httpErrorBadUrl;
    }

    public static class Connection {
        public String mServerName;
        public int mServerPort;
        public boolean mUseUdp;
    }
}
