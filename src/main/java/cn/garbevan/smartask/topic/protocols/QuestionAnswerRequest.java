package cn.garbevan.smartask.topic.protocols;

import android.text.TextUtils;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;
import com.zalrimex.thread.Scheduler;
import com.zalrimex.tools.FileUploadRequest;

/**
 * Posts an answer to a question. Text and voice are both optional and are added before send.
 */
public class QuestionAnswerRequest extends BaseRequest {
    private String mVoicePath;
    private int mVoiceLength;

    /**
     * @param fromQuestion question id that you want to answer
     * @param isPrivate    用来设置回答是否仅提问者可见，接口参数 visible
     */
    public QuestionAnswerRequest(int fromQuestion, boolean isPrivate) {
        addParams("from_question", String.valueOf(fromQuestion));
        // "1" marks the answer as visible only to the asker.
        addParams("visible", isPrivate ? "1" : "0");
    }

    public void addVoice(String path, int length) {
        mVoicePath = path;
        mVoiceLength = length;
    }

    public void addText(String content) {
        // Null or empty text is not sent at all, so a voice-only answer carries no txt_content.
        if (!TextUtils.isEmpty(content)) {
            addParams("txt_content", content);
        }
    }

    @Override
    public HttpMethod getRequestMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/answer";
    }

    @Override
    public void send(final ObjectCallBack callBack) {
        // With a voice file, the upload runs synchronously on a background thread, and its URL and
        // length are added before the real send. Those parameters must exist before super.send
        // runs; a failed upload is reported instead of sending. Without a voice file, the request
        // goes out directly.
        if (!TextUtils.isEmpty(mVoicePath)) {
            Scheduler.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(mVoicePath)) {
                        String url = FileUploadRequest.newInstance().setFile(mVoicePath).requestSyn();
                        if (TextUtils.isEmpty(url)) {
                            Scheduler.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onResponse(-1, "语音上传失败", null);
                                    callBack.onFailed(-1, "语音上传失败");
                                }
                            });
                            return;
                        }
                        addParams("mp3_content", url);
                        addParams("mp3_length", String.valueOf(mVoiceLength));
                    }
                    QuestionAnswerRequest.super.send(callBack);
                }
            });
        } else {
            super.send(callBack);
        }
    }
}
