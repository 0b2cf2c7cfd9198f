/*
 * Drives the screen for composing and publishing a topic: text with @-mentions, images or one
 * voice recording (each blocks adding the other), up to five tags, an optional city, a visibility
 * level and an interaction mode. Picker results arrive through onActivityResult, onSelected and
 * callbacks; each updates the fields, and most end in updatePublishBtn, which enables publishing
 * only when there is text, an image or a voice clip. Typed text is mirrored into the
 * "new_topic_cache" preference so the next open restores it; the key is removed after a successful
 * publish or a confirmed exit. doPublish copies the fields into a TopicPublishRequest, and
 * isRequesting blocks a second submission until the response arrives.
 */
package cn.garbevan.smartask.topic;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.common2.DeviceUtils;
import app.common2.FileUtils;
import app.common2.KeyboardHeightObserver;
import app.common2.KeyboardUtils;
import app.common2.OnLocationCallback;
import app.common2.LocationInfo;
import app.common2.LocationRequester;
import app.common2.Logger;
import app.common2.PermissionHelper;
import app.common2.ResourceUtil;
import app.common2.SimpleTextWatcher;
import com.zalrimex.repository.network.BaseRequest;
import app.recycler.touch.ImageDragHost;
import app.text.StringHelper;
import app.topic.adapter.StringListAdapter;
import ui.adapter.SingleTypeAdapter;
import common.util.AppUtils;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.login.UserInfo;
import cn.garbevan.smartask.login.views.UserSelectActivity;
import cn.garbevan.smartask.topic.beans.LinkItem;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.dialog.TopicVoiceRecordDialog;
import cn.garbevan.smartask.topic.protocols.TopicPublishRequest;
import cn.garbevan.smartask.topic.topictag.TopicTagSelectActivity;
import cn.garbevan.smartask.topic.views.LinkableEditText;
import cn.garbevan.smartask.topic.views.TagView;
import cn.garbevan.smartask.topic.views.TopicLocationView;
import cn.garbevan.smartask.topic.views.VoiceView;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.tools.pictureselector.PictureSelectActivity;
import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.BaseSheetDialog;
import com.zalrimex.views.CompatTextView;
import com.zalrimex.views.LoadingDialog;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.flowlayout.FlowLayout;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TopicPublishActivity extends BaseActivity
        implements View.OnClickListener,
        PictureSelectActivity.OnSelectedCallback {

    /**
     * Adds one method taking the resolved LocationInfo; showLocation builds an instance and hands
     * it to LocationRequester.
     */
    public interface LocationReceiver extends OnLocationCallback {
        void onLocationReceived(LocationInfo location);
    }

    /**
     * Caps the grid: showSelectedImage drops the trailing add cell at this count, add_photo_btn
     * asks the picker only for the remaining slots, and doPublish sends at most this many paths.
     */
    public static final int MAX_IMAGE_SIZE = 9;
    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes per file; onSelected skips larger files, and its toast
     * divides the value back down to 50.
     */
    public static final long IMAGE_SIZE_LIMIT = 50 * 1024 * 1024;//最大50M
    public LinkableEditText mContentEt;
    public BaseRecyclerView mImageListView;
    public SingleTypeAdapter<String> mImageAdapter;
    public CompatTextView mPublishBtn;
    public FlowLayout mTagsLayout;
    public VoiceView mVoicePreview;
    public TextView mVisitPermissionBtn;
    public TextView mQuestionStateTv;
    public TopicLocationView mLocationTagView;
    public LocationInfo mLocation;

    /**
     * Non-null only while a recording is attached; while set it blocks adding images and on its
     * own enables the publish button.
     */
    public String mVoicePath;
    /**
     * Whole part of the float length reported by the record dialog.
     */
    public int mVoiceLength;
    /**
     * Handed to mContentEt through setLinkList in onCreate; mention items are appended here, and
     * doPublish passes the list through LinkItem.trim before serialising it.
     */
    public List<LinkItem> mLinkItemList = new ArrayList<>();
    /**
     * Visibility code sent as param.permission; showPrivilegeAction maps the sheet rows to 1, 3, 2
     * and 4.
     */
    public int mVisitPermission = 1;
    /**
     * Interaction mode code from 1 to 3; onCreate sets it from the stored "actionMode", and it is
     * written back there only after a successful publish.
     */
    public int mTopicAction = 3;
    /**
     * When false, onSelected replaces the selection instead of appending; add_photo_btn sets it to
     * true before opening the picker.
     */
    public boolean isAppend = true;
    public ArrayList<String> mSelectedImages = new ArrayList<>();
    public List<String> mTagList = new ArrayList<>();
    /**
     * Set when doPublish starts and cleared in the response callback, so taps in between send
     * nothing.
     */
    public boolean isRequesting = false;

    @Override
    public void animExit() {
        // Pairs with the enter animation in start: this screen plays topic_publish_exit while the
        // screen below does not animate.
        overridePendingTransition(0, R.anim.topic_publish_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 carries a picked tag name under "RESULT_NAME_TAGS"; a null intent
        // yields an empty tag and returns without change.
        if (requestCode == 123) {
            String tag = data != null ? data.getStringExtra("RESULT_NAME_TAGS") : "";
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            // The cap is checked before the duplicate check, so once there are five tags even a
            // repeated tag shows the limit toast.
            if (mTagList.size() >= 5) {
                AppUtils.showToast("最多只能添加5个标签");
                return;
            }

            // Exact match through TextUtils.equals; a repeated tag is silently ignored.
            for (String str : mTagList) {
                if (TextUtils.equals(str, tag)) return;// 已经存在了
            }

            mTagList.add(tag);
            TagView tagView = new TagView(getContext());
            tagView.setTagText(tag);
            tagView.setEditMode(true);
            int margin = DeviceUtils.dpToPx(5);
            AppUtils.setMargins2(tagView, margin, margin, margin, margin);
            tagView.setOnRemoveClickListener(new TagView.OnRemoveClickListener() {
                @Override
                public void onRemove(TagView v) {
                    // 从列表中删除
                    for (String str : mTagList) {
                        // Removes only the first equal entry and breaks at once, so the for-each
                        // never continues over the list it just modified.
                        if (TextUtils.equals(str, v.getTagText())) {
                            mTagList.remove(str);
                            break;
                        }
                    }

                    mTagsLayout.removeView(v);
                    // Hides the flow layout once its last tag view is removed, so no empty row
                    // stays on screen.
                    if (mTagsLayout.getChildCount() <= 0) {
                        mTagsLayout.setVisibility(View.GONE);
                    }
                }
            });

            mTagsLayout.addView(tagView);
            mTagsLayout.setVisibility(View.VISIBLE);
        } else if (requestCode == 100 && resultCode == 101 && data != null) {
            UserInfo u = (UserInfo) data.getSerializableExtra("user_info");
            if (u != null) {
                // Drops the '@' that opened the picker, because the generated label "@nickname"
                // brings its own '@'.
                mContentEt.removeLastText("@");
                LinkItem item = LinkItem.generate(String.format("@%s", u.nickName), u.getUserLink());
                mContentEt.insertSpan(item.getSpan());
                // Re-created if null so the add below cannot throw.
                if (mLinkItemList == null) {
                    mLinkItemList = new ArrayList<>();
                }
                mLinkItemList.add(item);
            }
        }
    }

    @Override
    public void onBackPressed() {
        checkOnFinish();
    }

    private void checkOnFinish() {
        // Leaves at once when there is no text, no image and no voice; any content leads to a
        // confirmation dialog instead.
        if (TextUtils.isEmpty(mContentEt.getInputText())
                && mSelectedImages.isEmpty()
                && TextUtils.isEmpty(mVoicePath)) {
            finish();
            return;
        }
        AlertDialog dlg = AlertDialog.createDialogWithButtons(
                getContext(), "", "您编辑的动态还未发布", "继续编辑", "确认退出");
        dlg.show(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only which == 1 clears the cached draft and finishes; any other choice just
                // dismisses the dialog and editing continues.
                if (which == 1) {
                    PrefsRegistry.getPreferences().remove("new_topic_cache");
                    finish();
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_topic_btn://编辑话题
                TopicTagSelectActivity.start(this);
                break;

            case R.id.add_photo_btn:// 添加图片
                if (!TextUtils.isEmpty(mVoicePath)) {
                    return; // 有录音后不能添加图片
                }
                // Asks the picker only for the free slots; e.g. with 7 chosen it may return at
                // most 2, and with 9 the tap does nothing.
                int max = MAX_IMAGE_SIZE - mSelectedImages.size();
                if (max <= 0) {
                    return;
                }
                isAppend = true;
                PictureSelectActivity.start(getContext(), max, null, this);
                break;

            case R.id.add_localtion_btn: // 定位
                showLocation();
                break;

            case R.id.add_mic_btn://添加录音
                // Recording is refused while any image is chosen.
                if (mSelectedImages.size() > 0) {
                    return;
                }
                // The record dialog opens only from the grant callback, so recording never starts
                // without audio permission.
                PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionHelper.PermissionRequest() {
                    @Override
                    public void onGranted() {
                        TopicVoiceRecordDialog.show(getContext(), new TopicVoiceRecordDialog.RecordCallback() {
                            @Override
                            public void onRecordFinished(String filepath, float length) {
                                //录音完成
                                Logger.e(null, "path=" + filepath);
                                // The cast truncates, so a clip shorter than one second becomes 0
                                // and is discarded by the check below.
                                mVoiceLength = (int) length;
                                if (!TextUtils.isEmpty(filepath) && mVoiceLength > 0) {
                                    mVoicePath = filepath;
                                    mVoicePreview.setVisibility(View.VISIBLE);
                                    mVoicePreview.prepare(mVoicePath, mVoiceLength);
                                    findViewById(R.id.rm_voice_btn).setVisibility(View.VISIBLE);
                                    // Hides the image grid, since a voice clip takes the place of
                                    // images.
                                    mImageListView.setVisibility(View.GONE);
                                } else {
                                    mVoicePreview.setVisibility(View.GONE);
                                    findViewById(R.id.rm_voice_btn).setVisibility(View.GONE);
                                    mVoicePath = null;
                                }
                                updatePublishBtn();
                            }
                        });
                    }
                });
                break;

            case R.id.rm_voice_btn:
                //移除录音
                mVoicePreview.stop();
                mVoicePreview.setVisibility(View.GONE);
                findViewById(R.id.rm_voice_btn).setVisibility(View.GONE);
                mVoicePath = null;
                mVoiceLength = 0;
                updatePublishBtn();
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492965);

        // Constructed against the root content view; the instance is not stored in a field.
        new KeyboardHeightObserver(findViewById(android.R.id.content));

        setClickListener(R.id.add_topic_btn, this);
        setClickListener(R.id.add_photo_btn, this);
        setClickListener(R.id.add_mic_btn, this);
        setClickListener(R.id.add_mic_btn, this);
        setClickListener(R.id.add_localtion_btn, this);

        //顶部导航栏
        TitleBar actionBarHost = (TitleBar) findViewById(R.id.action_bar_host);
        actionBarHost.setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOnFinish();
            }
        });

        // The title bar's right text serves as the publish button; its bold, colour and enabled
        // state come from updatePublishBtn.
        mPublishBtn = actionBarHost.getRightTextView();
        mPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishClick();
            }
        });

        mTagsLayout = (FlowLayout) findViewById(R.id.tag_layout);
        mVoicePreview = (VoiceView) findViewById(R.id.voice_preview);
        findViewById(R.id.rm_voice_btn).setOnClickListener(this);
        mVisitPermissionBtn = (TextView) findViewById(R.id.visit_permission_btn);
        mLocationTagView = (TopicLocationView) findViewById(R.id.location_tag_view);
        mLocationTagView.setEditMode(true);
        mLocationTagView.setOnRemoveClickListener(new TagView.OnRemoveClickListener() {
            @Override
            public void onRemove(TagView v) {
                mLocationTagView.setVisibility(View.GONE);
                mLocation = null;
            }
        });

        //图片列表
        mImageListView = (BaseRecyclerView) findViewById(R.id.image_list);
        // Three-column grid for the image cells.
        mImageListView.setupGridLayout(3);
        mImageListView.setAdapter(mImageAdapter = new TopicImageAdapter(this));

        // StringListAdapter wraps the image adapter as the ItemTouchHelper callback, and an
        // ImageDragHost is attached as the long-click listener.
        ItemTouchHelper helper = new ItemTouchHelper(new StringListAdapter(mImageAdapter));
        helper.attachToRecyclerView(mImageListView);
        mImageListView.setOnItemLongClickListener(new ImageDragHost() {});

        mQuestionStateTv = (TextView) findViewById(R.id.question_state_btn);
        mQuestionStateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopicAction();
            }
        });

        mVisitPermissionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivilegeAction();
            }
        });

        mContentEt = (LinkableEditText) findViewById(R.id.content_et);
        this.mContentEt.setLinkList(mLinkItemList);
        // Restores the draft cached by the watcher below; an empty value means there is no draft.
        String str = PrefsRegistry.getPreferences().get("new_topic_cache", "");
        if (!TextUtils.isEmpty(str)) {
            this.mContentEt.setText(str);
        }
        this.mContentEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Every edit rewrites the cache, so the draft survives leaving the screen
                    // without publishing.
                    PrefsRegistry.getPreferences().put("new_topic_cache", s.toString());
                }
                TopicPublishActivity.this.updatePublishBtn();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // before == 0 means characters were inserted, not replaced, so deleting back to an
                // '@' does not reopen the user picker.
                if (TopicPublishActivity.this.mContentEt.getLastChar() == '@' && before == 0) {
                    UserSelectActivity.start(AppUtils.getActivity(TopicPublishActivity.this.getContext()));
                }
            }
        });

        mContentEt.requestFocus();
        // Starts from the last mode that was published, defaulting to 3 when none is stored.
        showTopicAction(PrefsRegistry.getPreferences().get("actionMode", 3));
        // With nothing selected yet, this fills the grid with only the add cell.
        showSelectedImage();
        updatePublishBtn();

    }

    @Override
    public void onDestroy() {
        // Hides the keyboard before the base teardown runs.
        KeyboardUtils.hideKeyboardForView(this.mContentEt);
        super.onDestroy();
    }

    @Override
    public void onSelected(List<String> result) {
        Logger.log((String) null, "selected=" + result);
        // After add_photo_btn isAppend is true, so new results join the existing ones.
        if (!isAppend) {
            mSelectedImages.clear();
        }

        boolean b = false;
        for (String path : result) {
            // Oversized files are skipped one by one and reported by a single toast; e.g. picking
            // 3 files where one is 60 MB adds 2.
            if (FileUtils.getFileLength(path) <= IMAGE_SIZE_LIMIT) {
                mSelectedImages.add(path);
            } else {
                b = true;
            }
        }
        if (b) {
            AppUtils.showToast(String.format("图片大小不能超过%dM", IMAGE_SIZE_LIMIT / 1024 / 1024));
        }
        showSelectedImage();
        updatePublishBtn();
    }

    private void doPublish(String content) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        TopicPublishRequest.TopicPublishParam param = new TopicPublishRequest.TopicPublishParam();
        param.text = content;
        param.tagList = new ArrayList<>(mTagList);
        // Keeps only the first nine paths if more have accumulated.
        if (mSelectedImages.size() > MAX_IMAGE_SIZE) {
            param.imageList = new ArrayList<>(mSelectedImages.subList(0, MAX_IMAGE_SIZE));
        } else {
            param.imageList = new ArrayList<>(mSelectedImages);
        }
        param.permission = mVisitPermission;
        param.voicePath = mVoicePath;
        param.voiceLength = mVoiceLength;

        // Location fields are sent only when a city was resolved; otherwise the param keeps its
        // defaults.
        if (mLocation != null && !TextUtils.isEmpty(mLocation.city)) {
            param.city = mLocation.city;
            param.latitude = mLocation.latitude;
            param.longitude = mLocation.longitude;
        }

        // The loading dialog is dismissed in the response callback whatever the code.
        LoadingDialog.show(getContext());
        TopicPublishRequest request = new TopicPublishRequest(param);

        // Only links kept by LinkItem.trim are serialised to JSON under "relationAction"; with
        // none left, the key is omitted.
        List<LinkItem> links = LinkItem.trim(mLinkItemList);
        if (links != null && !links.isEmpty()) {
            String json = AppUtils.toJson(links);
            request.params.put("relationAction", json);
        }

        // The mode goes into request.params as a string, apart from the typed param object.
        String action = String.valueOf(mTopicAction);
        request.params.put("actionMode", action);

        request.buildBody(new BaseRequest.HttpResponseCallback() {
            @Override
            public void onResponse(int code, String msg, Object data) {
                // Cast before the code is checked; only on 200 is the topic posted as a publish
                // event.
                Topic topic = (Topic) data;
                LoadingDialog.dismissLoading();
                isRequesting = false;
                if (code == 200) {
                    // Stores the mode only after success, so the next onCreate preselects it.
                    PrefsRegistry.getPreferences().put("actionMode", mTopicAction);
                    AppUtils.postBaseEvent(TopicActionEvent.publish(topic));
                    AppUtils.showToast(getContext(), "发布成功", 0);
                    PrefsRegistry.getPreferences().remove("new_topic_cache");
                    finish();
                } else {
                    AppUtils.showToast(getContext(), msg, 0);
                }
            }
        });
    }

    private void onPublishClick() {
        // Trimmed, so whitespace alone counts as empty; an empty text still passes when an image
        // or voice clip is attached.
        String content = mContentEt.getInputText().trim();
        if (TextUtils.isEmpty(content) && mSelectedImages.size() <= 0 && TextUtils.isEmpty(mVoicePath)) {
            AppUtils.showToast("文字内容不能为空");
            return;
        }

        doPublish(content);
    }

    private void showLocation() {
        final Activity act = getActivity();
        LocationReceiver callback = new LocationReceiver() {
            @Override
            public void onLocationReceived(LocationInfo location) {
                Logger.log((String) null, StringHelper.newBuilderOf("city=")
                        .append(location.city)
                        .append("; lat=")
                        .append(location.latitude)
                        .append("; lng=")
                        .append(location.longitude)
                        .toString());

                // Stored whether or not a city came back, but the tag view and doPublish ignore a
                // location without a city.
                mLocation = location;

                if (mLocation != null && !TextUtils.isEmpty(mLocation.city)) {
                    mLocationTagView.setVisibility(View.VISIBLE);
                    mLocationTagView.setTagText(location.city);
                }

            }
        };

        // LocationRequester, built with the receiver, is passed as the permission callback for
        // coarse and fine location.
        PermissionHelper.requestPermissions(act, new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,

        }, new LocationRequester(act, callback));
    }

    /**
     * 选择动态可见权限
     */
    private void showPrivilegeAction() {
        ArrayList<String> actions = new ArrayList<>();
        actions.add("所有人可见");
        actions.add("关注可见");
        actions.add("关注及粉丝可见");
        actions.add("仅自己可见");
        BaseSheetDialog sheetDialog = BaseSheetDialog.newInstance(getContext(), actions);
        sheetDialog.setTitle("动态可见权限设置");
        sheetDialog.setShowCancel(true);
        sheetDialog.listener = new BaseSheetDialog.EmptyActionListener() {
            @Override
            public void onActionClick(int position, String text) {
                // Rows map to codes out of order: 0→1, 1→3, 2→2, 3→4; e.g. the third row stores 2.
                // Any other position falls back to 1.
                int action = 3;
                switch (position) {
                    case 0:
                        action = 1;
                        break;
                    case 1:
                        action = 3;
                        break;
                    case 2:
                        action = 2;
                        break;
                    case 3:
                        action = 4;
                        break;
                    default:
                        action = 1;
                        break;
                }
                mVisitPermission = action;
                // The button shows the chosen row's text, while the stored code is the mapped
                // number.
                mVisitPermissionBtn.setText(text);
            }
        };
        sheetDialog.showDialog();
    }

    /**
     * 选择互动模式
     */
    private void showTopicAction() {
        ArrayList<String> actions = new ArrayList<>();
        actions.add("仅匿名提问");
        actions.add("仅公开评论");
        actions.add("提问+评论");
        BaseSheetDialog sheetDialog = BaseSheetDialog.newInstance(getContext(), actions);
        sheetDialog.setTitle("互动模式设置");
        sheetDialog.setShowCancel(true);
        sheetDialog.listener = new BaseSheetDialog.EmptyActionListener() {
            @Override
            public void onActionClick(int position, String text) {
                // Starts from the current mode, so an unexpected position leaves it unchanged;
                // rows 0, 1 and 2 map to 1, 2 and 3.
                int action = mTopicAction;
                switch (position) {
                    case 0:
                        action = 1;
                        break;
                    case 1:
                        action = 2;
                        break;
                    case 2:
                        action = 3;
                        break;
                }
                mTopicAction = action;
                mQuestionStateTv.setText(text);
            }
        };
        sheetDialog.showDialog();
    }

    /**
     * 显示选中的图片
     */
    public final void showSelectedImage() {
        mImageListView.setVisibility(View.VISIBLE);
        // Works on a copy so the empty add cell never enters mSelectedImages; e.g. 4 images give 5
        // cells, 9 images give 9.
        ArrayList<String> items = new ArrayList<>(mSelectedImages);
        if (items.size() < MAX_IMAGE_SIZE) {
            items.add("");
            // cell_delete stays invisible while the add cell is shown and becomes visible once the
            // grid is full.
            findViewById(R.id.cell_delete).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.cell_delete).setVisibility(View.VISIBLE);
        }
        mImageAdapter.setItems(items, false);
    }

    private void showTopicAction(int action) {
        // An unknown code leaves the label as it was but is still stored in mTopicAction.
        switch (action) {
            case 1:
                mQuestionStateTv.setText("仅匿名提问");
                break;

            case 2:
                mQuestionStateTv.setText("仅公开评论");
                break;

            case 3:
                mQuestionStateTv.setText("提问+评论");
                break;
        }
        mTopicAction = action;
    }

    private void updatePublishBtn() {
        // True when the trimmed text is non-empty, an image is chosen or a voice path exists; e.g.
        // only spaces and no media gives false, which also disables the button.
        boolean flag = !(TextUtils.isEmpty(mContentEt.getInputText().trim())
                && (mSelectedImages == null || mSelectedImages.size() <= 0)) || !TextUtils.isEmpty(mVoicePath);

        mPublishBtn.setTextBold(flag);
        if (flag) {
            mPublishBtn.setTextColor(ResourceUtil.getColor2(2131099947));
        } else {
            mPublishBtn.setTextColor(ResourceUtil.getColor2(2131099948));
        }
        mPublishBtn.setEnabled(flag);
    }


    public static void start(final Context context) {
        // The screen opens only when requireLogin reports a logged-in state; otherwise nothing is
        // started.
        AccountManager.instance.requireLogin(new AccountManager.LoginStateCallback() {
            @Override
            public void onLoginState(boolean login) {
                if (login) {
                    Intent intent = new Intent();
                    intent.setClass(context, TopicPublishActivity.class);
                    // Custom enter animation, paired with topic_publish_stay for the screen below
                    // and with animExit on close.
                    ActivityOptionsCompat anim = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.topic_publish_enter, R.anim.topic_publish_stay);
                    AppUtils.startActivitySafely(context, intent, anim.toBundle());
                }
            }
        });
    }
}
