/*
 * Shows one question and its answer, either from a Question passed in the launching Intent or by
 * fetching it by numeric id. onCreate decides which path applies, and showAnsweredView draws
 * whatever mQuestion holds. requestQuestionDetail replaces mQuestion and draws again once the
 * server answers with 200, so the view may be drawn twice. The back and share buttons appear only
 * when the question's user is the logged-in user. Sharing builds a link from that user's sharecode
 * and the question id.
 */
package cn.garbevan.smartask.homepage.questionlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.LoginHelper;
import cn.garbevan.smartask.share.ShareHelper;
import cn.garbevan.smartask.share.ShareParams;
import cn.garbevan.smartask.topic.beans.Question;
import cn.garbevan.smartask.topic.protocols.QuestionDetailRequest;
import cn.garbevan.smartask.topic.views.VoiceView;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.stat.StatHelper;
import com.zalrimex.tools.audio.AudioPlayer;
import com.zalrimex.utils.MethodCompat;
import com.zalrimex.utils.NumberUtil;
import com.zalrimex.utils.StringUtil;
import com.zalrimex.views.CompatTextView;
import com.zalrimex.views.TitleBar;
import common.util.AppUtils;

import java.util.Locale;

public class QuestionDetailActivity extends BaseActivity{
  /**
   * Intent keys: EXTRA_QUESTION carries a serializable Question, EXTRA_QUESTION_ID an int, and
   * EXTRA_QUESTION_FROM a source tag that picks the back button's label.
   */
  private static final String EXTRA_QUESTION = "EXTRA_QUESTION";
  private static final String EXTRA_QUESTION_FROM = "EXTRA_QUESTION_FROM";
  private static final String EXTRA_QUESTION_ID = "EXTRA_QUESTION_ID";
  private Question mQuestion;
  /**
   * Zero means no id; onCreate treats any value of zero or below as absent.
   */
  private int mQuestionId = 0;
  private String mFrom = "";
  private AudioPlayer mAudioPlayer;

  public static void start(Context context, Question question, String from) {
    Intent intent = new Intent();
    intent.setClass(context, QuestionDetailActivity.class);
    intent.putExtra(EXTRA_QUESTION, question);
    intent.putExtra(EXTRA_QUESTION_FROM, from);
    MethodCompat.startActivity(context, intent);
    // Logs a click stat with the same from tag it stores in the Intent, right after asking for the
    // screen to start.
    StatHelper.onClickEvent("QUESTION_DETAIL" ,"from", from);
  }

  /**
   * Parses the string id with NumberUtil.toInt. An empty or null id returns without starting
   * anything. No from tag is set, so mFrom ends up null.
   */
  public static void startQuestion(Context context, String id) {
    if (TextUtils.isEmpty(id)) {
      return;
    }
    Intent intent = new Intent(context, QuestionDetailActivity.class);
    intent.putExtra(EXTRA_QUESTION_ID, NumberUtil.toInt(id));
    MethodCompat.startActivity(context, intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.question_detail_activity);
    mQuestion = (Question) getIntent().getSerializableExtra(EXTRA_QUESTION);
    mQuestionId = getIntent().getIntExtra(EXTRA_QUESTION_ID, 0);
    mFrom = getIntent().getStringExtra(EXTRA_QUESTION_FROM);
    // Needs either a Question or a positive id; with neither there is nothing to show or fetch.
    if (mQuestion == null && mQuestionId <=0 ) {
      finish();
      return;
    }
    TitleBar titleBar = findViewById(R.id.titlebar);
    titleBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // A passed Question is drawn at once and fetched again only when it has no answer yet, so the
    // answer can fill in later.
    if (mQuestion != null) {
      mQuestionId = mQuestion.id;
      showAnsweredView();
      if (mQuestion.answer == null) {
        requestQuestionDetail(mQuestion.id);
      }
    } else {
      requestQuestionDetail(mQuestionId);
    }
  }

  private void showAnsweredView() {
    TextView back = findViewById(R.id.btn_back_list);
    View share = findViewById(R.id.btn_share);
    // A Question without userInfo is taken as the logged-in user's, so the ownership check, the
    // footer and the share text below all read that user.
    if (mQuestion.userInfo == null) {
      mQuestion.userInfo = LoginHelper.getInstance().getUserInfo();
    }
    if (LoginHelper.getInstance().isMyself(mQuestion.userInfo.userId)) {
      back.setVisibility(View.VISIBLE);
      share.setVisibility(View.VISIBLE);
      back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
      share.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mQuestion.isPrivate) {
            AppUtils.showToast("该回答为定向回答，不可分享");
          }else {
            requestShare();
          }
        }
      });
      // mFrom "topic_detail" picks the detail label. Anything else gets the list label, including
      // null from startQuestion and "replay_finish" from ReplyActivity.
      if (TextUtils.equals(mFrom, "topic_detail")) {
        back.setText("返回动态详情");
      }
      else {
        back.setText("返回列表");
      }
    } else {
      back.setVisibility(View.GONE);
      share.setVisibility(View.GONE);
    }
    setText(R.id.question_title, String.format("“%s”", mQuestion.title));
    VoiceView contentVoice = findViewById(R.id.question_voice);

    if (mQuestion.answer != null) {
      setText(R.id.question_answer, mQuestion.answer.txt_content);

      CompatTextView answerFooter = findViewById(R.id.answer_footer_tv);
      String footer = String.format("——来自%s的回答", mQuestion.userInfo.getNickName());
      // The bold range skips the four-character prefix and the three-character suffix, so only the
      // nickname is bold. For example, nickname "Amy" gives a 10-character footer and a bold span
      // from 4 to 7.
      answerFooter.setTextBold(footer, 4, footer.length() - 3);
      // Voice playback is prepared only when hasVoiceContent is true; otherwise the voice view is
      // hidden.
      if (mQuestion.hasVoiceContent()) {
        contentVoice.setVisibility(View.VISIBLE);
        if (mAudioPlayer == null) {
          mAudioPlayer = new AudioPlayer();
        }
        contentVoice.prepare(mQuestion.answer.mp3_content, mQuestion.answer.mp3_length);
      } else {
        contentVoice.setVisibility(View.GONE);
      }
    }else{
      contentVoice.setVisibility(View.GONE);
    }
  }

  private void requestQuestionDetail(int questionId) {
    QuestionDetailRequest request = new QuestionDetailRequest(questionId);
    request.send(new BaseRequest.ObjectCallBack<Question>() {
      @Override
      public void onResponse(int code, String info, Question question) {
        // Non-200 replies are ignored. This leaves whatever was drawn before, or an unfilled
        // layout when the screen was started from an id.
        if (code == 200) {
          mQuestion = question;
          showAnsweredView();
        }
      }
    });
  }

  private void requestShare() {
    ShareParams params = new ShareParams();
    params.targetUrl = getQuestionUrl();
    params.title = String.format("来自%s的Popi回答", mQuestion.userInfo.nickName);
    if (TextUtils.isEmpty(mQuestion.title)) {
      params.description = "一条来自Popi的动态";
    } else {
      // Long titles are shortened by AppUtils.truncateText, and an empty title gets a fixed
      // description instead.
      params.description = AppUtils.truncateText(mQuestion.title, 20, 2, 1, "");
    }
    params.otherContent = String.format("我回答了这个问题，你可以在这里查看：%s\n——来自%s的Popi提问箱 ", params.targetUrl, mQuestion.userInfo.nickName);
    ShareHelper.shareWithOption(getContext(), params , new ShareHelper.OnShareResultCallback() {
      @Override
      public void onShareResult(int code, String channel) {
        // Only result code 0 shows the success toast; other codes are silent.
        if (code == 0) {
          AppUtils.showToast("分享成功");
        }
      }
    });
  }

  private String getQuestionUrl() {
    // Locale.US keeps the %d id in ASCII digits whatever the device locale. The link carries the
    // owner's sharecode and the question id.
    return String.format(Locale.US, "http://www.answers.example/answered.html?sharecode=%s&dynamicId=%d", mQuestion.userInfo.sharecode, mQuestion.id);
  }
}
