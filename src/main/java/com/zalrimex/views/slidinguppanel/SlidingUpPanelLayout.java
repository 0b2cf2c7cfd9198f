/*
 * Frame layout whose second child is a panel, shown for EXPANDED and ANCHORED and set GONE for
 * COLLAPSED and HIDDEN. setPanelState changes the state, updates the panel's visibility and tells
 * every listener. onFinishInflate applies the starting state without notifying anyone.
 */
package com.zalrimex.views.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the main content (first child) and a panel (second child) that is shown when the panel
 * is expanded or anchored and hidden when it is collapsed or hidden. Listeners hear each change.
 */
public class SlidingUpPanelLayout extends FrameLayout {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    public PanelState panelState = PanelState.COLLAPSED;
    /**
     * Copy-on-write iteration lets a listener add listeners during a callback; listeners added
     * then are not called until the next change.
     */
    public final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<>();

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View panel = getPanel();
        if (panel != null) {
            panel.setVisibility(isOpen(panelState) ? VISIBLE : GONE);
        }
    }

    public View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        // DRAGGING is never stored here, and repeating the current state sends no callbacks.
        if (state == null || state == PanelState.DRAGGING || state == panelState) return;
        PanelState previous = panelState;
        panelState = state;
        View panel = getPanel();
        if (panel != null) {
            panel.setVisibility(isOpen(state) ? VISIBLE : GONE);
        }
        for (PanelSlideListener listener : panelSlideListeners) {
            // The slide offset is 1 for an open state and 0 otherwise, and it is given before the
            // state change. panel is null when there is no second child.
            listener.onPanelSlide(panel, isOpen(state) ? 1f : 0f);
            listener.onPanelStateChanged(panel, previous, state);
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    public static boolean isOpen(PanelState state) {
        return state == PanelState.EXPANDED || state == PanelState.ANCHORED;
    }
}
