package com.syritor.wifiscanner.ui;

/**
 * 过渡界面
 */
public class LoadNextActivity extends LoadActivity {
}
