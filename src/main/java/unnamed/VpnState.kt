package unnamed

/**
 * The app's own connection state, kept in LeapProxyApp.vpnState.
 */
enum class VpnState {
    CONNECTED, CONNECTING, DISCONNECTING, DISCONNECTED
}
