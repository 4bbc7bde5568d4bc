/*
 * Sends named events to Firebase Analytics and mirrors each one to the log. An instance takes the
 * FirebaseAnalytics object for the given context. Three generic loggers send an event with no
 * parameters, one string parameter or several. The named helpers fix the event and parameter keys,
 * so callers pass only values. logVideoEventShare first reduces the target package name to a short
 * label.
 */
package com.renrara.videomaker.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsUtils {
    private static final String LOG_TAG = FirebaseAnalyticsUtils.class.getName();
    public static final String EVENT_EFFECT_DELETE = "effect_delete";
    public static final String EVENT_EFFECT_RENDER = "effect_render";
    public static final String EVENT_EFFECT_SHOW_DEMO = "effect_show_demo";
    public static final String EVENT_EFFECT_DOWNLOAD = "effect_download";

    public static final String EVENT_VIDEO_DELETE = "video_delete";
    public static final String EVENT_VIDEO_SHARE = "video_share";
    public static final String EVENT_VIDEO_EXPORT_GIF = "video_export_gif";

    public static final String EVENT_PROMO_RATE_APP = "promo_rate_app";
    public static final String EVENT_PROMO_MORE_APPS = "promo_more_apps";

    public static final String PARAM_EFFECT = "effect";
    public static final String PARAM_SHARED_APP_NAME = "shared_app_name";

    private FirebaseAnalytics mFirebaseAnalytics;

    public FirebaseAnalyticsUtils(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    //region EVENT LOG
    public void logEvent(String event) {
        // A null bundle sends the event with no parameters.
        mFirebaseAnalytics.logEvent(event, null);
        Log.i(LOG_TAG, String.format("logEvent [%s]", event));
    }

    public void logEventOneParam(String event, String paramName, String paramValue) {
        Bundle bundle = new Bundle();
        bundle.putString(paramName, paramValue);
        mFirebaseAnalytics.logEvent(event, bundle);
        Log.i(LOG_TAG, String.format("logEvent [%s] with param [%s: %s]", event, paramName, paramValue));
    }

    /**
     * paramName and paramValue are parallel arrays and pair i goes into the bundle, so paramValue
     * needs at least as many entries as paramName or indexing throws; an empty paramName sends an
     * empty bundle, and a repeated name keeps its last value.
     */
    public void logEventWithParams(String event, String[] paramName, String[] paramValue) {
        Log.i(LOG_TAG, String.format("logEvent [%s] with params:", event));
        Bundle bundle = new Bundle();
        for (int i = 0; i < paramName.length; i++) {
            Log.i(LOG_TAG, String.format("Param [%s: %s]", paramName[i], paramValue[i]));
            bundle.putString(paramName[i], paramValue[i]);
        }
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public void logEffectEventShowDemo(String effectName) {
        logEventOneParam(EVENT_EFFECT_SHOW_DEMO, PARAM_EFFECT, effectName);
    }

    public void logEffectEventDownload(String effectName) {
        logEventOneParam(EVENT_EFFECT_DOWNLOAD, PARAM_EFFECT, effectName);
    }

    public void logEffectEventDelete(String effectName) {
        logEventOneParam(EVENT_EFFECT_DELETE, PARAM_EFFECT, effectName);
    }

    public void logEffectEventRender(String effectName) {
        logEventOneParam(EVENT_EFFECT_RENDER, PARAM_EFFECT, effectName);
    }

    public void logVideoEventShare(String packageName) {
        // Only three package names get their own label; null and every other package map to
        // "Others", so the parameter takes one of four fixed values.
        String sharedAppName;
        if (packageName == null) {
            sharedAppName = "Others";
        } else {
            switch (packageName) {
                case "com.facebook.katana": // Facebook
                    sharedAppName = "Facebook";
                    break;
                case "com.facebook.orca": // Facebook messenger
                    sharedAppName = "Messenger";
                    break;
                case "com.instagram.android": // Instagram
                    sharedAppName = "Instagram";
                    break;
                default:
                    sharedAppName = "Others";
                    break;
            }
        }
        // For example, a null package is logged as shared_app_name: Others.
        logEventOneParam(EVENT_VIDEO_SHARE, PARAM_SHARED_APP_NAME, sharedAppName);
    }

    public void logVideoEventExportGif() {
        logEvent(EVENT_VIDEO_EXPORT_GIF);
    }

    public void logVideoEventDelete() {
        logEvent(EVENT_VIDEO_DELETE);
    }

    public void logPromoEventRateApp() {
        logEvent(EVENT_PROMO_RATE_APP);
    }

    public void logPromoEventMoreApps() {
        logEvent(EVENT_PROMO_MORE_APPS);
    }
    //endregion
}
