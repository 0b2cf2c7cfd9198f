/*
 * A placeholder panel that inflates layout_empty and switches between hidden, a loading animation,
 * and one of three images chosen by a numeric state code.
 */
package com.zalrimex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zalrimex.base.R;

/**
 * 空视图
 */
public class PageStateView extends ConstraintLayout {

    public ImageView emptyImageView;

    public LottieAnimationView loadingView;

    public PageStateView(Context context) {
        this(context, null, 0);
    }

    public PageStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with this view as the parent, so the layout's views become its children.
        LayoutInflater.from(context).inflate(R.layout.layout_empty, this);

        emptyImageView = findViewById(R.id.empty_image);
        TextView emptyText = findViewById(R.id.empty_text);
        loadingView = findViewById(R.id.empty_loading);
    }

    /**
     * 0 隐藏，1 加载中，11/12 无记录，21 无网络连接，22/23 服务器错误
     */
    public void setState(int state) {
        // Made visible first; state 0 then hides it again.
        setVisibility(VISIBLE);
        // The animation is paused for every state other than 1, so leaving the loading state stops
        // it.
        if (state != 1) {
            loadingView.pauseAnimation();
        }

        switch (state) {
            case 0:
                setVisibility(GONE);
                break;
            case 1:
                // Checking isAnimating keeps a repeated state 1 from restarting the animation.
                if (!loadingView.isAnimating()) {
                    loadingView.playAnimation();
                }
                break;
            case 11:
            case 12:
                emptyImageView.setImageResource(R.drawable.empty_image_none_record);
                break;
            case 21:
                emptyImageView.setImageResource(R.drawable.empty_image_error_no_connect);
                break;
            case 22:
            case 23:
                emptyImageView.setImageResource(R.drawable.empty_image_error_server);
                // For any other code the view stays visible with the animation paused and the
                // image unchanged.
                break;
        }
    }

    /**
     * Same as setState.
     */
    public void showState(int state) {
        setState(state);
    }
}
