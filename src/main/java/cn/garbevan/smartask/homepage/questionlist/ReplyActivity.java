/*
 * Lets the owner of a question write an answer as text or as a recorded voice clip, mark it
 * private, and publish it. onCreate wires up the title bar, the text field and the voice record
 * and remove buttons. Each change runs updatePublishState, which keeps the text field, the voice
 * button and the publish colour in step with mVoicePath and the text. onReplayClick sends the
 * answer and, on success, copies it into mQuestion, opens QuestionDetailActivity with it, posts a
 * reply event on EventBus and closes. Leaving with unsent content asks for confirmation first.
 */
package cn.garbevan.smartask.homepage.questionlist;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.event.QuestionEvent;
import cn.garbevan.smartask.login.LoginHelper;
import cn.garbevan.smartask.topic.beans.Question;
import cn.garbevan.smartask.topic.dialog.TopicVoiceRecordDialog;
import cn.garbevan.smartask.topic.protocols.QuestionAnswerRequest;
import cn.garbevan.smartask.topic.views.VoiceView;

import com.zalrimex.base.AlertDialog;
import com.zalrimex.base.BaseActivity;
import com.zalrimex.base.LoadingDialog;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.stat.StatHelper;
import com.zalrimex.tools.audio.AudioPlayer;
import com.zalrimex.utils.MethodCompat;
import app.common2.PermissionHelper;
import com.zalrimex.utils.ResourceUtil;
import com.zalrimex.views.TitleBar;

import org.greenrobot.eventbus.EventBus;
import app.common2.FileUtils;
import app.common2.KeyboardHeightObserver;
import app.common2.KeyboardUtils;
import app.common2.SimpleTextWatcher;
import common.util.AppUtils;

public class ReplyActivity extends BaseActivity {
  private final static String EXTRA_POPI = "EXTRA_POPI";
  private Question mQuestion;
  private VoiceView mVoiceView;
  private ImageView mVoiceRemoveBtn;
  private ImageView mVoiceReplyBtn;
  private EditText mReplyEt;
  /**
   * Path of the recorded clip. Null or empty means there is no voice answer, and mVoiceLength is
   * kept at 0 in that case.
   */
  private String mVoicePath;
  private CheckBox mPrivateCb;
  /**
   * Whole seconds, truncated from the recorder's float length.
   */
  private int mVoiceLength;
  private TextView mPublishBtn;

  public static void start(Context context, Question question) {
    Intent intent = new Intent(context, ReplyActivity.class);
    intent.putExtra(EXTRA_POPI, question);
    MethodCompat.startActivity(context, intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    new KeyboardHeightObserver(this.findViewById(android.R.id.content));
    setContentView(R.layout.question_replay_activity);
    mQuestion = (Question) getIntent().getSerializableExtra(EXTRA_POPI);
    if (mQuestion == null) {
      finish();
      return;
    }

    TitleBar bar = findViewById(R.id.titlebar);
    bar.setOnLeftImageViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        checkOnFinish();
      }
    });
    // The title bar's right-hand text acts as the publish button; updatePublishState resets its
    // colour after each edit.
    mPublishBtn = bar.getRightTextView();
    mPublishBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onReplayClick();
      }
    });
    mPublishBtn.setTextColor(ResourceUtil.getColor(R.color.common_text_color_selector));
    mPrivateCb = findViewById(R.id.cb_reply_private);
    mVoiceView = findViewById(R.id.reply_voice_preview);
    mVoiceRemoveBtn = findViewById(R.id.reply_voice_remove);
    TextView text = findViewById(R.id.question_title);
    text.setText(String.format("“%s”", mQuestion.title));
    mReplyEt = findViewById(R.id.question_answer_et);
    mReplyEt.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        updatePublishState();
      }
    });
    mVoiceReplyBtn = findViewById(R.id.reply_voice);
    mVoiceReplyBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Recording starts only after RECORD_AUDIO is granted.
        PermissionHelper.requestPermissions(ReplyActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionHelper.PermissionRequest() {
          @Override
          public void onPermissionGranted() {
            TopicVoiceRecordDialog.show(getContext(), new TopicVoiceRecordDialog.RecordCallback() {
              @Override
              public void onRecordFinished(String mp3url, float length) {
                // The cast truncates, so a 0.8 second clip gives 0 and is rejected like a missing
                // file, which also clears any earlier clip.
                int time = (int) length;
                if (FileUtils.isFileExists(mp3url) && time > 0) {
                  mVoiceView.setVisibility(View.VISIBLE);
                  mVoiceRemoveBtn.setVisibility(View.VISIBLE);
                  mVoicePath = mp3url;
                  mVoiceLength = time;
                  mVoiceView.prepare(mVoicePath, mVoiceLength);
                }
                else {
                  mVoiceView.setVisibility(View.GONE);
                  mVoiceRemoveBtn.setVisibility(View.GONE);
                  mVoicePath = null;
                  mVoiceLength = 0;
                }
                updatePublishState();
              }
            });
          }
        });

      }
    });
    mVoiceRemoveBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mVoiceView.setVisibility(View.GONE);
        mVoiceRemoveBtn.setVisibility(View.GONE);
        mVoicePath = null;
        mVoiceLength = 0;
        updatePublishState();
      }
    });
  }

  @Override
  public void onBackPressed() {
    checkOnFinish();
  }

  /**
   * Both back paths come here. With no text and no clip the screen exits at once; otherwise a
   * dialog asks before the draft is discarded.
   */
  private void checkOnFinish() {
    if (TextUtils.isEmpty(mVoicePath) && TextUtils.isEmpty(mReplyEt.getText())) {
      finish();
    }
    else {
      AlertDialog.newInstance(getContext(), "", "您编辑的回答还未发布", "继续编辑", "确认退出").show(new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          // Only which == 1 exits; any other choice just dismisses the dialog and keeps editing.
          if (which == 1) {
            finish();
          }
        }
      });
    }
  }

  private void updatePublishState(){
    // Typed text disables the voice button and a clip hides the text field, so the user normally
    // fills in only one of them.
    if (!TextUtils.isEmpty(mReplyEt.getText())) {
      mVoiceReplyBtn.setClickable(false);
    }else {
      mVoiceReplyBtn.setClickable(true);
    }
    if (!TextUtils.isEmpty(mVoicePath)) {
      mReplyEt.setVisibility(View.GONE);
    }else {
      mReplyEt.setVisibility(View.VISIBLE);
    }
    // Black when there is nothing to send, red once there is text or a clip.
    if (TextUtils.isEmpty(mReplyEt.getText()) && TextUtils.isEmpty(mVoicePath)) {
      mPublishBtn.setTextColor(Color.BLACK);
    }else {
      mPublishBtn.setTextColor(Color.RED);
    }
  }

  private void onReplayClick(){
    final String content = mReplyEt.getText().toString().trim();
    // Needs trimmed text or a clip; otherwise the tap does nothing.
    if(TextUtils.isEmpty(content) && TextUtils.isEmpty(mVoicePath)){
      return;
    }
    LoadingDialog.loading(getContext());
    final boolean isPrivate = mPrivateCb.isChecked();
    // The second argument is the inverse of the private box, so checking the box sends false.
    QuestionAnswerRequest request = new QuestionAnswerRequest(mQuestion.id, !isPrivate);
    // Both text and voice are added. Either may be empty, since the check above requires only one.
    request.addText(content);
    request.addVoice(mVoicePath, mVoiceLength);
    request.send(new BaseRequest.ObjectCallBack() {
      @Override
      public void onResponse(int code, String info, Object object) {
        LoadingDialog.hide();
        if (code == 200) {
          AppUtils.showToast(getContext(), "答复成功", 0);
          KeyboardUtils.hideKeyboardForView(mReplyEt);
          // Builds the answer locally from what was sent rather than from the response, so the
          // detail screen can show it without fetching.
          mQuestion.answer = new Question.Answer();
          mQuestion.answer.txt_content = content;
          mQuestion.answer.mp3_content = mVoicePath;
          mQuestion.answer.mp3_length = mVoiceLength;
          mQuestion.isPrivate=isPrivate;
          // Sets the answerer to the logged-in user, so QuestionDetailActivity's ownership check
          // compares that user with itself.
          mQuestion.userInfo = LoginHelper.getInstance().getUserInfo();
          // "replay_finish" is not "topic_detail", so the detail screen's back button gets the
          // list label.
          QuestionDetailActivity.start(getContext(), mQuestion, "replay_finish");
          // The event uses a different Question class that keys questions by a string id, so the
          // int id is converted.
          cn.garbevan.smartask.question.beans.Question replied = new cn.garbevan.smartask.question.beans.Question();
          replied.questionId = String.valueOf(mQuestion.id);
          EventBus.getDefault().post(QuestionEvent.reply(replied));
          // Exactly one stat branch fires, because the early return rules out having neither text
          // nor a clip.
          if (!TextUtils.isEmpty(content) && TextUtils.isEmpty(mVoicePath)) {
            StatHelper.onClickEvent("QUESTION_ANSWER", "answer_type", "text");
          }
          else if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(mVoicePath)) {
            StatHelper.onClickEvent("QUESTION_ANSWER", "answer_type", "voice");
          }
          else if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(mVoicePath)) {
            StatHelper.onClickEvent("QUESTION_ANSWER", "answer_type", "text+voice");
          }
          finish();
        }
        else {
          // On failure the loading dialog is already hidden and the draft stays for another try.
          AppUtils.showToast(getContext(), info, 0);
        }
      }
    });
  }
}
