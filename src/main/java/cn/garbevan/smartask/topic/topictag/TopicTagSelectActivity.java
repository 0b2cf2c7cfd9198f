/*
 * Lets the user pick a tag for a post and returns its name to the calling activity. While the user
 * types, a debounced search sends a TagSearchRequest whose callback gets this activity, which
 * presumably fills tagAdapter with the results. Tapping a result returns that tag's name, and
 * pressing Enter returns the raw typed text if it passes a length check. Both paths go through
 * returnTag, which sets the result and finishes.
 */
package cn.garbevan.smartask.topic.topictag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.topic.protocols.TagSearchRequest;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.views.CompatEditView;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import androidx.core.app.ActivityOptionsCompat;
import common.util.AppUtils;

import app.common2.SimpleTextWatcher;
import app.task.Threads;
import app.recycler.touch.ItemClickListener;
import f.a.c.p.callback.TagSearchCallback;
import ui.adapter.ListAdapter;
import ui.adapter.SingleTypeAdapter;

public class TopicTagSelectActivity extends BaseActivity {
    public SingleTypeAdapter<TagSearchRequest.TagItem> tagAdapter;
    public CompatEditView searchInput;

    /**
     * Trims the input before searching; the callback gets the activity, not the adapter.
     */
    public Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String nameAdded = searchInput.getInputText().trim();
            new TagSearchRequest(nameAdded).execute(new TagSearchCallback(TopicTagSelectActivity.this));
        }
    };


    /**
     * Launches for a result with request code 123 and a slide-in-from-right animation.
     */
    public static void start(Activity activity) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(activity, com.zalrimex.base.R.anim.anim_slide_in_right, com.zalrimex.base.R.anim.anim_slide_out_left);
        AppUtils.startActivityForResultSafely(activity,
                new Intent(activity, TopicTagSelectActivity.class),
                options.toBundle(), 123);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_tag_select_activity);

        setClickListener(R.id.back_view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        BaseRecyclerView recyclerView = (BaseRecyclerView) findViewById(R.id.tag_list_view);
        tagAdapter = new SingleTypeAdapter<TagSearchRequest.TagItem>() {
            @Override
            public int getViewType() {
                return R.layout.topic_tag_item;
            }

            @Override
            public void bindItem(@NonNull ListAdapter.ItemHolder holder, TagSearchRequest.TagItem item, int position) {
                holder.setText2(R.id.tag_name, item.name);
            }
        };
        recyclerView.setAdapter(tagAdapter);
        recyclerView.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Returns the name of the tapped search result, not the text typed in the input.
                returnTag(TopicTagSelectActivity.this, tagAdapter.getItem(position).name);
            }
        });
        searchInput = (CompatEditView) findViewById(R.id.tag_search_input);
        searchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // search once the input has been still for a while
                Threads.cancel(searchRunnable);
                Threads.runOnMainDelayed(searchRunnable, 800L);
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the key-down of Enter, so the key-up does not return the tag a
                // second time.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Uses the untrimmed input, unlike the search runnable.
                    String currentInput = searchInput.getInputText();
                    // Counts the input with AppUtils.countWeighted using weights 2 and 1, and
                    // rejects totals above 20; returning true keeps the activity open with the
                    // input as it was.
                    int charCount = AppUtils.countWeighted(currentInput, 2, 1);
                    if (charCount > 20) {
                        AppUtils.showToast("标签字数不能超过10个字");
                        return true;
                    }
                    returnTag(TopicTagSelectActivity.this, currentInput);
                    return true;
                }
                // Any other key falls through to the default handling, so typing still works.
                return false;
            }
        });

        searchInput.requestFocus();
    }

    /**
     * Puts the name under "RESULT_NAME_TAGS" and uses 123 as the result code, the same number as
     * the request code in start.
     */
    public static void returnTag(TopicTagSelectActivity context, String tagName) {
        Intent intent = new Intent();
        intent.putExtra("RESULT_NAME_TAGS", tagName);
        context.setResult(123, intent);
        context.finish();
    }
}
