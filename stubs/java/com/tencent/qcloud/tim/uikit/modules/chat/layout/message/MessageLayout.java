// Stand-in for Tencent's TUIKit (com.tencent.qcloud.tim.uikit, not served): the chat's message list, with its pop-up menu actions and listeners.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;

import java.util.ArrayList;
import java.util.List;

import im.kit.modules.message.ConversationMessage;
import imkit.component.action.PopMenuAction;

public class MessageLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onMessageLongClick(android.view.View view, int position, ConversationMessage messageInfo);

        void onUserIconClick(android.view.View view, int position, ConversationMessage messageInfo);
    }

    public interface OnPopActionClickListener {
        void onCopyClick(int position, ConversationMessage msg);

        void onSendMessageClick(ConversationMessage msg, boolean retry);

        void onDeleteMessageClick(int position, ConversationMessage msg);

        void onRevokeMessageClick(int position, ConversationMessage msg);
    }

    public interface OnLoadMoreHandler {
        void loadMore();
    }

    public interface OnEmptySpaceClickListener {
        void onClick();
    }

    /** the actions of the menu being shown, and extra ones added to every menu */
    public final List<PopMenuAction> mPopActions = new ArrayList<>();
    public final List<PopMenuAction> mMorePopActions = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnPopActionClickListener onPopActionClickListener;
    private OnLoadMoreHandler loadMoreHandler;
    private OnEmptySpaceClickListener emptySpaceClickListener;
    private IOnCustomMessageDrawListener customMessageDrawListener;

    public MessageLayout(Context context) {
        super(context);
        setLayoutManager(new LinearLayoutManager(context));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                if (state == SCROLL_STATE_IDLE && !canScrollVertically(-1) && loadMoreHandler != null) {
                    loadMoreHandler.loadMore();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && findChildViewUnder(e.getX(), e.getY()) == null
                && emptySpaceClickListener != null) {
            emptySpaceClickListener.onClick();
        }
        return super.onTouchEvent(e);
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public OnPopActionClickListener getPopActionClickListener() {
        return onPopActionClickListener;
    }

    public void setPopActionClickListener(OnPopActionClickListener listener) {
        onPopActionClickListener = listener;
    }

    public void setLoadMoreMessageHandler(OnLoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    public void setEmptySpaceClickListener(OnEmptySpaceClickListener listener) {
        emptySpaceClickListener = listener;
    }

    public IOnCustomMessageDrawListener getOnCustomMessageDrawListener() {
        return customMessageDrawListener;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        customMessageDrawListener = listener;
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }
}
