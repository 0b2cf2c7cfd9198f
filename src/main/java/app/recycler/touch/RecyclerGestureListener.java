package app.recycler.touch;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.garbevan.smartask.topic.TopicPublishActivity.ImageDragController;

import com.zalrimex.views.recyclerview.BaseRecyclerView;

import e.r.a.n;

public class RecyclerGestureListener extends GestureDetector.SimpleOnGestureListener {

    public final BaseRecyclerView recyclerView;

    public RecyclerGestureListener(BaseRecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        if (this.recyclerView.longPressListener != null) {
            View child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                final int position = this.recyclerView.getChildLayoutPosition(child);
                ImageDragController controller = (ImageDragController) this.recyclerView.longPressListener;
                int itemCount = controller.this$0.mImageAdapter.f();
                // the last item cannot be dragged
                if (position < itemCount - 1) {
                    RecyclerView.b0 viewHolder = controller.this$0.mImageListView.getChildViewHolder(child);
                    n touchHelper = controller.val$a;
                    // the drag flags of the movement flags must be set
                    if ((touchHelper.m.a(touchHelper.r_2, viewHolder) & 0xff0000) == 0) {
                        Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
                    } else if (viewHolder.a_4.getParent() != touchHelper.r_2) {
                        Log.e("ItemTouchHelper",
                                "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
                    } else {
                        // start dragging the pressed item
                        VelocityTracker tracker = touchHelper.t;
                        if (tracker != null) {
                            tracker.recycle();
                        }
                        touchHelper.t = VelocityTracker.obtain();
                        touchHelper.i = 0.0F;
                        touchHelper.h = 0.0F;
                        touchHelper.c(viewHolder, 2);
                    }
                }
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (this.recyclerView.itemClickListener != null) {
            View child = this.recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                final int position = this.recyclerView.getChildLayoutPosition(child);
                this.recyclerView.itemClickListener.onItemClick(position, child);
                return true;
            }
        }
        return super.onSingleTapUp(e);
    }
}
