/*
 * Tap handler for the media content text shown for mediaType 3. It marks the message read and
 * routes to mediaUrl through the adapter's shared markAsRead path.
 */
package app.message.list;

import android.view.View;

import cn.garbevan.smartask.homepage.message.MessageItem;

import ui.adapter.ListAdapter;

public class FileMediaClickListener implements View.OnClickListener {
    public final MessageListAdapter adapter;
    public final ListAdapter.ItemHolder holder;
    public final MessageItem item;

    public FileMediaClickListener(MessageListAdapter adapter, ListAdapter.ItemHolder holder, MessageItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        MessageListAdapter.markAsRead(adapter, holder, item, item.mediaUrl);
    }
}
