/*
 * Home screen with three entry points: live scanning in ScannerActivity, text-to-code in
 * CreateImageActivity, and decoding a QR code from a picked gallery image. The picked image is
 * decoded on AppConfig.EXECUTOR. A result goes through scanCallback, which plays a tone, vibrates,
 * logs the event and opens SRActivity with the text under bundle_params. No result posts to
 * rescanHandler for an error toast. Each path that opens another screen sets showAdOnRestart so
 * BaseActivity shows an interstitial on return.
 */
package com.syritor.wifiscanner.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.analytics.agent.AnalyticsAgent;
import com.syritor.wifiscanner.AppConfig;
import com.syritor.wifiscanner.R;
import com.syritor.wifiscanner.callback.QrCodeCallbackAdapter;
import com.syritor.wifiscanner.util.Utils;
import com.smartad.smtadlibrary.util.CommonUtils;
import com.smartad.smtadlibrary.view.NoAdView;

import java.util.concurrent.Future;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {
    long lastBackPressTime;
    NoAdView noAdView;
    Future scanTask;

    /**
     * Besides live scanning, this is called from the decode worker in onActivityResult, so in that
     * case its body runs off the main thread.
     */
    QRCodeView.Delegate scanCallback = new QrCodeCallbackAdapter() {
        @Override
        public void onScanQRCodeSuccess(String result) {
            playSound(R.raw.tone, 0);
            Utils.vibrate(context);
            AnalyticsAgent.onEvent(context, "scan_success");
            showAdOnRestart = true;
            startActivity(new Intent(context, SRActivity.class)
                    .putExtra("bundle_params", result));
        }
    };

    /**
     * Created on the main thread with that thread's looper, so the toast shows on the UI thread
     * although the worker sends the message, and the message content is ignored.
     */
    Handler rescanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Utils.showToastRes(R.string.error_re_scan);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.menu_scan).setOnClickListener(this);
        findViewById(R.id.menu_text2code).setOnClickListener(this);
        findViewById(R.id.menu_pic_query).setOnClickListener(this);
        bannerAd = findViewById(R.id.smt_ad);
        bannerAd.loadAd();
        noAdView = findViewById(R.id.no_ad_view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        noAdView.refresh();
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestCodeQRCodePermissions();
        CommonUtils.createShortcut(context, getString(R.string.app_name), R.mipmap.ic_launcher);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.menu_pic_query: {

                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    // onActivityResult does not check this request code, so any RESULT_OK result
                    // is decoded as a picked image.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.menu_scan:
                showAdOnRestart = true;
                startActivity(new Intent(context, ScannerActivity.class));
                break;
            case R.id.menu_text2code:
                showAdOnRestart = true;
                startActivity(new Intent(context, CreateImageActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeats from a held key skip the double-press logic and go straight to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 连击2次按钮时退出
            if (System.currentTimeMillis() - lastBackPressTime < 1500) {
                finish();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                Utils.showToastRes(R.string.exit_tip);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanTask != null) {
            scanTask.cancel(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick decodes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (scanTask != null) {
            // A new pick cancels an earlier decode task.
            scanTask.cancel(true);
        }
        scanTask = AppConfig.EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                // The picker's content Uri is turned into a file path because syncDecodeQRCode is
                // given a path here.
                final String path = Utils.getFilePathFromUri(context, data.getData());
                final String result = QRCodeDecoder.syncDecodeQRCode(path);
                if (!TextUtils.isEmpty(result)) {
                    scanCallback.onScanQRCodeSuccess(result);
                } else {
                    rescanHandler.sendEmptyMessage(0);
                }
            }
        });
    }
}
