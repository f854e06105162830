/*
 * Base class for RecyclerView adapters that keeps the item list and the click listener for
 * subclasses, which bind the rows and fire the listener.
 */
package com.obsatra.clean.ui.widget.recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.obsatra.clean.listener.list.OnItemClickListener;

import java.util.List;

/**
 * A list adapter that holds its items and the listener told of item clicks.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held, not copied, so later changes the caller makes to it appear at the next
     * rebind.
     */
    protected List<T> data;
    protected OnItemClickListener onItemClickListener;

    protected BaseRecyclerAdapter(List<T> data) {
        this.data = data;
    }

    /**
     * Shows the given items in place of the old ones.
     */
    public void setData(List<T> data) {
        this.data = data;
        // A full refresh: every row is rebound, with no per-item animations.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // data must not be null by the time the RecyclerView asks for the count.
        return data.size();
    }
}
