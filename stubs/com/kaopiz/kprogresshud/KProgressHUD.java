/*
 * Stand-in for KProgressHUD (com.kaopiz:kprogresshud), which no registry here serves: a small
 * working progress HUD with only the members this project calls. A dialog with a determinate
 * progress bar, a label and a details label.
 */
package com.kaopiz.kprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {

    public enum Style {
        ANNULAR_DETERMINATE
    }

    private final Dialog dialog;
    private final ProgressBar progressBar;
    private final TextView label;
    private final TextView detailsLabel;
    private boolean autoDismiss = true;

    private KProgressHUD(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        label = new TextView(context);
        detailsLabel = new TextView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(progressBar);
        layout.addView(label);
        layout.addView(detailsLabel);
        dialog.setContentView(layout);
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** The one style there is: a determinate bar. */
    public KProgressHUD setStyle(Style style) {
        // The style argument is not read; in KProgressHUD each style picks its own indicator view,
        // and ANNULAR_DETERMINATE draws a ring rather than this horizontal bar.
        progressBar.setIndeterminate(false);
        return this;
    }

    public KProgressHUD setMaxProgress(int maxProgress) {
        progressBar.setMax(maxProgress);
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    public KProgressHUD setDetailsLabel(String text) {
        detailsLabel.setText(text);
        return this;
    }

    public KProgressHUD setProgress(int progress) {
        progressBar.setProgress(progress);
        if (autoDismiss && progress >= progressBar.getMax()) {
            dismiss();
        }
        return this;
    }

    public KProgressHUD show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
