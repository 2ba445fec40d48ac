/*
 * Shared base for the app's screens. onCreate fills extras, context and displayMetrics, and
 * onResume and onPause report to AnalyticsAgent. Subclasses assign bannerAd and interstitialAd.
 * onRestart refreshes the banner and, when a subclass set showAdOnRestart before leaving, shows
 * one interstitial. onDestroy sets destroyed first, so later sound callbacks skip playback, then
 * releases sound, cancels requests, closes the loading dialog and destroys the interstitial.
 * Permissions go through EasyPermissions with request code 100, and the network and permission
 * callbacks are empty hooks for subclasses.
 */
package com.syritor.wifiscanner.ui;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;

import com.analytics.agent.AnalyticsAgent;
import com.syritor.wifiscanner.R;
import com.syritor.wifiscanner.ui.dialog.LoadingDialog;
import com.smartad.smtadlibrary.net.HttpClient;
import com.smartad.smtadlibrary.net.RequestHandler;
import com.smartad.smtadlibrary.net.Response;
import com.smartad.smtadlibrary.net.ResponseListener;
import com.smartad.smtadlibrary.view.InterstitialAdView;
import com.smartad.smtadlibrary.view.SmtBannerAdView;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, ResponseListener, EasyPermissions.PermissionCallbacks {

    protected Context context;
    /**
     * Becomes true at the start of onDestroy and is never reset, so callbacks can check it before
     * touching sound or views.
     */
    protected boolean destroyed;
    protected DisplayMetrics displayMetrics;
    LoadingDialog loadingDialog;
    Bundle extras;
    SmtBannerAdView bannerAd;
    InterstitialAdView interstitialAd;
    /**
     * Set by subclasses just before they open another screen, and read and cleared in onRestart.
     */
    public boolean showAdOnRestart;

    private SoundPool soundPool;
    /**
     * Holds the id of the one sample in soundPool, and 0 means none is loaded, which releaseSound
     * restores.
     */
    private int[] soundIds = new int[1];

    protected RequestHandler requestHandler;

    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * requestHandler is built from this activity in the constructor, and onDestroy cancels its
     * requests through HttpClient.
     */
    public BaseActivity() {
        requestHandler = new RequestHandler(this);
    }

    protected final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extras Bundle is replaced by an empty one, so subclasses can read from extras
        // without a null check.
        extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        this.context = this;
        displayMetrics = getResources().getDisplayMetrics();
    }

    /**
     * Plays raw resource id with the given loop count. Playback starts from the load-complete
     * listener because a sample cannot play before it has loaded. If a sample is already loaded it
     * is played from the old pool first, then that pool is released and a new one is built.
     * Exceptions are printed and swallowed.
     */
    protected final void playSound(final int id, final int loop) {
        try {
            if (soundIds[0] != 0) {
                soundPool.play(soundIds[0], 100, 100, 1, loop, 1);
            }
            releaseSound();
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 100);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // The load can finish after onDestroy, and this check keeps a closed screen
                    // silent.
                    if (destroyed) {
                        return;
                    }
                    soundPool.play(soundIds[0], 100, 100, 1, loop, 1);
                }
            });
            soundIds[0] = soundPool.load(context, id, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(context);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (bannerAd != null) {
            bannerAd.refreshAd();
        }
        // The flag is cleared before showing, so each time it is set yields one interstitial.
        if (showAdOnRestart && !destroyed) {
            showAdOnRestart = false;
            showInterstitialAd();
        }
    }

    public final void showInterstitialAd() {
        if (interstitialAd != null) {
            // Any earlier interstitial is destroyed before a new one is made, so this activity
            // holds at most one.
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAdView(context, true);
        interstitialAd.show();
    }

    /**
     * Loads a sample without playing it, and a later playSound plays soundIds[0] from this pool
     * before replacing it.
     */
    protected final void loadSound(final int id) {
        try {
            releaseSound();
            soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 100);
            soundIds[0] = soundPool.load(context, id, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void releaseSound() {
        try {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
                // The reset to 0 is what playSound reads as no sample loaded, and a second call
                // does nothing because soundPool is null.
                soundIds[0] = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        releaseSound();
        HttpClient.getInstance().cancel(requestHandler);
        dismissLoadingDialog();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onFinish(Response response) {
        dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * EasyPermissions calls this method again once every permission for request code 100 is
     * granted, and then hasPermissions is true, so nothing more is requested.
     */
    @AfterPermissionGranted(100)
    public void requestCodeQRCodePermissions() {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_tip), 100, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the system result to EasyPermissions, which reports back through
        // onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onSuccess(Response response) {

    }

    @Override
    public void onFailure(Response response) {

    }

}
