/*
 * Callback that receives a tapped item's position and its view.
 */
package app.recycler.touch;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(int position, View v);
}
