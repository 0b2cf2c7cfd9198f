/*
 * Shows a paged list of praise records, each row naming the user who praised and quoting the
 * praised post. On create it fills the list from a per-user cache in DataStore when one exists,
 * then requests page 1. Pull-to-refresh starts again from page 1, and load-more asks for the next
 * page. Each request is paired with a PraiseListCallback that receives this activity and the page
 * number. The `page` field is the state these listeners share.
 */
package cn.garbevan.smartask.homepage.profile.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.profile.protocols.PraiseListRequest;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.PageStateView;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import common.util.AppUtils;

import app.profile.actions.PraiseItemClickListener;
import app.profile.actions.PraiseListCallback;
import app.account.AccountManager;

import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;
import app.common.DataStore;
import app.common2.DeviceUtils;
import app.common2.ResourceUtil;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class PraiseListActivity extends BaseActivity {
  public PageStateView pageStateView;

  public SmartRefreshLayout refreshLayout;

  /**
   * Page number of the most recent request. It is set to 1 on create and on refresh, and
   * incremented on load-more before sending, so the callback always gets the number that was
   * requested.
   */
  public int page;

  public SingleTypeAdapter<PraiseListRequest.PraiseItem> adapter;

  public static void start(Context context) {
    AppUtils.startActivity(context, PraiseListActivity.class);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_praise_records);
    TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
    titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    pageStateView = (PageStateView) findViewById(R.id.state_view);

    refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
    refreshLayout.setEnableRefresh(true);
    refreshLayout.setEnableLoadMore(true);
    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      // 下拉刷新，从第一页重新加载
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        new PraiseListRequest(page).send(new PraiseListCallback(PraiseListActivity.this, page));
      }

      // 上拉加载下一页
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Incremented before the request, so after the initial page 1 the first load-more asks for
        // page 2.
        page++;
        new PraiseListRequest(page).send(new PraiseListCallback(PraiseListActivity.this, page));
      }
    });
    BaseRecyclerView listView = (BaseRecyclerView) findViewById(R.id.list_view);

    listView.setDivider(DeviceUtils.dpToPx(1), ResourceUtil.getDividerColor());
    adapter = new SingleTypeAdapter<PraiseListRequest.PraiseItem>() {
      @Override
      public int getViewType() {
        return R.layout.item_praise_record;
      }

      @Override
      public void bindItem(@NonNull ListAdapter.ItemHolder holder, PraiseListRequest.PraiseItem item, int position) {
        holder.setText2(R.id.user_name, item.fromUser.nickName + " 赞了你的动态");
        // Wraps the post text in full-width quotation marks, so hello is shown as “hello”; the
        // result of String.format is a plain String.
        holder.setText2(R.id.dynamic_content, String.format("“%s”", item.dynamicDetail.getTextContentSpan()));
        item.fromUser.showHead(holder.getImageView(R.id.user_head));
        item.fromUser.clickToProfile("praise_list", holder.getImageView(R.id.user_head));
        // One listener per bound row, shared by the row, the name and the content views so that
        // all three taps act the same.
        PraiseItemClickListener clickListener = new PraiseItemClickListener(PraiseListActivity.this, item);
        holder.itemView.setOnClickListener(clickListener);
        holder.setClickListener(R.id.user_name, clickListener);
        holder.setClickListener(R.id.dynamic_content, clickListener);
      }
    };
    listView.setAdapter(adapter);
    // 获取缓存
    String cacheKey = "PraiseList" + AccountManager.instance.getUserId();
    String data = DataStore.get(cacheKey);
    if (!TextUtils.isEmpty(data)) {
      // The TypeToken carries the generic element type, so Gson builds PraiseItem objects rather
      // than untyped maps; the cast is unchecked.
      List<PraiseListRequest.PraiseItem> items = (List<PraiseListRequest.PraiseItem>) AppUtils.fromJson(data, new TypeToken<List<PraiseListRequest.PraiseItem>>() {
      }.getType());
      adapter.setItems(items, false);
    }
    // Page 1 is requested whether or not cached rows were shown, so the cache only fills the
    // screen until the network answer arrives.
    page = 1;
    new PraiseListRequest(page).send(new PraiseListCallback(PraiseListActivity.this, page));
    pageStateView.setState(1);
  }
}
