/*
 * Wraps the Google Mobile Ads SDK behind a lazily created singleton that builds rating-limited ad
 * requests, drives a banner view and keeps one interstitial loaded. initContext starts the SDK,
 * and initInterstitialAd creates the interstitial with a listener that reloads after every close
 * and retries once after a failed load. showInterstitialAd either shows a loaded ad, or starts a
 * reload and notifies the stored close listener at once, so callers continue in both cases. The
 * close listener and the isReload retry flag are state shared with the ad callbacks.
 */
package com.renrara.videomaker.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdsManager {

    private static final String LOG_TAG = AdsManager.class.getName();
    private static final String TEST_DEVICE_XPERIA_E = "76C1737FCF59AB910F7FB089D341E33D";
    private static final String TEST_DEVICE_SAMSUNG_GALAXY_J7_PRO = "143E9724AB2E9FBF4033D58AAD6A474E";
    private static final String TEST_DEVICE_MOTO_X_STYLE = "FD3FA1AB10A73F2D613070B5DCAF0075";
    private static final String MAX_AD_CONTENT_RATING_KEY = "max_ad_content_rating";
    private static AdsManager instance;
    private AdCloseListener adCloseListener;
    /**
     * Set once a failed load has been retried; cleared only when an ad is shown, so each show
     * allows one retry after a failure.
     */
    private boolean isReload;

    public AdView bannerAd;
    public InterstitialAd interstitialAd;

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    public void initContext(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }

    public void initBannerAd(final AdView admobBanner) {
        if (admobBanner != null) {
            admobBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    admobBanner.setVisibility(View.VISIBLE);
                }
            });
            // The banner stays hidden until a load succeeds, so an empty banner takes no layout
            // space; onAdLoaded above makes it visible.
            admobBanner.setVisibility(View.GONE);
            admobBanner.loadAd(buildAdRequestForGeneralAudiences());
        }
    }

    public void initInterstitialAd(Context context, String adUnitId) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i(LOG_TAG, "Interstitial ad closed.");
                if (adCloseListener != null) {
                    adCloseListener.onAdClosed();
                }
                // Reloads right after a close so the next show has an ad ready; the caller's
                // listener runs first.
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Only one retry per show cycle, so repeated failures do not turn into an endless
                // chain of loads.
                if (!isReload) {
                    isReload = true;
                    loadInterstitialAd();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i(LOG_TAG, "Interstitial ad loaded.");
            }
        });
        // The first load starts only after the listener is attached, so its callbacks already
        // apply to it.
        loadInterstitialAd();
    }

    public void loadBannerAd() {
        AdRequest adRequest = buildAdRequestForGeneralAudiences();
        Log.i(LOG_TAG, "Start to load banner ad");
        // bannerAd is a public field that callers must assign first; initBannerAd works on the
        // view passed to it and does not set this field.
        bannerAd.loadAd(adRequest);
    }

    private void loadInterstitialAd() {
        // Skips while a load is running or an ad is waiting, so repeated calls never stack
        // requests or replace a ready ad.
        if (interstitialAd != null && !interstitialAd.isLoading()
                && !interstitialAd.isLoaded()) {
            AdRequest adRequest = buildAdRequestForGeneralAudiences();
            Log.i(LOG_TAG, "Start to load interstitial ad");
            interstitialAd.loadAd(adRequest);
        }
    }

    public AdRequest buildAdRequestForGeneralAudiences() {
        return buildAdRequest(DigitalContentLabel.G);
    }

    /**
     * Builds an ad request limited to the given maximum ad content rating.
     *
     * @param dcl The maximum ad content rating of ads that the request can receive.
     */
    public AdRequest buildAdRequest(DigitalContentLabel dcl) {
        Log.i(LOG_TAG, "Build ad request.");
        Bundle extras = new Bundle();
        // The enum constant's name is sent as the rating value, for example DigitalContentLabel.G
        // becomes "G", so renaming a constant changes what is sent.
        extras.putString(MAX_AD_CONTENT_RATING_KEY, dcl.name());
        return new AdRequest
                .Builder()
                .addTestDevice(TEST_DEVICE_MOTO_X_STYLE)
                .addTestDevice(TEST_DEVICE_SAMSUNG_GALAXY_J7_PRO)
                .addTestDevice(TEST_DEVICE_XPERIA_E)
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    public void setBannerAdVisibility(int visibility) {
        Log.i(LOG_TAG, "Set banner ad visi");
        bannerAd.setVisibility(visibility);
        // Making the banner INVISIBLE also requests a fresh ad; VISIBLE and GONE only change
        // visibility.
        if (visibility == View.INVISIBLE) {
            loadBannerAd();
        }
    }

    public void showInterstitialAdWithAdCloseListener(AdCloseListener adCloseListener) {
        // The listener stays stored after this call, so later closes and failed shows keep
        // notifying it until it is replaced.
        getInstance().setAdCloseListener(adCloseListener);
        getInstance().showInterstitialAd();
    }

    public void showInterstitialAd() {
        if (canShowInterstitialAd()) {
            isReload = false;
            Log.i(LOG_TAG, "Show interstitial ad");
            interstitialAd.show();
        } else {
            Log.i(LOG_TAG, "Cannot show interstitial ad, will reload and try again later.");
            // With no ready ad the listener is called at once, as if the ad had closed, so a flow
            // that waits on it goes on.
            loadInterstitialAd();
            if (adCloseListener != null) {
                adCloseListener.onAdClosed();
            }
        }
    }

    public boolean canShowInterstitialAd() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void setAdCloseListener(AdCloseListener adCloseListener) {
        this.adCloseListener = adCloseListener;
    }

    //region ENUM
    public enum DigitalContentLabel {
        G, PG, T, MA
    }
    //endregion

    //region NESTED INTERFACE
    public interface AdCloseListener {
        void onAdClosed();
    }
    //endregion
}
