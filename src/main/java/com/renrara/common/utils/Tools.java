package com.renrara.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renrara.common.R;

/**
 * Common helpers for loading bitmaps, styling the status bar and displaying images.
 */
public class Tools {

    private static final String LOG_TAG = Tools.class.getName();


    /**
     * Load bitmap from asset,
     * If assets file is a encrypted file, will decrypted before processing.
     *
     * @param context    Context is required
     * @param filename   (String) Path to file store in asset.
     * @param opts       (BitmapFactory.Options) Create from {@link android.graphics.BitmapFactory.Options}
     * @return (Bitmap)  Bitmap result NULL if load bitmap has error
     */
    public static Bitmap loadBitmapFromAsset(Context context, String filename, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            // The passphrase comes from a string resource on every call. Any exception is caught
            // below, so callers must check for null instead of catching.
            bitmap = AssetUtils.getBitmapFromAsset(context, filename, opts, context.getString(R.string.asset_encrypt_pass));
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Load bitmap ERROR with file: " + filename, ex);
            Log.w(LOG_TAG, "loadBitmapFromAsset() will return null");
        }
        return bitmap;
    }

    /**
     * Load bitmap from internal storage,
     * If the file is a encrypted file, will decrypted before processing.
     *
     * @param context    Context is required
     * @param filename   (String) Path to file in internal storage.
     * @param opts       (BitmapFactory.Options) Create from {@link android.graphics.BitmapFactory.Options}
     * @return (Bitmap)  Bitmap result NULL if load bitmap has error
     */
    public static Bitmap loadBitmapFromInternalStorage(Context context, String filename, BitmapFactory.Options opts) {
        Bitmap bitmap = null;
        try {
            // Same contract as the asset loader: a failure is logged and null is returned.
            bitmap = AssetUtils.getBitmapFromInternalStorage(filename, opts, context.getString(R.string.asset_encrypt_pass));
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Load bitmap ERROR with file: " + filename, ex);
            Log.w(LOG_TAG, "loadBitmapFromAsset() will return null");
        }
        return bitmap;
    }

    /**
     * Set color cast for status bar
     * This method only work in Lollipop (and above version)
     *
     * @param activity     This parameter is this activity need set status bar color
     * @param colorCastRes R.color.xxx need cast in top of this acitity
     */
    public static void setSystemBarColor(Activity activity, @ColorRes int colorCastRes) {
        // API 21 is Lollipop, where Window.setStatusBarColor first exists. On older versions the
        // status bar is left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A translucent status flag overrides the color, and without the system bar
            // backgrounds flag the window does not draw it, so both flags must be set before the
            // color is applied.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Converts the color resource id to an ARGB value. Passing the id itself would be read
            // as a color.
            window.setStatusBarColor(activity.getResources().getColor(colorCastRes));
        }
    }

    /**
     * Display a drawable resource with cross fade and no disk caching
     *
     * @param context  (Context)
     * @param imageView (ImageView)
     * @param resource (R.drawable.xxx)
     */
    public static void displayImageOriginal(Context context, ImageView imageView, @DrawableRes int resource) {
        // Any exception is swallowed, so the view keeps its previous content.
        try {
            Glide.with(context)
                    .load(resource)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        } catch (Exception e) {
            // failures to display the image are ignored
        }
    }
}
