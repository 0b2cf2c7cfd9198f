/*
 * Shows the user's notifications as a paged list in a pull-to-refresh layout, filtered by a
 * message type picked from a popup. onCreate wires the views, then starts the first unread-count
 * request and the first page load. Pull-down reloads both, and pull-up loads the next page. The
 * list callback records the page only on success, and turns load-more off once the adapter holds
 * at least the server's total. Each request's callback is kept in a field of the activity, the
 * latest replacing the earlier one.
 */
package cn.garbevan.smartask.homepage.message;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalrimex.base.BaseActivity;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.utils.JsonWrapper;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.message.list.ClearUnreadCallback;
import app.message.list.MarkAllReadCallback;
import app.message.list.MessageCountCallback;
import app.message.list.MessageCountRequest2;
import app.message.list.MessageListAdapter;
import app.message.list.MessageTypeItem;
import app.message.list.MessageTypePopup;
import app.message.request.MessageReadRequest;
import app.message.request.ReadAllMessageRequest;
import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.message.protocols.MessageListRequest;
import common.util.AppUtils;

/** The message center: the user's notifications, paged, with a type filter and "mark all read". */
public class MessageListActivity extends BaseActivity {
    public MessageListAdapter adapter;
    public List<MessageTypeItem> messageTypes = new ArrayList<>();
    public SmartRefreshLayout refreshLayout;
    /**
     * Message type sent with every list request; starts at 0 and changes when a type is picked
     * from the popup.
     */
    public int type;
    /**
     * Last page that loaded successfully; load-more asks for page + 1, so a page that failed is
     * asked for again on the next pull-up.
     */
    public int page;
    // requests hold their callbacks weakly
    public BaseRequest.HttpResponseCallback countCallback, readCallback, markAllCallback, listCallback;

    public static void start(Context context) {
        AppUtils.startActivity(context, MessageListActivity.class);
    }

    public static void fetchReadStatus(MessageListActivity activity) {
        // Assigning the callback to countCallback keeps it referenced by the activity while the
        // request is pending.
        new MessageCountRequest2(activity).send(activity.countCallback = new MessageCountCallback(activity));
    }

    /**
     * Appends one popup entry whose count is read from json at key, with 0 as the default; nothing
     * checks for an existing entry of the same type, so repeated calls add duplicates.
     */
    public static void addMessageType(MessageListActivity activity, JsonWrapper json, int type, String key) {
        activity.messageTypes.add(new MessageTypeItem(type, json.getInt(key, 0)));
    }

    /** Marks the message read on the server. */
    public static void deleteMessage(MessageListActivity activity, String msgId) {
        new MessageReadRequest(msgId).send(activity.readCallback = new ClearUnreadCallback(activity));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BaseRecyclerView listView = findViewById(R.id.message_list_view);
        listView.setAdapter(adapter = new MessageListAdapter(this));
        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                // Refresh restarts at page 1 and also refetches the unread counts, since both may
                // have changed.
                load(1);
                fetchReadStatus(MessageListActivity.this);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                load(page + 1);
            }
        });
        findViewById(R.id.multiplehidelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReadAllMessageRequest().send(markAllCallback = new MarkAllReadCallback(MessageListActivity.this));
            }
        });
        final TextView typeView = findViewById(R.id.message_type);
        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup lists whatever messageTypes holds at click time, so entries added
                // later show on the next open.
                MessageTypePopup popup = new MessageTypePopup(getContext(), messageTypes);
                popup.listener = new MessageTypePopup.OnTypeSelectListener() {
                    @Override
                    public void onSelected(MessageTypeItem item) {
                        typeView.setText(item.getLabel() + " ▾");
                        // type must be set before load(1), which reads it when building the
                        // request.
                        type = item.type;
                        load(1);
                    }
                };
                popup.showAsDropDown(typeView, 0, 0, Gravity.START);
            }
        });
        // Initial counts and first page are requested together; neither waits for the other.
        fetchReadStatus(this);
        load(1);
    }

    /** Loads a page of the current type's messages (page 1 replaces the list). */
    public void load(final int pageToLoad) {
        MessageListRequest request = new MessageListRequest(pageToLoad);
        request.params.put("type", String.valueOf(type));
        request.send(listCallback = new BaseRequest.HttpResponseCallback<MessageListRequest.Resp>() {
            @Override
            public void onResponse(int code, String message, MessageListRequest.Resp resp) {
                // A non-200 code or a missing body counts as failure; the refresh or load-more
                // spinner is stopped either way, with the result passed on, before returning.
                boolean ok = code == 200 && resp != null;
                if (pageToLoad == 1) {
                    refreshLayout.finishRefresh(ok);
                } else {
                    refreshLayout.finishLoadMore(ok);
                }
                if (!ok) {
                    return;
                }
                // page advances only here, after success, so a failed load keeps the old page
                // number.
                page = pageToLoad;
                if (pageToLoad == 1) {
                    // Page 1 replaces the rows, for example after a type change, while later pages
                    // append.
                    adapter.setItems(resp.data, false);
                } else {
                    adapter.add(resp.data);
                }
                // Example: a total of 45 with 45 rows held turns load-more off; with 40 rows it
                // stays on.
                refreshLayout.setNoMoreData(adapter.items.size() >= resp.total);
            }
        });
    }
}
