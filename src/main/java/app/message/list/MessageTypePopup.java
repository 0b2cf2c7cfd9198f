/*
 * Anchored popup that lists message types. It inflates a recycler view with a white background and
 * elevation 10, and binds each MessageTypeItem to its label and an unread badge. When a row is
 * tapped it gives the chosen item to the optional listener and then closes.
 */
package app.message.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;

import com.zalrimex.views.recyclerview.BaseRecyclerView;

import java.util.List;

import app.base.AnchoredPopup;
import app.recycler.touch.ItemClickListener;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

public class MessageTypePopup extends AnchoredPopup {

    /**
     * Optional; it may be set after construction because the click handler reads it only when a
     * row is tapped.
     */
    public OnTypeSelectListener listener;

    public MessageTypePopup(@NonNull Context context, List<MessageTypeItem> types) {
        super(context);
        inflateContent(R.layout.popup_message_types);
        setElevation(10f);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // adapter
        BaseRecyclerView recyclerView = (BaseRecyclerView) findView(R.id.base_recycler_view);
        SingleTypeAdapter adapter = new SingleTypeAdapter() {
            @Override
            public int getViewType() {
                return R.layout.item_message_type;
            }
            @Override
            public void bindItem(@NonNull ListAdapter.ItemHolder holder, Object itemObject, int position) {
                MessageTypeItem item = (MessageTypeItem) itemObject;
                holder.setText2(R.id.tv_title_message_item, item.getLabel());
                // The badge shows the count capped at 99+, e.g. 5 shows 5 and 120 shows 99+; a
                // zero or negative count hides it but keeps its space.
                if (item.count>0) {
                    holder.setVisibility2(R.id.tv_unread_count, View.VISIBLE);
                    if (item.count>99) {
                        holder.setText2(R.id.tv_unread_count, "99+");
                    } else {
                        holder.setText2(R.id.tv_unread_count, String.valueOf(item.count));
                    }
                } else {
                    holder.setVisibility2(R.id.tv_unread_count, View.INVISIBLE);
                    holder.setText2(R.id.tv_unread_count, String.valueOf(item.count));
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setItems(types, false);
        // listener
        recyclerView.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (listener != null) {
                    // getItem returns Object, so this cast relies on every entry of types being a
                    // MessageTypeItem.
                    listener.onSelected((MessageTypeItem) adapter.getItem(position));
                }
                // The popup closes after every row tap, whether or not a listener is set.
                dismiss();
            }
        });
    }

    /**
     * Receives the item picked in the popup; it is called just before the popup dismisses.
     */
    public interface OnTypeSelectListener {
        void onSelected(MessageTypeItem item);
    }

}
