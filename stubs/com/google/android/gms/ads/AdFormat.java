// Stand-in for the Google Mobile Ads SDK's AdFormat: the ad formats the app names.
package com.google.android.gms.ads;

public enum AdFormat {
    BANNER, INTERSTITIAL, NATIVE
}
