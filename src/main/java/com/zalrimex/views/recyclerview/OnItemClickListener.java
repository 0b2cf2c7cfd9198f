package com.zalrimex.views.recyclerview;

import android.view.View;

// Declare OnItemClick callback interface.
public interface OnItemClickListener {

    /**
     * Receives the clicked item's position and its view.
     */
    void onItemClick(int position, View view);

}
