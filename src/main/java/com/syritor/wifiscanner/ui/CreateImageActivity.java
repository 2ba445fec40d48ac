/*
 * Turns typed text into a QR code image and shares that image. generateQrCode reads the content
 * field, encodes it on AppConfig.EXECUTOR with the launcher icon as logo, and posts the bitmap
 * back through requestHandler to set it on qrImageView. shareQrCode captures qrImageView on the
 * executor, writes it as a PNG under the app's private files, and sends it with ACTION_SEND. Each
 * action cancels its own previous Future before submitting a new one, and onDestroy cancels both.
 */
package com.syritor.wifiscanner.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.analytics.agent.AnalyticsAgent;
import com.syritor.wifiscanner.AppConfig;
import com.syritor.wifiscanner.R;
import com.syritor.wifiscanner.util.Utils;
import com.smartad.smtadlibrary.util.CommonUtils;

import java.io.File;
import java.util.concurrent.Future;

/**
 * 生成二维码界面
 */
public class CreateImageActivity extends BaseActivity {
    ImageView qrImageView;
    /**
     * Only the latest generation task is kept, and a new click cancels the older one.
     */
    Future generateTask;
    Future shareTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_qr_code);

        findViewById(R.id.generate).setOnClickListener(this);
        findViewById(R.id.previous).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        qrImageView = findViewById(R.id.qr_code);
        bannerAd = findViewById(R.id.smt_ad);
        bannerAd.loadAd();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the shared permission set each time the screen becomes visible, and nothing is
        // requested when all of them are already granted.
        requestCodeQRCodePermissions();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.previous:
                finish();
                break;
            case R.id.generate:
                generateQrCode();
                break;
            case R.id.share:
                shareQrCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (generateTask != null) {
            // cancel(true) keeps a still-queued task from running and interrupts a running one,
            // though a running encode may still finish and post its bitmap.
            generateTask.cancel(true);
        }
        if (shareTask != null) {
            shareTask.cancel(true);
        }
    }

    private final void shareQrCode() {
        AnalyticsAgent.onEvent(context,"share_code");
        if (shareTask != null) {
            shareTask.cancel(true);
        }
        shareTask = AppConfig.EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Utils.captureView(qrImageView);
                // Sharing stops with nothing sent when the capture gives null or the PNG file was
                // not written.
                if (bitmap == null) {
                    return;
                }
                File dir = new File(getFilesDir(), ".wifiscanner");
                File qrCodesDir = new File(dir, "qrcodes");
                File file = new File(qrCodesDir, CommonUtils.uniqueName() + ".png");
                Utils.saveBitmap(bitmap, file);
                if (!file.exists()) {
                    return;
                }
                Intent i = new Intent(Intent.ACTION_SEND);
                // The file is private, so it goes out as a content link that the receiver may read.
                i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, getPackageName() + ".fileprovider", file));
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setType("image/*");
                startActivity(i);
            }
        });
    }

    private final void generateQrCode() {
        // The text is read on the UI thread and kept in a final local before the worker starts, so
        // later edits do not change this run.
        final String content = ((TextView) findViewById(R.id.content)).getText().toString();
        // Empty input shows a hint toast and starts no task and no analytics event.
        if (TextUtils.isEmpty(content)) {
            Utils.showToastRes(R.string.genarte_qr_code_tip);
            return;
        }
        AnalyticsAgent.onEvent(context, "generate_code");
        Utils.hideKeyboard(this);
        if (generateTask != null) {
            generateTask.cancel(true);
        }
        generateTask = AppConfig.EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // 生成二维码插入的图片
                    final Bitmap logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    // The size is 150 passed through CommonUtils.dp2px, with black modules and the
                    // launcher bitmap placed as the logo.
                    final Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(content, CommonUtils.dp2px(context, 150), Color.BLACK, logoBitmap);
                    // The ImageView is set through requestHandler.post instead of directly from
                    // this worker thread.
                    requestHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            qrImageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // On an encoding error the stack trace is printed, and the image view keeps
                    // whatever bitmap it had.
                    e.printStackTrace();
                }
            }
        });
    }
}
