/*
 * Shows the intruder photos in a list, one ImageView per photo, using the data list and click
 * listener it inherits from BaseRecyclerAdapter. Each holder gets its click handler once, when it
 * is created, and looks up its current position only when clicked.
 */
package com.obsatra.clean.ui.adapter.selfie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsatra.clean.R;
import com.obsatra.clean.ui.widget.recycler.BaseRecyclerAdapter;
import com.obsatra.clean.work.model.lock.IntruderPhoto;

import java.util.List;

/**
 * The intruder photos as a grid of images; a click on one tells the item click listener.
 */
public class IntruderAdapter extends BaseRecyclerAdapter<IntruderPhoto> {

    private final LayoutInflater inflater;

    public IntruderAdapter(Context context, List<IntruderPhoto> photos) {
        super(photos);
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_intruder_photo, parent, false);
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time, not captured at bind, so it stays right
                // after items move; it is NO_POSITION when the holder is unbound. A listener set
                // after the holder was created still applies.
                onItemClickListener.onItemClick(v, holder, holder.getBindingAdapterPosition(), v.getId());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageDrawable(data.get(position).drawable);
    }
}
