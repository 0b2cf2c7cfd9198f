/*
 * Lets a logged-in user write a question to another user, optionally tied to a topic, and send it.
 * start opens the screen only after LoginHelper reports authorization. onCreate fills the header
 * from the passed SimpleUserInfo, and the publish button sends the trimmed text through
 * publishRequest, which closes the screen on success. Stat events mark launch, show, publish tap
 * and success.
 */
package cn.garbevan.smartask.homepage.questionlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.login.LoginHelper;
import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.topic.protocols.QuestionPublishRequest;

import com.zalrimex.base.BaseActivity;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.stat.StatHelper;
import com.zalrimex.utils.MethodCompat;
import app.common2.KeyboardHeightObserver;
import app.common2.KeyboardUtils;
import common.util.AppUtils;

public class QuestionNewActivity extends BaseActivity {
  private final static String EXTRA_USERINFO = "user_info";
  private final static String EXTRA_TOPIC_ID = "topic_id";
  private SimpleUserInfo mUserInfo;
  private int mTopicId;
  private EditText mContentEt;

  public static void start(Context context, SimpleUserInfo userinfo, String from) {
    // Topic id 0 means the question is not tied to a topic.
    start(context, userinfo, 0, from);
  }

  public static void start(final Context context, SimpleUserInfo userinfo, int topicId, String from) {
    final Intent intent = new Intent();
    intent.putExtra(EXTRA_USERINFO, userinfo);
    intent.putExtra(EXTRA_TOPIC_ID, topicId);
    intent.setClass(context, QuestionNewActivity.class);
    // The Intent is started only if the auth callback reports true; otherwise nothing opens.
    LoginHelper.getInstance().tryWithAuthority(new LoginHelper.OnAuthStateCallback() {
      @Override
      public void onState(boolean state) {
        if (state) {
          MethodCompat.startActivity(context, intent, null);
        }
      }
    });
    // Logged at call time, whether or not authorization later succeeds.
    StatHelper.onClickEvent("QUESTION_LAUNCH", "from", from);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    new KeyboardHeightObserver(this.findViewById(android.R.id.content));
    setContentView(R.layout.question_publish_dialog);
    mUserInfo = (SimpleUserInfo) getIntent().getSerializableExtra(EXTRA_USERINFO);
    mTopicId = getIntent().getIntExtra(EXTRA_TOPIC_ID, 0);
    // The target user is required, since later steps read its nickname, head image and userId.
    if (mUserInfo == null) {
      finish();
      return;
    }
    TextView title = findViewById(R.id.question_title);
    title.setText(String.format("向 @%s 提问", mUserInfo.getNickName()));
    ImageView userHead= findViewById(R.id.user_head);
    mUserInfo.showHead(userHead);
    mContentEt = findViewById(R.id.question_content);

    setClickListener(R.id.btn_close, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    setClickListener(R.id.question_publish, new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // Whitespace-only input trims to empty and is ignored, with no request and no stat.
            String content = mContentEt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
              return;
            }
            publishRequest(content);
            StatHelper.onClickEvent("QUESTION_PUBLISH", "action", "publish");
          }
        });
    StatHelper.onClickEvent("QUESTION_PUBLISH", "action", "show");
    mContentEt.requestFocus();
  }

  private void publishRequest(final String content) {
    // Sends the target userId, the text and mTopicId in one request.
    QuestionPublishRequest request = new QuestionPublishRequest(mUserInfo.userId, content, mTopicId);
    request.send(new BaseRequest.ObjectCallBack() {
      @Override
      public void onResponse(int code, String message , Object object) {
        // Code 200 confirms and finishes. Any other code shows the server's message and keeps the
        // text so the user can try again.
        if (code == 200) {
          AppUtils.showToast(getContext(), "提问发送成功", 0);
          StatHelper.onClickEvent("QUESTION_PUBLISH", "action", "success");
          finish();
        }else {
          AppUtils.showToast(message);
        }
      }
    });
  }

  /**
   * Empty override, so this screen does nothing in the base class's exit-animation hook.
   */
  @Override
  protected void animExit() {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Hides the soft keyboard tied to the input field as the screen goes away.
    KeyboardUtils.hideKeyboardForView(mContentEt);
  }
}
