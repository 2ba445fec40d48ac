/*
 * Lists saved scan history. onResume reloads entries 0 to 100 from HistoryDao into the adapter.
 * The empty button calls HistoryDao.deleteHistory(null) after a confirm dialog and then reloads
 * the list. The save button exports the whole history on AppConfig.EXECUTOR and reports to the UI
 * through messageHandler: what 0 shows a loading dialog, 1 hides it, and 2 carries the written
 * file path and opens a dialog offering to share that file. Tapping a list item sets
 * showAdOnRestart, so BaseActivity shows an interstitial when the user comes back.
 */
package com.syritor.wifiscanner.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.analytics.agent.AnalyticsAgent;
import com.syritor.wifiscanner.AppConfig;
import com.syritor.wifiscanner.R;
import com.syritor.wifiscanner.adapter.BaseListAdapter;
import com.syritor.wifiscanner.adapter.HistoryAdapter;
import com.syritor.wifiscanner.model.ContentHistoryItem;
import com.syritor.wifiscanner.util.HistoryDao;
import com.syritor.wifiscanner.util.Utils;
import com.syritor.wifiscanner.ui.dialog.listener.ConfirmListener;
import com.syritor.wifiscanner.ui.dialog.ConfirmDialog;
import com.syritor.wifiscanner.ui.dialog.LoadingDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 历史列表
 */
public class HistoryListActivity extends BaseActivity {
    HistoryAdapter adapter;
    RecyclerView recyclerView;
    ConfirmDialog confirmDialog;
    LoadingDialog progressDialog;
    ConfirmDialog shareDialog;
    Future saveTask;
    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * can touch dialogs while the export worker sends from another thread.
     */
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the screen is gone show nothing on it.
            if (destroyed) {
                return false;
            }
            switch (msg.what) {
                case 0:
                    if (progressDialog == null) {
                        // The loading dialog is created on first use and reused for later exports.
                        progressDialog = new LoadingDialog(context);
                    }
                    progressDialog.show();
                    break;
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 2:
                    final String path = (String) msg.obj;
                    // The worker already skips message 2 for an empty path, so this is a second
                    // guard that shows nothing.
                    if (TextUtils.isEmpty(path)) {
                        break;
                    }
                    // The share dialog is built once, but its listener is replaced on every
                    // message so it shares the newest path rather than the first.
                    if (shareDialog == null) {
                        shareDialog = new ConfirmDialog(context, R.string.xls_write_success_share_ok, null);
                    }
                    shareDialog.setConfirmListener(new ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, boolean ok) {
                            if (ok) {
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                                i.setType("application/octet-stream");
                                startActivity(i);
                            }
                        }
                    });
                    shareDialog.show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_history);

        findViewById(R.id.empty).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.previous).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new HistoryAdapter(context);
        adapter.setListener(new BaseListAdapter.OnItemEventListener() {
            @Override
            public void onItemEvent(RecyclerView.Adapter<?> listAdapter, int position, float x, float y) {
                // Any item event means a return to this screen will show one interstitial.
                showAdOnRestart = true;
            }
        });
        recyclerView.setAdapter(adapter);
        // add divider
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        bannerAd = findViewById(R.id.smt_ad);
        bannerAd.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up entries saved or deleted while another screen, such
        // as a scan result, was in front.
        reloadHistory();
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestCodeQRCodePermissions();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.empty:
                // The confirm dialog and its listener are built once and reused, and deletion
                // happens only when ok is true.
                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(context, R.string.confirm_empty, new ConfirmListener() {
                        @Override
                        public void onConfirm(Dialog dialog, boolean ok) {
                            if (ok) {
                                HistoryDao.deleteHistory(null);
                                reloadHistory();
                            }
                        }
                    });
                }
                confirmDialog.show();
                break;
            case R.id.previous:
                finish();
                break;
            case R.id.save:
                // A tap while an export is still running is ignored, so one export runs at a time.
                if (saveTask != null && !saveTask.isDone()) {
                    break;
                }
                AnalyticsAgent.onEvent(context, "share_history");
                saveTask = AppConfig.EXECUTOR.submit(new Runnable() {
                    @Override
                    public void run() {
                        messageHandler.sendEmptyMessage(0);
                        // The export passes -1, -1 where reloadHistory passes 0, 100.
                        List<ContentHistoryItem> list = HistoryDao.queryHistory(-1, -1);
                        String path = Utils.exportToExcel(list);
                        // Message 1 is sent for both empty and non-empty paths, so the loading
                        // dialog closes either way.
                        messageHandler.sendEmptyMessage(1);
                        if (!TextUtils.isEmpty(path)) {
                            // Message.obtain takes a pooled message with what 2 and the path as
                            // obj, which handleMessage casts back to String.
                            Message.obtain(messageHandler, 2, path).sendToTarget();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an export that is still pending, and hides its loading dialog, when the screen
        // closes.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private final void reloadHistory() {
        // Clearing first keeps repeated resumes from stacking duplicate rows, and a null query
        // result leaves the list empty.
        adapter.clear();
        List<ContentHistoryItem> historyList = HistoryDao.queryHistory(0, 100);
        if (historyList != null) {
            adapter.addItems(historyList);
        }
        adapter.notifyDataSetChanged();
    }

}
