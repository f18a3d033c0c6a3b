package com.example.threelibrary.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.threelibrary.util.TrStatic;

public class SmartViewHolder extends RecyclerView.ViewHolder {
    public SmartViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V findView(int id) {
        return itemView.findViewById(id);
    }

    /** Sets the text of the TextView id and returns that view. */
    public TextView setText(int id, CharSequence text) {
        TextView view = findView(id);
        view.setText(text);
        return view;
    }

    /** Loads the image at url into the ImageView id. */
    public ImageView setImage(int id, String url, Context context) {
        ImageView view = findView(id);
        TrStatic.loadImage(view, url);
        return view;
    }
}
