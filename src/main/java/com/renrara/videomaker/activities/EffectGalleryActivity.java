/*
 * Presents a two-column grid of video effects and lets the user preview, download or delete each
 * one, then starts the effect-selection screen once a photo is ready. Taps on the grid arrive
 * through the adapter's listener, which passes along that row's download and delete buttons. The
 * preview dialog, the download-then-unzip chain and the delete confirmation all use those buttons,
 * and each sets the effect's persisted flag. Downloaded effects live in an app-private directory
 * whose path is resolved once in onCreate and reused for every zip and extraction path. The grid
 * is rebound on resume and on swipe-refresh, so rows show the current flags.
 */
package com.renrara.videomaker.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.downloader.PRDownloader;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.renrara.common.activities.AbstractGreetingActivity;
import com.renrara.common.dto.Effect;
import com.renrara.common.utils.StorageUtils;
import com.renrara.videomaker.R;
import com.renrara.videomaker.firebase.AdsManager;
import com.renrara.videomaker.firebase.FirebaseAnalyticsUtils;
import com.renrara.videomaker.utils.EffectList;
import com.renrara.videomaker.utils.TaskDownloadEffect;
import com.renrara.videomaker.utils.TaskUnzipEffect;

import java.io.File;

public class EffectGalleryActivity extends AbstractGreetingActivity implements SwipeRefreshLayout.OnRefreshListener {
    private final static String LOG_TAG = EffectGalleryActivity.class.getName();

    private KProgressHUD progressHUD;
    private SwipeRefreshLayout lytSwipeRefresh;
    private EffectGridAdapter mAdapter;
    private RecyclerView recyclerView;

    /**
     * Path of the private "effect" directory from getDir, which creates it if absent; every zip
     * file and extracted folder is placed under it.
     */
    private String effectInternalFolderPath;
    private FirebaseAnalyticsUtils firebaseAnalyticsUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect_gallery);
        effectInternalFolderPath = getDir("effect", MODE_PRIVATE).getPath();

        initToolbar();
        initComponent();

        // The downloader library must be initialized before any download task starts.
        PRDownloader.initialize(getApplicationContext());

        AdsManager.getInstance().initContext(this, getString(R.string.ADMOB_APP_ID));
        AdsManager.getInstance().initBannerAd(findViewById(R.id.adView));
        AdsManager.getInstance().initInterstitialAd(this, getString(R.string.admob_interstitial_ad_unit_id_start));

        firebaseAnalyticsUtils = new FirebaseAnalyticsUtils(this);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    }

    private void initComponent() {
        // Determinate ring from 0 to 100 that the user cannot cancel and that does not dismiss
        // itself, so every download or unzip outcome must call dismiss explicitly.
        progressHUD = KProgressHUD.create(this)
                .setDimAmount(0.5f)
                .setCancellable(false)
                .setAutoDismiss(false)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setMaxProgress(100);

        lytSwipeRefresh = findViewById(R.id.lytSwipeRefresh);
        lytSwipeRefresh.setColorSchemeResources(R.color.colorAccent);
        lytSwipeRefresh.setOnRefreshListener(this);

        // The spinner is switched on and back off within this one synchronous call, so it only
        // brackets the adapter setup.
        lytSwipeRefresh.setRefreshing(true);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);

        mAdapter = new EffectGridAdapter(this, EffectList.EFFECTS);
        recyclerView.setAdapter(mAdapter);

        // The adapter hands over the row's own download and delete buttons so later callbacks can
        // flip their visibility without a rebind. Grid taps pass null for the dialog's button and
        // video.
        mAdapter.setOnItemClickListener(new EffectGridAdapter.OnItemActionListener() {
            @Override
            public void onImageClick(ImageButton btnDownload, ImageButton btnDelete, Effect effect) {
                showVideoDemoDialog(effect, btnDownload, btnDelete);
            }

            @Override
            public void onButtonDownloadClick(ImageButton btnDownload, ImageButton btnDelete, Effect effect) {
                downloadAndUnzipEffect(effect, btnDownload, btnDelete, null, null);
            }

            @Override
            public void onButtonDeleteClick(ImageButton btnDownload, ImageButton btnDelete, Effect effect) {
                deleteEffect(effect, btnDownload, btnDelete, null, null);
            }
        });
        lytSwipeRefresh.setRefreshing(false);
    }

    private void showVideoDemoDialog(final Effect effect, final ImageButton btnDownload, final ImageButton btnDelete) {
        // A translucent, full-screen dialog with no title and no dim behind it, so the preview
        // covers the grid.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_preview_effect);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final VideoView videoView = dialog.findViewById(R.id.vvEffectPreview);
        // Plays the effect's demo video from the app's own raw resources through an
        // android.resource URI built from the package name and the resource id.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + effect.getDemoVideoRes()));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        videoView.start();

        final String TEXT_DOWNLOAD = getString(R.string.btn_label_download);
        final String TEXT_DELETE = getString(R.string.btn_label_delete);
        final String TEXT_CLOSE = getString(R.string.btn_label_close);
        final Button btnAction = dialog.findViewById(R.id.btnAction);
        // A bundled effect only offers Close. A cloud effect offers Delete if it is already
        // stored, otherwise Download.
        String buttonText =  effect.isCloudAsset() ? (effect.isPersistedOnInternalStorage()? TEXT_DELETE : TEXT_DOWNLOAD) : TEXT_CLOSE;
        btnAction.setText(buttonText);
        // The button's current text is the dialog's state. The click handler branches on it, and
        // download success or deletion rewrites it, so the same button toggles between Download
        // and Delete.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is paused while a download or the delete confirmation runs. Download
                // success and both confirmation answers restart it.
                videoView.pause();
                if (btnAction.getText().equals(TEXT_CLOSE)) {
                    dialog.dismiss();
                } else if (btnAction.getText().equals(TEXT_DOWNLOAD)) {
                    downloadAndUnzipEffect(effect, btnDownload, btnDelete, btnAction, videoView);
                } else if (btnAction.getText().equals(TEXT_DELETE)) {
                    deleteEffect(effect, btnDownload, btnDelete, btnAction, videoView);
                }
            }
        });

        final ImageButton btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RelativeLayout lytDialogcontainer = dialog.findViewById(R.id.lytDialogRoot);
        ObjectAnimator animatorFadeIn = ObjectAnimator.ofFloat(lytDialogcontainer, "alpha", 0f, 1f);
        animatorFadeIn.setDuration(200);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animatorFadeIn);

        // The dialog is shown before the fade-in starts, so the 200 ms alpha animation from 0 to 1
        // runs on a visible view.
        dialog.show();
        animatorSet.start();

        firebaseAnalyticsUtils.logEffectEventShowDemo(effect.getFileName());
    }

    /**
     * Downloads the effect's zip into the effect directory, then extracts it, driving the progress
     * ring through both stages. btnAction and videoView are only passed when called from the
     * preview dialog.
     */
    private void downloadAndUnzipEffect(final Effect effect, final ImageButton btnDownload, final ImageButton btnDelete, @Nullable final Button btnAction, @Nullable final VideoView videoView) {
        firebaseAnalyticsUtils.logEffectEventDownload(effect.getFileName());
        new TaskDownloadEffect() {
            @Override
            public void startDownload() {
                progressHUD.setDetailsLabel(getString(R.string.progress_label_downloading_effect));
                progressHUD.setLabel("0%");
                progressHUD.setProgress(0);
                progressHUD.show();
            }

            @Override
            public void progressDownload(int progress) {
                // Progress arrives as a percentage. For example, 42 shows the label "42%" and
                // fills the ring to 42 of 100.
                progressHUD.setLabel(progress + "%");
                progressHUD.setProgress(progress);
            }

            @Override
            public void downloadFailed() {
                progressHUD.dismiss();
                showToast(getString(R.string.message_error_download_effect));
            }

            @Override
            public void downloadComplete() {
                // Rebuilds the path the zip was downloaded to. With directory D and zip name
                // "x.zip" this gives "D/x.zip".
                final String zipFilePath = String.format("%s%s%s", effectInternalFolderPath, File.separator, effect.getZipFileName());
                new TaskUnzipEffect(zipFilePath, effect.getFolderPath(effectInternalFolderPath), new TaskUnzipEffect.UnzipFileListener() {
                    @Override
                    public void onUnzipStart() {
                        progressHUD.setDetailsLabel(getString(R.string.progress_label_extracting_effect));
                    }

                    @Override
                    public void onUnzipFail() {
                        progressHUD.dismiss();
                        showToast(getString(R.string.message_error_download_effect));
                    }

                    // Only after extraction succeeds is the effect marked stored. The flag is set
                    // on the shared Effect object, so later rebinds of the grid also show the
                    // Delete button.
                    @Override
                    public void onUnzipSuccess() {
                        Log.i(LOG_TAG, "Unzip download file success.");
                        effect.setPersistedOnInternalStorage(true);
                        progressHUD.dismiss();
                        btnDownload.setVisibility(View.GONE);
                        btnDelete.setVisibility(View.VISIBLE);
                        if (btnAction != null) {
                            btnAction.setText(getString(R.string.btn_label_delete));
                        }
                        if (videoView != null) {
                            videoView.start();
                        }
                    }
                }).execute();
            }
        }.downloadCloudAsset(effectInternalFolderPath, effect);
    }

    /**
     * Asks for confirmation first. Only the positive answer removes the effect's extracted folder
     * and marks it not stored, while the negative answer just resumes any paused preview.
     */
    private void deleteEffect(final Effect effect, final ImageButton btnDownload, final ImageButton btnDelete, @Nullable final Button btnAction,
                              @Nullable final VideoView videoView) {
        showConfirmDialog(
                null,
                getString(R.string.message_delete_effect_confirm, effect.getDisplayName()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        firebaseAnalyticsUtils.logEffectEventDelete(effect.getFileName());
                        StorageUtils.deleteFileOrDirectory(new File(effect.getFolderPath(effectInternalFolderPath)));
                        effect.setPersistedOnInternalStorage(false);
                        btnDownload.setVisibility(View.VISIBLE);
                        btnDelete.setVisibility(View.GONE);
                        if (btnAction != null) {
                            btnAction.setText(getString(R.string.btn_label_download));
                        }
                        if (videoView != null) {
                            videoView.start();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (videoView != null) {
                            videoView.start();
                        }
                    }
                }
        );
    }

    @Override
    public void onPhotoCropped() {
        // The next screen opens only from the ad-close callback, so the interstitial is handled
        // first. The inherited photoPath is passed as the "processedImagePath" extra.
        AdsManager.getInstance().showInterstitialAdWithAdCloseListener(new AdsManager.AdCloseListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(EffectGalleryActivity.this, SelectEffectActivity.class);
                intent.putExtra("processedImagePath", photoPath);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
        reloadEffectsInfo();
    }

    /**
     * Setting the same adapter again makes the RecyclerView rebind every row, which refreshes
     * button visibility from each effect's persisted flag. The adapter is only created here if
     * initComponent has not already made one.
     */
    private void reloadEffectsInfo() {
        Log.i(LOG_TAG, "Reload effects info");
        lytSwipeRefresh.setRefreshing(true);
        if (mAdapter == null) {
            mAdapter = new EffectGridAdapter(this, EffectList.EFFECTS);
        }
        recyclerView.setAdapter(mAdapter);
        lytSwipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on every resume keeps the rows in step with storage changes made while another
        // screen was in front.
        reloadEffectsInfo();
    }

    /**
     * Click handler in which a text view and a button share each promo action, so both ids are
     * listed per case.
     */
    public void clickAction(View view) {
        switch (view.getId()) {
            case R.id.tvMoreApps:
            case R.id.btnMoreApps:
                firebaseAnalyticsUtils.logPromoEventMoreApps();
                redirectTo(getString(R.string.publisher_on_google_play));
                break;
            case R.id.tvRate:
            case R.id.btnRate:
                firebaseAnalyticsUtils.logPromoEventRateApp();
                redirectTo(getString(R.string.app_link_on_google_play, getPackageName()));
                break;
            case R.id.btnStart:
                // The start action only proceeds once the inherited permission check passes;
                // otherwise that check shows the permission request.
                if (isPermissionsGrantedOrShowRequestPermissions()) {
                    takeActionWhenPermissionGranted();
                }
            default:
                break;
        }
    }
}
