/*
 * Shows a loading layout, waits one second on a main-thread Handler, then finishes itself and
 * opens MainActivity.
 */
package com.syritor.wifiscanner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.syritor.wifiscanner.R;

/**
 * 过渡界面
 */
public class LoadActivity extends BaseActivity {
    private final Handler handler = new Handler();
    Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            navigateToMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        handler.postDelayed(navigateRunnable, 1000);
    }

    private final void navigateToMain() {
        finish();
        startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable keeps a screen closed within that second from still
        // opening MainActivity.
        handler.removeCallbacks(navigateRunnable);
    }
}
