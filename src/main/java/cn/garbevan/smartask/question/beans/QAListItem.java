/*
 * One entry in a question and answer thread. MultiTypeAdapter picks its row layout from the type
 * field. It is passed between components as a Parcelable that wraps Java serialization of the
 * whole object.
 */
package cn.garbevan.smartask.question.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.garbevan.smartask.R;

import com.zalrimex.base.adapter.MultiTypeAdapter;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"ConstantConditions", "SwitchIntDef"})
public class QAListItem implements MultiTypeAdapter.IAdapterBean, Parcelable, Serializable {

    /**
     * 问题类型
     */
    public static final int TYPE_QUESTION = 1; // 问题
    public static final int TYPE_ANSWER = 2;   // 回复
    public int type; // question;reply;

    public String text;
    public String mp3_content; // 语音地址
    public int mp3_length; // 语音长度
    public long created_time;  // 创建时间
    public List<String> imgList; // 回复的图片

    @Override
    public int getBindLayoutId() {
        // Type 2 gets the second layout. Type 1 and any other value, including an unset 0, fall
        // back to the first layout.
        switch (type) {
            case TYPE_QUESTION:
                return R.layout.question_list_item1;
            case TYPE_ANSWER:
                return R.layout.question_list_item_q;
        }
        return R.layout.question_list_item1;
    }

    public boolean hasVoiceContent() {
        return !TextUtils.isEmpty(mp3_content);
    }

    // Parceling goes through writeSerializable and readSerializable, so every field, including the
    // runtime list held in imgList, must be Serializable or writing the parcel fails.
    public static final Creator<QAListItem> CREATOR = new Creator() {
        @Override
        public QAListItem createFromParcel(Parcel source) {
            return (QAListItem) source.readSerializable();
        }

        @Override
        public QAListItem[] newArray(int size) {
            return new QAListItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
