/*
 * The scanning screen. The delegate is set once in onCreate. Each onStart asks for the camera
 * permission and starts the camera and the decoder, and a camera grant that comes later starts
 * them again. onStop stops the camera and onDestroy releases the view, so the camera is held only
 * while the screen is visible. A decoded text goes to SRActivity under "bundle_params", and this
 * screen then closes.
 */
package com.syritor.wifiscanner.ui;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.analytics.agent.AnalyticsAgent;
import com.syritor.wifiscanner.R;
import com.syritor.wifiscanner.callback.QrCodeCallbackAdapter;
import com.syritor.wifiscanner.util.Utils;

import java.util.List;

/**
 * 扫描界面
 */
public class ScannerActivity extends BaseActivity {
    /**
     * Set in onCreate; every lifecycle method below assumes it has already been found.
     */
    ZXingView zxingView;

    /**
     * Plays the tone, vibrates and opens the result screen with the decoded text, then closes the
     * scanner.
     */
    QRCodeView.Delegate scanCallback = new QrCodeCallbackAdapter() {
        @Override
        public void onScanQRCodeSuccess(String result) {
            playSound(R.raw.tone, 0);
            Utils.vibrate(context);
            AnalyticsAgent.onEvent(context, "scan_success");
            startActivity(new Intent(context, SRActivity.class)
                    .putExtra("bundle_params", result));
            // Finishing here means Back from the result screen does not return to a running
            // scanner.
            finish();
        }

        @Override
        public void onScanQRCodeOpenCameraError() {
            Utils.showToastRes(R.string.open_camera_error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);
        zxingView = findViewById(R.id.zxing_view);
        zxingView.setDelegate(scanCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // startScan runs at once, whether or not the request has been answered yet;
        // onPermissionsGranted covers a grant that arrives later.
        requestCodeQRCodePermissions();
        startScan();
    }

    /**
     * The camera permission may be granted after onStart, so scanning starts again then.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (perms.contains(Manifest.permission.CAMERA)) {
            startScan();
        }
    }

    /**
     * The scan view opens only a back camera and says nothing when the device has no camera at
     * all, so that case is told here as a camera error.
     */
    private final void startScan() {
        // With no camera, the delegate's error path shows the toast and the view is never started.
        if (Camera.getNumberOfCameras() == 0) {
            scanCallback.onScanQRCodeOpenCameraError();
            return;
        }
        zxingView.startCamera();
        zxingView.startSpot();
    }

    @Override
    protected void onStop() {
        zxingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        zxingView.onDestroy();
        super.onDestroy();
    }
}
