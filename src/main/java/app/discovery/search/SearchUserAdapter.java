/*
 * Binds each user search result to an item_user_list row. It shows the nickname, the avatar and
 * the background picture, and makes taps on any of those three views open the user's profile with
 * the search_user_result tag.
 */
package app.discovery.search;

import androidx.annotation.NonNull;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.discovery.search.SearchActivity;
import cn.garbevan.smartask.login.UserInfo;

import app.common2.Logger;
import app.imageloader.ImageLoader;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

public class SearchUserAdapter extends SingleTypeAdapter {
    public SearchUserAdapter(SearchActivity activity) {
    }

    @Override
    public int getViewType() {
        return R.layout.item_user_list;
    }

    @Override
    public void bindItem(@NonNull ListAdapter.ItemHolder holder, Object itemObj, int position) {
        UserInfo data = (UserInfo) itemObj;
        // A null entry is logged with its position and skipped, and the row's views are not reset.
        if (data == null) {
            Logger.error(null, "data=null, position=" + position);
            return;
        }
        holder.setText2(R.id.tv_user_name, data.nickName);
        data.showHead(holder.getImageView(R.id.iv_head_icon));
        ImageLoader.load(holder.getImageView(R.id.iv_bg_pic), data.customBgPic);
        data.clickToProfile("search_user_result", holder.findView(R.id.iv_head_icon), holder.findView(R.id.iv_bg_pic), holder.findView(R.id.tv_user_name));
    }
}
