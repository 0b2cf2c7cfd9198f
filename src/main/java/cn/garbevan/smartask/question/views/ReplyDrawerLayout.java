/*
 * Answer panel that slides up over a question page, collecting text, one voice clip and up to nine
 * images and posting them as an answer. The drawer starts invisible; setQuestion loads the
 * question and any saved draft, and expand shows it. The listener classes given this drawer, and
 * the static helpers, read and write its public fields. updateState derives button states and
 * attachment from inputView, voicePath and imagePaths and runs after each change to them; submit
 * sends an AnswerRequest and, on success, posts events and resets the drawer.
 */
package cn.garbevan.smartask.question.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountManager;
import app.common.PrefsRegistry;
import app.common2.FileUtils;
import app.common2.PermissionHelper;
import app.question.request.AnswerRequest;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.QuestionAppendEvent;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.question.QuestionDetailActivity;
import cn.garbevan.smartask.question.QuestionReplyActivity;
import cn.garbevan.smartask.question.beans.QAListItem;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.topic.dialog.TopicVoiceRecordDialog;
import cn.garbevan.smartask.topic.views.VoiceView;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;
import com.zalrimex.views.LoadingDialog;
import com.zalrimex.views.slidinguppanel.SlidingUpPanelLayout;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import question.actions.ReplyImageAdapter;
import question.actions.ReplyPanelListener;
import question.actions.ReplyResetClickListener;
import question.actions.ReplySortClickListener;
import question.actions.ReplySubmitClickListener;
import question.actions.ReplyTextWatcher;
import question.actions.ReplyToggleClickListener;

/**
 * 问题页底部滑出的回答面板: 文字、语音、图片、可见范围
 */
public class ReplyDrawerLayout extends FrameLayout {
    public SlidingUpPanelLayout panelLayout;
    public EditText inputView;
    /**
     * Set by updateState: the voice path when a clip exists, otherwise the JSON of imagePaths, or
     * null when there are no images.
     */
    public String attachment;
    public Question question;
    public View voiceView;
    public View voiceButton;
    public View recordButton;
    public TextView submitView;
    /**
     * Path of the recorded clip; null or empty means no voice, and submit clears it after success.
     */
    public String voicePath;
    /**
     * Clip length in whole seconds, truncated from the recorder's float duration.
     */
    public int limit;
    public View hintView;
    /**
     * Sent to AnswerRequest; after a first answer, a value of 1 marks the question private. The
     * image grid's 3 columns do not depend on it.
     */
    public int spanCount = 2;
    /**
     * Chosen image paths; refreshImages shows at most nine of them plus an empty add slot.
     */
    public List<String> imagePaths = new ArrayList<>();
    public ReplyImageAdapter imageAdapter;

    public ReplyDrawerLayout(Context context) {
        this(context, null);
    }

    public ReplyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view, so every findViewById below searches the inflated panel.
        LayoutInflater.from(context).inflate(R.layout.layout_reply_drawer, this, true);
        // Hidden until expand() is called.
        setVisibility(INVISIBLE);
        panelLayout = findViewById(R.id.reply_panel_layout);
        inputView = findViewById(R.id.reply_input);
        voiceView = findViewById(R.id.reply_voice_view);
        voiceButton = findViewById(R.id.reply_voice_remove);
        recordButton = findViewById(R.id.reply_record_btn);
        hintView = findViewById(R.id.reply_visibility);
        submitView = findViewById(R.id.reply_submit);
        panelLayout.addPanelSlideListener(new ReplyPanelListener(this));
        inputView.addTextChangedListener(new ReplyTextWatcher(this));
        recordButton.setOnClickListener(new ReplySubmitClickListener(this));
        // After the reset listener runs, updateState brings input visibility, buttons and
        // attachment back in line.
        voiceButton.setOnClickListener(new ReplyResetClickListener(this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                updateState(ReplyDrawerLayout.this);
            }
        });
        hintView.setOnClickListener(new ReplySortClickListener(this));
        findViewById(R.id.reply_expand).setOnClickListener(new ReplyToggleClickListener(this));
        // Tapping the dimmed area collapses the panel rather than hiding the drawer.
        findViewById(R.id.reply_dim).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
        submitView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(ReplyDrawerLayout.this);
            }
        });
        RecyclerView imageList = findViewById(R.id.reply_image_list);
        imageList.setLayoutManager(new GridLayoutManager(context, 3));
        // The adapter is assigned before refreshImages, which hands it the list and then runs
        // updateState.
        imageList.setAdapter(imageAdapter = new ReplyImageAdapter(this));
        refreshImages(this);
    }

    public void setQuestion(Question question) {
        // question must be non-null, since it is dereferenced at once.
        this.question = question;
        String cached = PrefsRegistry.getPreferences().getString("answer_cache_" + question.questionId, "");
        // A saved draft is restored only when the input is empty, so text already typed is not
        // overwritten.
        if (!TextUtils.isEmpty(cached) && TextUtils.isEmpty(inputView.getText())) {
            inputView.setText(cached);
        }
        // The visibility option is shown only while the question has no answer yet.
        hintView.setVisibility(question.answer != null ? GONE : VISIBLE);
        updateState(this);
    }

    public void expand() {
        setVisibility(VISIBLE);
        panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    public static void requestAudioPermission(final ReplyDrawerLayout drawer) {
        // Finds the Activity behind the drawer's context to run the audio permission request.
        Activity activity = AppUtils.getActivity(drawer.getContext());
        PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionHelper.PermissionRequest() {
            @Override
            public void onCancel() {
                TopicVoiceRecordDialog.show(drawer.getContext(), new TopicVoiceRecordDialog.RecordCallback() {
                    @Override
                    public void onRecordFinished(String filePath, float duration) {
                        // A clip is kept only if its file exists and its duration truncated to int
                        // is above 0: 0.9 s gives 0 and is dropped, while 3.7 s is kept with limit
                        // 3.
                        if (FileUtils.isFileExists(filePath) && (int) duration > 0) {
                            drawer.voicePath = filePath;
                            drawer.limit = (int) duration;
                            // The voice view is shown and prepared with the clip; reply_voice_view
                            // must be a VoiceView for the cast.
                            drawer.voiceView.setVisibility(VISIBLE);
                            ((VoiceView) drawer.voiceView).prepare(filePath, drawer.limit);
                            drawer.voiceButton.setVisibility(VISIBLE);
                            // updateState then hides the text input and enables submit.
                            updateState(drawer);
                        }
                    }
                });
            }
        });
    }

    public static void updateState(ReplyDrawerLayout drawer) {
        boolean hasText = !TextUtils.isEmpty(drawer.inputView.getText());
        boolean hasVoice = !TextUtils.isEmpty(drawer.voicePath);
        // The record button responds only while the input is empty.
        drawer.recordButton.setClickable(!hasText);
        drawer.inputView.setVisibility(hasVoice ? GONE : VISIBLE);
        // Voice takes precedence over images: while a clip exists, attachment does not reflect the
        // image paths.
        if (hasVoice) {
            drawer.attachment = drawer.voicePath;
        } else {
            drawer.attachment = drawer.imagePaths.isEmpty() ? null : AppUtils.toJson(drawer.imagePaths);
        }
        // Images alone never enable submit; text or a voice clip is required, matching the guard
        // in submit.
        drawer.submitView.setEnabled(hasText || hasVoice);
    }

    /** 打开全屏的回答编辑页 */
    public static void requireLayout(ReplyDrawerLayout drawer) {
        // The current question travels under "EXTRA_POPI", and the panel collapses after the
        // editor is started.
        Intent intent = new Intent(drawer.getContext(), QuestionReplyActivity.class);
        intent.putExtra("EXTRA_POPI", drawer.question);
        AppUtils.startAnimatedActivity(drawer.getContext(), intent);
        drawer.panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public static void refreshImages(ReplyDrawerLayout drawer) {
        // Works on a copy so the empty add slot never enters imagePaths: 3 images give 4 items,
        // and 9 images give 9 items with no add slot.
        List<String> list = new ArrayList<>(drawer.imagePaths);
        if (list.size() < 9) {
            list.add("");
        }
        drawer.imageAdapter.setItems(list, false);
        // Re-derives attachment, since the image list may have changed.
        updateState(drawer);
    }

    public static void submit(final ReplyDrawerLayout drawer) {
        final Question question = drawer.question;
        final String text = drawer.inputView.getText().toString().trim();
        // Nothing is sent without a question, or without either text or voice.
        if (question == null || (TextUtils.isEmpty(text) && TextUtils.isEmpty(drawer.voicePath))) {
            return;
        }
        // Captured before the request because the success branch assigns question.answer, which
        // would otherwise change the branch taken.
        final boolean firstAnswer = question.answer == null;
        LoadingDialog.show(drawer.getContext());
        AnswerRequest request = new AnswerRequest(question.questionId, drawer.spanCount);
        if (!TextUtils.isEmpty(text)) {
            // txt_content is added only for non-empty trimmed text, so a voice-only answer sends
            // no text key.
            request.params.put("txt_content", text);
        }
        request.audioPath = drawer.voicePath;
        request.audioDuration = drawer.limit;
        // A copy, so clearing imagePaths after success does not change the request's list.
        request.imagePaths = new ArrayList<>(drawer.imagePaths);
        request.submit(new HttpResponseCallback() {
            @Override
            public void onResponse(int code, String message, Object data) {
                // The loading dialog closes on every response; a non-200 code shows the server
                // message and keeps the draft and inputs for a retry.
                LoadingDialog.dismissLoading();
                if (code != 200) {
                    AppUtils.showToast(message);
                    return;
                }
                AppUtils.showToast("答复成功");
                // The saved draft for this question is dropped only on success.
                PrefsRegistry.getPreferences().remove("answer_cache_" + question.questionId);
                drawer.inputView.setText("");
                if (firstAnswer) {
                    // Builds the answer locally from what was sent instead of fetching it again.
                    // It takes privacy from spanCount and sets the current user as the question's
                    // userInfo, then posts the reply event and opens the detail page.
                    question.answer = new Question.Answer();
                    question.answer.txt_content = text;
                    question.answer.mp3_content = drawer.voicePath;
                    question.answer.mp3_length = drawer.limit;
                    question.isPrivate = drawer.spanCount == 1;
                    question.userInfo = AccountManager.instance.userInfo;
                    AppUtils.postBaseEvent(QuestionEvent.reply(question));
                    QuestionDetailActivity.start(drawer.getContext(), question, "replay_finish");
                } else {
                    // For a question that already has an answer, a follow-up answer item is posted
                    // as an event, stamped in seconds (milliseconds / 1000).
                    QuestionAppendEvent event = new QuestionAppendEvent();
                    event.item = new QAListItem();
                    event.item.type = QAListItem.TYPE_ANSWER;
                    event.item.text = text;
                    event.item.mp3_content = drawer.voicePath;
                    event.item.mp3_length = drawer.limit;
                    event.item.created_time = System.currentTimeMillis() / 1000;
                    AppUtils.postBaseEvent(event);
                }
                // The reset comes last because both branches above read voicePath; clearing it
                // earlier would drop the clip from the posted data.
                drawer.voicePath = null;
                drawer.imagePaths.clear();
                refreshImages(drawer);
                drawer.panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });
    }
}
