package com.zalrimex.views.recyclerview;

import android.view.View;

//Declare OnItemLongClick callback interface.
public interface OnItemLongClickListener {

    /**
     * Receives the long-clicked item's position and its view.
     */
    void onItemLongClick(int position, View view);

}
