/*
 * Forwards a click to the picture layout of the adapter's activity through performClick, so that
 * view's own click listener does the work.
 */
package app.question.ui;

import android.view.View;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.ImageAdapter;

public class ButtonClickProxy implements View.OnClickListener {

    public final ImageAdapter holder;

    public ButtonClickProxy(ImageAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.holder.activity.findViewById(R.id.pictureLayout).performClick();
    }
}
