/*
 * Handles the reply to enabling the question box. On success it marks the in-memory user as
 * enabled, opens the share dialog and switches which tip views the fragment shows. Failures show
 * the error.
 */
package app.question.box;

import android.content.Context;
import android.view.View;

import app.account.AccountManager;

import cn.garbevan.smartask.R;
import cn.garbevan.smartask.homepage.questionlist.QuestionTabFragment;
import cn.garbevan.smartask.question.views.QuestionBoxShareDialog;

import common.util.AppUtils;

import com.zalrimex.repository.network.BaseRequest.HttpResponseCallback;

public class QuestionBoxEnableCallback extends HttpResponseCallback {
    public final QuestionTabFragment fragment;
    public final Context context;

    public QuestionBoxEnableCallback(QuestionTabFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onResponse(int errno, String error, Object data) {
        if (errno == 200) {
            AppUtils.showToast("启用成功");
            // h5Question is changed only on the current user object; it is not passed through
            // setUserInfo here.
            AccountManager.instance.userInfo.h5Question = 1;
            QuestionBoxShareDialog.newInstance(context, 4);
            // INVISIBLE hides the share tip but keeps its layout space, while the other two tips
            // are shown.
            fragment.findView(R.id.layout_question_box_share_tip).setVisibility(View.INVISIBLE);
            fragment.findView(R.id.layout_question_box_tip).setVisibility(View.VISIBLE);
            fragment.findView(R.id.layout_question_quote_tip).setVisibility(View.VISIBLE);
        } else {
            AppUtils.showToast(error);
        }
    }
}
