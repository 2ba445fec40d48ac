/*
 * Shows scan history entries in a RecyclerView, storing each row's item as the view tag. A tap
 * opens the result screen with the item's content. A long press asks for confirmation, then
 * deletes the record from the database and from the list. The base listener is told of taps with
 * the item's position and a zero point.
 */
package com.syritor.wifiscanner.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syritor.wifiscanner.R;
import com.syritor.wifiscanner.model.ContentHistoryItem;
import com.syritor.wifiscanner.util.HistoryDao;
import com.syritor.wifiscanner.ui.SRActivity;
import com.syritor.wifiscanner.ui.dialog.ConfirmDialog;
import com.syritor.wifiscanner.ui.dialog.listener.ConfirmListener;

import java.util.Date;

public class HistoryAdapter extends BaseListAdapter<ContentHistoryItem, HistoryAdapter.HistoryViewHolder> implements View.OnLongClickListener {

    public HistoryAdapter(Context context) {
        super(context);
    }


    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        return new HistoryViewHolder(inflater.inflate(R.layout.item_scan_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {

        ContentHistoryItem item = getItem(position);
        holder.contentView.setText(item.getContent());
        // Shows Date.toString of the stored milliseconds, in the device's default time zone.
        holder.dateView.setText(new Date(item.getCreateTime()).toString());
        // The tag is how onClick and onLongClick find the bound item. Listeners are set on every
        // bind because rows are recycled.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            // Reads the item back from the tag. A missing tag gives null, and the exception that
            // follows is caught and printed.
            ContentHistoryItem item = (ContentHistoryItem) v.getTag();
            context.startActivity(new Intent(context, SRActivity.class)
                    .putExtra("bundle_params", item.getContent()));

            if (listener != null) {
                // The position is looked up by equals in the current list, so it is -1 if the item
                // is no longer present.
                listener.onItemEvent(this, items.indexOf(item), 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the first long press and reused; each press replaces its listener so that it acts
     * on the latest item.
     */
    ConfirmDialog confirmDialog;

    @Override
    public boolean onLongClick(View v) {
        try {
            final ContentHistoryItem item = (ContentHistoryItem) v.getTag();

            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(context, R.string.confirm_del, null);
            }
            confirmDialog.setConfirmListener(new ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog, boolean confirm) {
                    if (confirm) {
                        // The database row is deleted by record id. The position is read before
                        // removal, so notifyItemRemoved gets the index the item had.
                        HistoryDao.deleteHistory(item.getRecordId());
                        int pos = items.indexOf(item);
                        removeItem(item);
                        notifyItemRemoved(pos);
                    }
                }
            });
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Consumed, so releasing the held press does not also open the item.
        return true;
    }


    /**
     * Caches the two text views, found once per inflated row.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;
        TextView dateView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.item_content);
            dateView = itemView.findViewById(R.id.item_date);
        }
    }
}
