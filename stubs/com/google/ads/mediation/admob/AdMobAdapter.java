/* Part of the ads stand-in (see com/google/android/gms/ads/MobileAds.java): the class only, which
 * names the network that AdsManager's extras are meant for. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
