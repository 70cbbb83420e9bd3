/*
 * Builds the shared pieces of the app's API requests. The parameter map holds the app key, package
 * name, device id and a server-adjusted timestamp; the headers hold the version name and code and
 * the current token. Before headers are built, refreshSession starts at most one token load at a
 * time, using the canRefresh flag. ensureSession instead runs its callback once any needed load
 * has finished. Device ids are an MD5-derived hex string built from the Android id, the build
 * serial and the build time.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ralmevel.speed.leapproxy.LeapProxyApp;
import com.ralmevel.speed.leapproxy.bean.ApiToken;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;

public class ApiRequestHelper {
    /**
     * Flag that lets only one refresh start at a time; the token callbacks set it back.
     */
    public static volatile boolean canRefresh = true;

    public static HashMap<String, String> buildRequestParams() {
        // Adds the stored server offset to the local clock, so the timestamp follows the server's
        // clock rather than the device's.
        String timeStamp = "" + (Calendar.getInstance().getTimeInMillis() + LocalStorage.getServerTimeOffset());
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", ApiUrls.appKey());
        params.put("packageName", LeapProxyApp.appContext.getPackageName());
        params.put("deviceId", LeapProxyApp.deviceId);
        params.put("timeStamp", timeStamp);
        return params;
    }

    public static String getAdvertisingId(Context context) {
        String fallback = "";
        String adId = "";
        try {
            // Any exception is caught and leaves adId empty, so the empty fallback is returned.
            // This includes the client refusing to run on the main thread.
            adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            Logger.INSTANCE.log("ADS_ADID", adId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(adId) ? adId : fallback;
    }

    public static HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();

        try {
            // The refresh does not wait for its load to finish, so these headers carry whatever
            // token AppState holds right now. Just after expiry that can be the old token, or
            // none.
            refreshSession();
            headers.put("versionName", ByteFormatter.getVersionName(LeapProxyApp.appContext));
            headers.put("versionCode", "" + ByteFormatter.getVersionCode(LeapProxyApp.appContext));
            ApiToken token = AppState.apiToken;
            // Until a token has been loaded, no Authorization header is sent.
            if (token != null) {
                headers.put("Authorization", token.getToken());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return headers;
    }

    public static String buildParamsJson() {
        String json;
        try {
            // If serialization fails, the method returns an empty string.
            json = JSON.toJSONString(buildRequestParams());
        } catch (Exception e) {
            e.printStackTrace();
            json = "";
        }
        String prefixed = "" + json;
        return json;
    }

    public static String getDeviceId(Context context) {
        // If MD5 is unavailable, the raw concatenated string is returned unhashed.
        String raw = Settings.Secure.getString(context.getContentResolver(), "android_id") + Build.SERIAL + Build.TIME;
        try {
            return md5Hex(raw);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return raw;
        }
    }

    // Refreshes the token when missing or about to expire; canRefresh guards against concurrent refreshes
    public static synchronized void refreshSession() {
        // While a load is in flight, further calls return here without checking expiry at all.
        if (!canRefresh) {
            return;
        }

        // The flag is cleared before any load starts. The success and error listeners set it back,
        // and the branch for a fresh token sets it back directly.
        canRefresh = false;
        if (AppState.apiToken == null) {
            ServiceConfigManager.getInstance().loadTokenInfo(LeapProxyApp.appContext, new TokenListener() {
                @Override
                public void onSuccess() {
                    ApiRequestHelper.canRefresh = true;
                }

                @Override
                public void onError() {
                    ApiRequestHelper.canRefresh = true;
                }
            });
        } else if (Calendar.getInstance().getTimeInMillis() + 120000L + LocalStorage.getServerTimeOffset() > AppState.apiToken.getExpireTime()) {
            // This reload starts when the token expires within 120000 ms of server-adjusted now.
            // Example: now plus offset is 1000000 and expiry is 1100000; 1120000 > 1100000, so the
            // token is reloaded.
            ServiceConfigManager.getInstance().loadTokenInfo(LeapProxyApp.appContext, new TokenListener() {
                @Override
                public void onSuccess() {
                    ApiRequestHelper.canRefresh = true;
                }

                @Override
                public void onError() {
                    ApiRequestHelper.canRefresh = true;
                }
            });
        } else {
            canRefresh = true;
        }
    }

    /**
     * Makes the same checks as refreshSession but with no canRefresh guard, so concurrent calls
     * can each start a load. onReady fires on success and on error alike, so it signals that the
     * load ended, not that a valid token exists.
     */
    public static void ensureSession(final SessionCallback callback) {
        if (AppState.apiToken == null) {
            ServiceConfigManager.getInstance().loadTokenInfo(LeapProxyApp.appContext, new TokenListener() {
                @Override
                public void onSuccess() {
                    callback.onReady();
                }

                @Override
                public void onError() {
                    callback.onReady();
                }
            });
        } else if (Calendar.getInstance().getTimeInMillis() + 120000L + LocalStorage.getServerTimeOffset() > AppState.apiToken.getExpireTime()) {
            ServiceConfigManager.getInstance().loadTokenInfo(LeapProxyApp.appContext, new TokenListener() {
                @Override
                public void onSuccess() {
                    callback.onReady();
                }

                @Override
                public void onError() {
                    callback.onReady();
                }
            });
        } else {
            callback.onReady();
        }
    }

    // Returns the middle 16 hex characters of the MD5 digest
    public static String md5Hex(String input) throws NoSuchAlgorithmException {
        // getBytes() with no argument uses the platform default charset.
        byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes());
        StringBuilder builder = new StringBuilder();
        for (byte value : digest) {
            // Masking with 0xff maps a negative byte into 0 to 255, so -1 becomes "ff".
            // Single-digit results get a leading 0 so the string stays 32 characters long.
            String hex = Integer.toHexString(value & 0xff);
            if (hex.length() < 2) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.substring(8, 24);
    }
}
