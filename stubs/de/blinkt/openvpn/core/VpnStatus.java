// Stand-in for the OpenVPN engine library (de.blinkt.openvpn / ics-openvpn): passes the engine
// stand-in's states and byte counts to the listeners, on the main thread.
package de.blinkt.openvpn.core;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners always get resource id 0 and a null Intent, after a post; ics-openvpn calls them at
 * once and replays the last state to each new state listener.
 */
public class VpnStatus {
    public interface StateListener {
        void updateState(String state, String logMessage, int localizedResId, ConnectionStatus level, Intent intent);

        void setConnectedVPN(String uuid);
    }

    public interface ByteCountListener {
        void updateByteCount(long in, long out, long diffIn, long diffOut);
    }

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ByteCountListener> byteCountListeners = new CopyOnWriteArrayList<>();

    public static void addStateListener(StateListener listener) {
        stateListeners.addIfAbsent(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void addByteCountListener(ByteCountListener listener) {
        byteCountListeners.addIfAbsent(listener);
    }

    public static void removeByteCountListener(ByteCountListener listener) {
        byteCountListeners.remove(listener);
    }

    public static void updateStateString(String state, String message, ConnectionStatus level) {
        onMain(() -> {
            for (StateListener l : stateListeners) l.updateState(state, message, 0, level, null);
        });
    }

    public static void updateByteCount(long in, long out, long diffIn, long diffOut) {
        onMain(() -> {
            for (ByteCountListener l : byteCountListeners) l.updateByteCount(in, out, diffIn, diffOut);
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
