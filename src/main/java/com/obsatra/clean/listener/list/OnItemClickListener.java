/*
 * Lets an adapter report a clicked list item; IntruderAdapter passes the holder's binding
 * position, which is NO_POSITION when the holder is unbound.
 */
package com.obsatra.clean.listener.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when an item of a list is clicked: its view, holder and position, and the id of the clicked
 * view.
 */
public interface OnItemClickListener {

    void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position, int resId);
}
