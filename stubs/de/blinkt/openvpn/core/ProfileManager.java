// Stand-in for the OpenVPN engine library (de.blinkt.openvpn / ics-openvpn): profiles by name, in
// memory only; the app fetches a fresh config for every connection, so nothing is written to storage.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {
    private static ProfileManager instance;
    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) instance = new ProfileManager();
        return instance;
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.mName, profile);
    }

    public synchronized VpnProfile getProfileByName(String name) {
        return profiles.get(name);
    }

    public synchronized void removeProfile(Context context, VpnProfile profile) {
        profiles.values().remove(profile);
    }

    public void saveProfileList(Context context) {
    }

    public static void saveProfile(Context context, VpnProfile profile) {
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
    }
}
