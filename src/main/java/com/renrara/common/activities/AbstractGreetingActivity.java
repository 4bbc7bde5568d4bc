/*
 * Base activity for screens that work on a user's photo. A subclass calls
 * isPermissionsGrantedOrShowRequestPermissions first. Only when both storage permissions come back
 * granted does the system image picker open. The picked image is then decoded, cut to its centred
 * square, written as a JPEG in the files folder, and its path is put in photoPath just before
 * onPhotoCropped runs. The two request codes keep the permission reply and the picker reply apart.
 * The toast, OK/Cancel dialog and view-intent helpers are independent of that chain.
 */
package com.renrara.common.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base screen with dialogs, store links, the storage permissions and the photo step: a picked
 * photo is cropped to its centred square, saved in the app's files folder as photoPath, and
 * handed on through {@link #onPhotoCropped()}.
 */
public abstract class AbstractGreetingActivity extends AppCompatActivity {

    private static final String LOG_TAG = AbstractGreetingActivity.class.getName();
    private static final int REQUEST_CODE_PERMISSIONS = 1;
    private static final int REQUEST_CODE_PICK_PHOTO = 2;
    /**
     * Both are requested together, and the check and the result loop below need every one of them
     * granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * A fixed name, so each new crop overwrites the previous file instead of piling up files.
     */
    private static final String PROCESSED_PHOTO_FILE_NAME = "processed_photo.jpg";

    /**
     * Path of the cropped and saved photo.
     */
    protected String photoPath;

    /**
     * Called once the photo is cropped and saved in photoPath.
     */
    public abstract void onPhotoCropped();

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A null title shows none.
     */
    public void showConfirmDialog(String title, String message, DialogInterface.OnClickListener onOk, DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, onCancel)
                .show();
    }

    public void redirectTo(String url) {
        Log.i(LOG_TAG, "redirectTo: " + url);
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Returns true when the storage permissions are granted, else requests them and returns false.
     */
    public boolean isPermissionsGrantedOrShowRequestPermissions() {
        // Stops at the first missing permission but requests the whole array, so one system prompt
        // covers both; the answer arrives later in onRequestPermissionsResult, not here.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ignores replies to other requests and an empty result, which a cancelled prompt gives.
        if (requestCode != REQUEST_CODE_PERMISSIONS || grantResults.length == 0) {
            return;
        }
        // A single denial ends it silently, so the picker opens only when every requested
        // permission was granted.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        takeActionWhenPermissionGranted();
    }

    /**
     * Opens the system photo picker.
     */
    public void takeActionWhenPermissionGranted() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The pick comes back in onActivityResult under REQUEST_CODE_PICK_PHOTO.
        startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no content URI, leaves photoPath unchanged and does not
        // call onPhotoCropped.
        if (requestCode != REQUEST_CODE_PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            // photoPath is assigned before the callback so the subclass reads the new file; on an
            // IOException neither happens and the error is only logged.
            photoPath = cropAndSavePhoto(data.getData());
            onPhotoCropped();
        } catch (IOException e) {
            Log.e(LOG_TAG, "Cannot crop the photo " + data.getData(), e);
        }
    }

    private String cropAndSavePhoto(Uri photoUri) throws IOException {
        InputStream inputStream = getContentResolver().openInputStream(photoUri);
        Bitmap photo;
        try {
            photo = BitmapFactory.decodeStream(inputStream);
        } finally {
            // Closing in finally releases the stream even if decoding throws.
            inputStream.close();
        }
        // decodeStream gives null for data it cannot decode; throwing here routes that case into
        // the same logged failure as a read error.
        if (photo == null) {
            throw new IOException("Not an image");
        }
        int size = Math.min(photo.getWidth(), photo.getHeight());
        // Offsets centre the square, e.g. 60x40 gives size 40, x offset (60-40)/2 = 10, y offset
        // 0; with an odd difference, such as 61x40, integer division gives 10 and the extra column
        // is dropped on the right.
        Bitmap square = Bitmap.createBitmap(photo, (photo.getWidth() - size) / 2, (photo.getHeight() - size) / 2, size, size);
        File file = new File(getFilesDir(), PROCESSED_PHOTO_FILE_NAME);
        OutputStream outputStream = new FileOutputStream(file);
        try {
            square.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        } finally {
            outputStream.close();
        }
        return file.getPath();
    }
}
