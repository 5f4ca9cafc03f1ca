/*
 * Wraps a row view so a RecyclerView adapter can bind and recycle it.
 */
package com.quavafen.hub;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ObjectViewHolder extends RecyclerView.ViewHolder {
    public ObjectViewHolder(View itemView)
    {
        super(itemView);
    }
}
