/*
 * Screen for writing and publishing a post with text, up to three images or one voice clip, and up
 * to five tags. Images and voice exclude each other: the image button does nothing while a clip is
 * held, and the voice button does nothing while any image is selected. Text edits recolor the
 * publish button, and tag picks come back through onActivityResult. Publishing copies the current
 * lists into a TopicPublishRequest and, on code 200, posts a TopicActionEvent and closes. Leaving
 * with any text, image or clip first asks for confirmation.
 */
package cn.garbevan.smartask.topic;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.TopicActionEvent;
import cn.garbevan.smartask.login.LoginHelper;
import cn.garbevan.smartask.topic.beans.Topic;
import cn.garbevan.smartask.topic.dialog.TopicVoiceRecordDialog;
import cn.garbevan.smartask.topic.protocols.TopicPublishRequest;
import cn.garbevan.smartask.topic.topictag.TopicTagSelectActivity;
import cn.garbevan.smartask.topic.views.TagView;
import cn.garbevan.smartask.topic.views.VoiceView;

import com.zalrimex.base.AlertDialog;
import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.LoadingDialog;
import com.zalrimex.repository.image.ImageLoader;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.tools.PictureSelectActivity;
import com.zalrimex.utils.LogUtil;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.utils.ViewUtil;
import com.zalrimex.views.CompatEditView;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.common2.DeviceUtils;
import app.common2.KeyboardHeightObserver;
import app.common2.KeyboardUtils;
import app.common2.PermissionHelper;
import app.common2.SimpleTextWatcher;
import common.util.AppUtils;

/**
 * 发布动态主界面
 */
public class NewTopicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The screen opens only after LoginHelper reports a logged-in state; otherwise nothing starts
     * here.
     */
    public static void start(Context context) {
        LoginHelper.getInstance().tryWithAuthority(new LoginHelper.OnAuthStateCallback() {
            @Override
            public void onState(boolean isLogin) {
                if (isLogin) {
                    MethodCompat.startActivity(context, NewTopicActivity.class);
                }
            }
        });

    }

    private CompatEditView mContentEt;
    private TextView mPublishBtn;
    private VoiceView mVoicePreview;
    private FlowLayout mTagsLayout;

    /**
     * Absolute file paths of the chosen images, in slot order: indexes 0, 1 and 2 map to the three
     * image views.
     */
    private List<String> mSelectedImages = new ArrayList<>();
    private List<String> mTagList = new ArrayList<>();

    /**
     * The record callback sets the path and length together, and the remove button clears them
     * together. A null path means there is no clip.
     */
    private String mVoicePath;
    private int mVoiceLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discovery_topic_new_activity);
        new KeyboardHeightObserver(findViewById(android.R.id.content));
        setClickListener(R.id.topic_action_tag, this);
        setClickListener(R.id.topic_action_image, this);
        setClickListener(R.id.topic_action_voice, this);
        setClickListener(R.id.topic_voice_remove, this);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOnFinish();
            }
        });
        // The publish button is the title bar's right text view. updatePublishBtn only recolors
        // it, so it still takes taps when the text is empty, and onPublishClick is what rejects
        // empty text.
        mPublishBtn = titleBar.getRightTextView();
        mPublishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPublishClick();
            }
        });
        mTagsLayout = (FlowLayout) findViewById(R.id.topic_tag_container);
        mVoicePreview = (VoiceView) findViewById(R.id.topic_voice_preview);
        mContentEt = (CompatEditView) findViewById(R.id.topic_content);
        mContentEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                updatePublishBtn();
            }
        });
        mContentEt.requestFocus();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topic_action_image:
                if (!TextUtils.isEmpty(mVoicePath)) {
                    return;
                }
                PermissionHelper.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        new PermissionHelper.PermissionRequest() {
                            @Override
                            public void onPermissionGranted() {
                                // Remaining slots out of three: with one image chosen the picker
                                // allows two more, and with three it does not open.
                                int maxCount = 3;
                                int selectedRemain = maxCount - mSelectedImages.size();
                                if (selectedRemain <= 0) {
                                    return;
                                }
                                PictureSelectActivity.start(getContext(), selectedRemain, new PictureSelectActivity.OnSelectedCallback() {
                                    @Override
                                    public void onSelected(List<String> selectedAbsoluteFilePaths) {
                                        LogUtil.w("selected=" + selectedAbsoluteFilePaths);
                                        // New paths are appended, so they fill the first free
                                        // slots shown by showSelectedImage.
                                        mSelectedImages.addAll(selectedAbsoluteFilePaths);
                                        showSelectedImage();
                                    }
                                });
                            }
                        });
                break;
            case R.id.topic_action_tag:
                // onActivityResult handles the tag page's result under request code 123.
                TopicTagSelectActivity.start(this);
                break;
            case R.id.topic_action_voice:
                if (mSelectedImages.size() > 0) {
                    return;
                }
                PermissionHelper.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO},
                        new PermissionHelper.PermissionRequest() {
                            @Override
                            public void onPermissionGranted() {
                                TopicVoiceRecordDialog.show(getContext(), new TopicVoiceRecordDialog.RecordCallback() {
                                    @Override
                                    public void onRecordFinished(String recordPath, float recordLength) {
                                        LogUtil.w("path=" + recordPath);
                                        // The float length is truncated: 2.9 becomes 2, and
                                        // anything under 1 becomes 0 and is treated as no
                                        // recording below.
                                        mVoiceLength = (int) recordLength;
                                        // An empty result hides the preview and drops the
                                        // earlier clip, as its remove button does.
                                        if (TextUtils.isEmpty(recordPath) || mVoiceLength <= 0) {
                                            mVoicePreview.setVisibility(View.GONE);
                                            findViewById(R.id.topic_voice_remove).setVisibility(View.GONE);
                                            mVoicePath = null;
                                            return;
                                        }
                                        mVoicePath = recordPath;
                                        mVoicePreview.setVisibility(View.VISIBLE);
                                        mVoicePreview.prepare(mVoicePath, mVoiceLength);
                                        findViewById(R.id.topic_voice_remove).setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
                break;
            case R.id.topic_voice_remove:
                // Clears both fields so checkOnFinish and doPublish see no clip.
                mVoicePreview.setVisibility(View.GONE);
                findViewById(R.id.topic_voice_remove).setVisibility(View.GONE);
                mVoicePath = null;
                mVoiceLength = 0;
                break;
        }
    }

    /**
     * Redraws all three image slots from mSelectedImages on every call and rebinds their
     * listeners. When the list is empty, the whole image group is hidden.
     */
    private void showSelectedImage() {
        if (mSelectedImages == null || mSelectedImages.isEmpty()) {
            findViewById(R.id.topic_image_group).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.topic_image_group).setVisibility(View.VISIBLE);
        ImageView image1 = (ImageView) findViewById(R.id.topic_image_1).findViewById(R.id.topic_image);
        ImageView image2 = (ImageView) findViewById(R.id.topic_image_2).findViewById(R.id.topic_image);
        ImageView image3 = (ImageView) findViewById(R.id.topic_image_3).findViewById(R.id.topic_image);
        ImageView image1Remove = (ImageView) findViewById(R.id.topic_image_1).findViewById(R.id.topic_image_remove);
        ImageView image2Remove = (ImageView) findViewById(R.id.topic_image_2).findViewById(R.id.topic_image_remove);
        ImageView image3Remove = (ImageView) findViewById(R.id.topic_image_3).findViewById(R.id.topic_image_remove);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping any slot acts like the image button, so it opens the picker for the
                // remaining slots, or nothing when all three are full.
                findViewById(R.id.topic_action_image).performClick();
            }
        };
        image1.setOnClickListener(clickListener);
        image2.setOnClickListener(clickListener);
        image3.setOnClickListener(clickListener);
        image1Remove.findViewById(R.id.topic_image_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image1.setImageResource(R.drawable.discovery_topic_image_default);
                image1Remove.setVisibility(View.GONE);
                // Removes by slot index and then redraws, so later images shift left: removing
                // slot 0 from [a, b, c] leaves [b, c] in the first two slots.
                mSelectedImages.remove(0);
                showSelectedImage();
            }
        });
        image2Remove.findViewById(R.id.topic_image_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image2.setImageResource(R.drawable.discovery_topic_image_default);
                image2Remove.setVisibility(View.GONE);
                mSelectedImages.remove(1);
                showSelectedImage();
            }
        });
        image3Remove.findViewById(R.id.topic_image_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                image3.setImageResource(R.drawable.discovery_topic_image_default);
                image3Remove.setVisibility(View.GONE);
                mSelectedImages.remove(2);
                showSelectedImage();
            }
        });
        image1Remove.setVisibility(View.VISIBLE);
        // The empty check above guarantees at least one image here.
        ImageLoader.showImage(image1, mSelectedImages.get(0).toString());
        if (mSelectedImages.size() > 1) {
            image2Remove.setVisibility(View.VISIBLE);
            ImageLoader.showImage(image2, mSelectedImages.get(1).toString());
        } else {
            // Unused slots go back to the placeholder so that a removed image does not stay on
            // screen.
            image2.setImageResource(R.drawable.discovery_topic_image_default);
            image2Remove.setVisibility(View.GONE);
        }
        if (mSelectedImages.size() > 2) {
            image3Remove.setVisibility(View.VISIBLE);
            ImageLoader.showImage(image3, mSelectedImages.get(2).toString());
        } else {
            image3.setImageResource(R.drawable.discovery_topic_image_default);
            image3Remove.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 标签选择页的返回结果
        if (requestCode == 123) {
            // getStringExtra may return null; TextUtils.isEmpty covers both null and an empty
            // string.
            String selectedName = "";
            if (data != null) {
                selectedName = data.getStringExtra("RESULT_NAME_TAGS");
            }
            if (TextUtils.isEmpty(selectedName)) {
                return;
            }
            // The limit is checked before duplicates, so with five tags, re-picking an existing
            // tag still shows the limit toast.
            if (mTagList.size() >= 5) {
                AppUtils.showToast("最多只能添加5个标签");
                return;
            }
            boolean exist = false;
            // A tag name that is already present is ignored without a message.
            for (String temp : mTagList) {
                if (TextUtils.equals(temp, selectedName)) {
                    exist = true;
                    break;
                }
            }
            if (exist) {
                return;
            }
            mTagList.add(selectedName);
            TagView tagView = new TagView(getContext());
            tagView.setTagText(selectedName);
            tagView.setEditMode(true);
            int margin = DeviceUtils.dpToPx(5);
            ViewUtil.setMargins(tagView, margin, margin, margin, margin);
            tagView.setOnRemoveClickListener(new TagView.OnRemoveClickListener() {
                @Override
                public void onRemove(TagView removedTagView) {
                    // Removes the first equal name, then breaks at once. Continuing the for-each
                    // after remove would throw a ConcurrentModificationException.
                    for (String temp : mTagList) {
                        if (TextUtils.equals(temp, removedTagView.getTagText())) {
                            mTagList.remove(temp);
                            break;
                        }
                    }
                    mTagsLayout.removeView(removedTagView);
                    // Hides the container once its last tag view is gone.
                    if (mTagsLayout.getChildCount() <= 0) {
                        mTagsLayout.setVisibility(View.GONE);
                    }
                }
            });
            mTagsLayout.addView(tagView);
            mTagsLayout.setVisibility(View.VISIBLE);
        }
    }


    private void onPublishClick() {
        // The text is trimmed, so whitespace-only text is rejected, and images or voice alone
        // cannot be published.
        String content = mContentEt.getInputText().trim();
        if (TextUtils.isEmpty(content)) {
            AppUtils.showToast("文字内容不能为空");
            return;
        }
        doPublish(content);
    }

    private void doPublish(String content) {
        TopicPublishRequest.TopicPublishParam param = new TopicPublishRequest.TopicPublishParam();
        param.text = content;
        // The lists are copied, so later edits on this screen do not change the request
        // parameters.
        param.tagList = new ArrayList<>(mTagList);
        param.imageList = new ArrayList<>(mSelectedImages);
        param.voicePath = mVoicePath;
        param.voiceLength = mVoiceLength;
        // The loading dialog stays up until the response callback hides it.
        LoadingDialog.loading(getContext());
        new TopicPublishRequest(param).send(new BaseRequest.HttpResponseCallback<Topic>() {
            @Override
            public void onResponse(int code, String message, Topic result) {
                LoadingDialog.hide();
                // On 200, other screens are told about the new topic and this one closes. Any
                // other code shows the server's message and keeps the draft.
                if (code == 200) {
                    EventBus.getDefault().post(TopicActionEvent.publish(result));
                    AppUtils.showToast(getContext(), "发布成功", 0);
                    finish();
                } else {
                    AppUtils.showToast(getContext(), message, 0);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        checkOnFinish();
    }

    private void updatePublishBtn() {
        // The same trimmed-emptiness rule as onPublishClick, so the color matches whether
        // publishing would pass.
        String content = mContentEt.getInputText().trim();
        boolean canPublish = !TextUtils.isEmpty(content);
        if (canPublish) {
            mPublishBtn.setTextColor(Color.RED);
        } else {
            mPublishBtn.setTextColor(Color.GRAY);
        }
    }

    private void checkOnFinish() {
        // Unlike publishing, this text is not trimmed, so whitespace-only text still brings up the
        // dialog.
        String content = mContentEt.getInputText();
        if (TextUtils.isEmpty(content) && mSelectedImages.isEmpty() && TextUtils.isEmpty(mVoicePath)) {
            finish();
            return;
        }
        AlertDialog.newInstance(getContext(), "", "您编辑的动态还未发布", "继续编辑", "确认退出")
                .show(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only which == 1 finishes the screen; any other choice just dismisses the
                        // dialog and keeps editing.
                        if (which == 1) {
                            finish();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard for the input field before the activity's views are torn down.
        KeyboardUtils.hideKeyboardForView(mContentEt);
        super.onDestroy();
    }
}
