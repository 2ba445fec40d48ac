/*
 * No-op implementation of the scanner delegate, so callers override only the callbacks they need.
 */
package com.syritor.wifiscanner.callback;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class QrCodeCallbackAdapter implements QRCodeView.Delegate {

    @Override
    public void onScanQRCodeSuccess(String result) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }
}
