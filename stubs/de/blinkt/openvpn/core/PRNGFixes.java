// Stand-in for the OpenVPN engine library (de.blinkt.openvpn / ics-openvpn): the real fix patches
// SecureRandom on old Android releases; the SDK levels and JVM this runs on need no fix, so apply() does nothing.
package de.blinkt.openvpn.core;

public class PRNGFixes {
    public static void apply() {
    }
}
