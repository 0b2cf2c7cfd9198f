/*
 * Popup menu of actions on a topic: share, report and delete. setIsSelf picks which of report or
 * delete is visible. show places the popup next to the anchor view and then attaches click
 * handlers that forward to an OnActionListener and close the window. Call setIsSelf before show to
 * set up the menu for the current topic; the visibility it sets stays on the instance across later
 * shows.
 */
package cn.garbevan.smartask.homepage.profile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.garbevan.smartask.R;

import com.zalrimex.base.BasePopupWindow;

public class TopicMoreActionWindow extends BasePopupWindow {

    public static TopicMoreActionWindow newInstance(Context context) {
        return new TopicMoreActionWindow(context);
    }

    public TopicMoreActionWindow(Context context) {
        super(context);
        setContentView(R.layout.topic_more_action_layout);
        setWindowElevation(10);
    }

    /**
     * For the user's own topic, delete is shown and report hidden; for other users' topics it is
     * the other way round. Share is not touched here. Returns this so show can be chained.
     */
    public TopicMoreActionWindow setIsSelf(boolean isSelf) {
        if (isSelf) {
            getContentView().findViewById(R.id.topic_action_delete).setVisibility(View.VISIBLE);
            getContentView().findViewById(R.id.topic_action_report).setVisibility(View.GONE);
        } else {
            getContentView().findViewById(R.id.topic_action_delete).setVisibility(View.GONE);
            getContentView().findViewById(R.id.topic_action_report).setVisibility(View.VISIBLE);
        }

        return this;
    }

    public void show(View parent, OnActionListener listener) {
        // Placed from the top-left with an x offset of half the anchor's width; for example, an
        // anchor 200 px wide gives an offset of 100.
        showWindowAtLocation(parent, Gravity.TOP | Gravity.LEFT, parent.getWidth() / 2, 0);
        // The handlers are set again on every show and replace those from the previous call, so
        // each show uses its own listener. With a null listener, each item still closes the
        // window.
        getContentView().findViewById(R.id.topic_action_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShare();
                }
                dismiss();
            }
        });
        getContentView().findViewById(R.id.topic_action_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onReport();
                }
                dismiss();
            }
        });
        getContentView().findViewById(R.id.topic_action_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete();
                }
                dismiss();
            }
        });
    }

    public interface OnActionListener {
        void onShare();
        void onReport();
        void onDelete();
    }
}
