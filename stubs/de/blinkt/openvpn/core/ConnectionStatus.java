// Stand-in for the OpenVPN engine library (de.blinkt.openvpn / ics-openvpn): the levels the stand-in reports.
package de.blinkt.openvpn.core;

public enum ConnectionStatus {
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET, LEVEL_CONNECTED, LEVEL_NOTCONNECTED
}
