/*
 * Screen for composing a reply to the Question passed in the EXTRA_POPI intent extra, using text,
 * an optional voice clip and up to nine pictures. onCreate wires the views, restores a
 * per-question text draft from preferences, and rewrites that draft on every edit.
 * updateSubmitState keeps the record button, text box and submit button in step with whether text
 * or a voice path is present. Submitting builds an AnswerRequest from the shared fields
 * answerVisibility, voicePath, voiceDuration and imagePaths, and hands the outcome to
 * AnswerSubmitCallback. Leaving with unsent text or voice asks for confirmation, and confirming
 * deletes the draft.
 */
package cn.garbevan.smartask.question;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.common.PrefsRegistry;
import app.common2.KeyboardHeightObserver;
import app.common2.PermissionHelper;
import app.common2.ResourceUtil;
import app.common2.SimpleTextWatcher;
import app.common2.Logger;
import app.common2.FileUtils;
import app.question.ui.AnswerSubmitCallback;
import app.question.ui.RecordPermissionListener;
import question.actions.SortOptionDialog;
import app.question.request.AnswerRequest;
import ui.adapter.SingleTypeAdapter;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.question.beans.Question;
import cn.garbevan.smartask.topic.views.VoiceView;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.tools.pictureselector.PictureSelectActivity;
import com.zalrimex.views.AlertDialog;
import com.zalrimex.views.LoadingDialog;
import com.zalrimex.views.TitleBar;
import com.zalrimex.views.recyclerview.BaseRecyclerView;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionReplyActivity extends BaseActivity {
    public TextView submitView;
    public EditText answerEdit;
    public ImageView recordButton;
    public ImageView clearVoiceView;
    public VoiceView voiceView;
    public TextView visibilityView;
    public BaseRecyclerView pictureList;
    public Question question;
    /**
     * Visibility choice sent with the answer. It starts at 2, and only the SortOptionDialog result
     * listener changes it.
     */
    public int answerVisibility = 2;
    public int voiceDuration;
    /**
     * A non-empty voicePath hides the text box, blocks adding pictures and by itself allows
     * submitting. The clear-voice button resets it together with voiceDuration.
     */
    public String voicePath;
    /**
     * Paths of the chosen pictures, each at most 10 MB. The picker's remaining count keeps the
     * total at nine.
     */
    public List<String> imagePaths = new ArrayList<>();
    public SingleTypeAdapter<String> pictureAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new KeyboardHeightObserver(findViewById(android.R.id.content));
        setContentView(R.layout.aty_question_reply);
        // Without a question the screen closes at once. Everything below relies on question being
        // non-null.
        question = (Question) getIntent().getSerializableExtra("EXTRA_POPI");
        if (question == null) {
            finish();
            return;
        }
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryFinish(QuestionReplyActivity.this);
            }
        });
        submitView = findViewById(R.id.submitView);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = answerEdit.getText().toString().trim();
                // Pictures alone are not enough. With neither trimmed text nor a voice path, the
                // click does nothing.
                if (TextUtils.isEmpty(answer) && TextUtils.isEmpty(voicePath)) {
                    return;
                }
                LoadingDialog.show(getContext());
                AnswerRequest answerPath = new AnswerRequest(question.questionId, answerVisibility);
                // A voice-only answer sends no txt_content parameter at all.
                if (!TextUtils.isEmpty(answer)) {
                    answerPath.params.put("txt_content", answer);
                }
                answerPath.audioPath = voicePath;
                answerPath.audioDuration = voiceDuration;
                // The request gets the list reference itself, not a copy.
                answerPath.imagePaths = imagePaths;
                answerPath.submit(new AnswerSubmitCallback(QuestionReplyActivity.this, answer));
            }
        });
        visibilityView = findViewById(R.id.visibilityView);
        voiceView = findViewById(R.id.voiceView);
        clearVoiceView = findViewById(R.id.clearVoiceView);
        answerEdit = findViewById(R.id.answerEdit);
        recordButton = findViewById(R.id.recordButton);
        // When the question already has an answer, the selector is hidden and answerVisibility
        // keeps its current value, 2 by default.
        if (question != null && question.answer != null) {
            visibilityView.setVisibility(View.GONE);
        } else {
            visibilityView.setVisibility(View.VISIBLE);
            visibilityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens on the current value and writes the user's choice back into
                    // answerVisibility.
                    SortOptionDialog.show(visibilityView, answerVisibility, new SortOptionDialog.SortResultListener() {
                        @Override
                        public void onResult(int visibility) {
                            answerVisibility = visibility;
                        }
                    });
                }
            });
        }
        pictureList = findViewById(R.id.pictureList);
        // Three-column grid, so nine pictures fill three full rows.
        pictureList.setupGridLayout(3);
        pictureList.setAdapter(pictureAdapter = new ImageAdapter(this));
        setClickListener(R.id.pictureLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ignoreClick(QuestionReplyActivity.this);
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRecordPermission(QuestionReplyActivity.this);
            }
        });
        clearVoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the player and this control, and clears both voice fields. Submit and the
                // picture picker then treat the answer as having no voice.
                voiceView.setVisibility(View.GONE);
                clearVoiceView.setVisibility(View.GONE);
                voicePath = null;
                voiceDuration = 0;
            }
        });
        setClickListener(R.id.pictureLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pictures cannot be added once a voice answer is attached
                if (!TextUtils.isEmpty(voicePath)) {
                    return;
                }
                // The count left is offered to the picker. For example, 4 pictures already chosen
                // lets up to 5 more be selected, and 9 or more opens nothing.
                int remainCount = 9 - imagePaths.size();
                if (remainCount <= 0) {
                    return;
                }
                PictureSelectActivity.start(getContext(), remainCount, null, new PictureSelectActivity.OnSelectedCallback() {
                    @Override
                    public void onSelected(List<String> selected) {
                        boolean lengthOverflow = false;
                        Logger.log(null, "selected=" + selected);
                        for (String path : selected) {
                            // The limit is 10 * 1024 * 1024 = 10,485,760 bytes. Larger files are
                            // skipped but still flagged. Picking three files where one is 12 MB
                            // adds two and shows the toast once.
                            if (FileUtils.getFileLength(path) <= 10 * 1024 * 1024) {
                                imagePaths.add(path);
                            } else {
                                lengthOverflow = true;
                            }
                        }
                        if (lengthOverflow) {
                            AppUtils.showToast("图片大小不能超过10M");
                        }
                        // Runs after every pick, even when nothing was added, so the grid shows
                        // again with its trailing add cell.
                        refreshPictures(QuestionReplyActivity.this);
                    }
                });
            }
        });
        // Restore the unsent answer saved for this question
        String cached = PrefsRegistry.getPreferences().getString("answer_cache_" + question.questionId, "");
        // The key is per question: questionId "42" reads "answer_cache_42". The text is restored
        // before the watcher is attached, so restoring neither re-saves the draft nor runs
        // updateSubmitState.
        if (!TextUtils.isEmpty(cached)) {
            answerEdit.setText(cached);
        }
        answerEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Every change overwrites the draft, including clearing the box, which stores
                    // an empty string.
                    PrefsRegistry.getPreferences().putString("answer_cache_" + question.questionId, s.toString());
                }
                updateSubmitState(QuestionReplyActivity.this);
            }
        });
        answerEdit.requestFocus();
    }

    /**
     * The permission result is handled by RecordPermissionListener.
     */
    public static void requestRecordPermission(QuestionReplyActivity activity) {
        PermissionHelper.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, new RecordPermissionListener(activity));
    }


    /**
     * Typed text makes the record button unclickable, and a voice path hides the text box. Submit
     * is enabled, in the full accent colour, when either text or voice is present; otherwise it is
     * disabled and shown in the light accent.
     */
    public static void updateSubmitState(QuestionReplyActivity activity) {
        if (!TextUtils.isEmpty(activity.answerEdit.getText())) {
            activity.recordButton.setClickable(false);
        } else {
            activity.recordButton.setClickable(true);
        }
        if (!TextUtils.isEmpty(activity.voicePath)) {
            activity.answerEdit.setVisibility(View.GONE);
        } else {
            activity.answerEdit.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(activity.answerEdit.getText()) && TextUtils.isEmpty(activity.voicePath)) {
            activity.submitView.setTextColor(ResourceUtil.getColor2(R.color.colorAccentLight));
            activity.submitView.setEnabled(false);
        } else {
            activity.submitView.setTextColor(ResourceUtil.getColor2(R.color.colorAccent));
            activity.submitView.setEnabled(true);
        }
    }

    public static void tryFinish(QuestionReplyActivity activity) {
        activity.checkOnFinish();
    }

    /**
     * Shared by the title-bar back icon and the system back key.
     */
    public final void checkOnFinish() {
        // Pictures alone don't count as unsent content. With no voice and no text the screen
        // closes without a dialog.
        if (TextUtils.isEmpty(voicePath) && TextUtils.isEmpty(answerEdit.getText())) {
            finish();
            return;
        }
        AlertDialog.createDialogWithButtons(getContext(), "", "您编辑的回答还未发布", "继续编辑", "确认退出")
                .show(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only a click reported as which == 1 deletes the stored draft and closes.
                        // Any other choice just dismisses the dialog, and editing continues.
                        if (which == 1) {
                            PrefsRegistry.getPreferences().remove("answer_cache_" + question.questionId);
                            finish();
                        }
                    }
                });
    }

    public static void refreshPictures(QuestionReplyActivity activity) {
        activity.pictureList.setVisibility(View.VISIBLE);
        // Works on a copy, so the trailing empty entry never reaches imagePaths.
        List<String> adapterList = new ArrayList<>(activity.imagePaths);
        // Trailing empty entry shows the "add picture" cell
        if (adapterList.size() < 9) {
            adapterList.add("");
        }
        activity.pictureAdapter.setItems(adapterList, false);
    }

    /**
     * Has no body, so clicks routed here have no effect.
     */
    public static void ignoreClick(QuestionReplyActivity activity) {
    }

    @Override
    public void onBackPressed() {
        checkOnFinish();
    }

    @Override
    public void animExit() {
        // A 0 enter animation means the screen underneath appears without animation while this one
        // slides out to the bottom.
        overridePendingTransition(0, R.anim.anim_bottom_out);
    }
}
