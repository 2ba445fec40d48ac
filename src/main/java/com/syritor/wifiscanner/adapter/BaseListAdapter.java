/*
 * Generic RecyclerView adapter base that keeps its items in an ArrayList and caches the context,
 * resources, display metrics and an inflater for subclasses. It exposes add, remove, clear and a
 * bounds-checked lookup. None of these mutators calls a notify method, so subclasses must notify
 * the view themselves after changing the list.
 */
package com.syritor.wifiscanner.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements View.OnClickListener {


    protected Context context;

    protected DisplayMetrics displayMetrics;

    /**
     * Backing list, changed through the helpers below or directly by subclasses, with no
     * notification sent.
     */
    protected ArrayList<T> items;

    protected Resources resources;

    protected OnItemEventListener listener;

    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.resources = context.getResources();
        this.displayMetrics = resources.getDisplayMetrics();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Marks ids as stable and derives each id from the item's hashCode, so equal items share an
     * id.
     */
    @Override
    public long getItemId(int position) {
        setHasStableIds(true);
        return getItem(position).hashCode();
    }

    public void setListener(OnItemEventListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false for a null list; otherwise returns ArrayList.addAll's result, which is false
     * for an empty list.
     */
    public boolean addItems(List<T> list) {
        if (list == null) return false;
        return items.addAll(list);
    }

    /**
     * Removes the first element equal to item by equals and returns whether one was found.
     */
    public boolean removeItem(T item) {
        return items.remove(item);
    }

    public void clear() {
        items.clear();
    }

    /**
     * An index at or past the end gives null, while a negative index still reaches ArrayList.get
     * and throws.
     */
    public T getItem(int index) {
        if (index < getItemCount()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Callback carrying the adapter, the item position and a touch point.
     */
    public interface OnItemEventListener {
        void onItemEvent(RecyclerView.Adapter<?> adapter, int position, float x, float y);
    }
}
