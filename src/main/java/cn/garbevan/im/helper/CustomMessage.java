package cn.garbevan.im.helper;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.common2.GsonFactory;

/** The data of a custom chat message: {text, link, version} (version 4 = a question card). */
public class CustomMessage {
    public String text;
    public String link;
    public int version;
    /** a video call's payload; the app makes no video calls */
    public Object videoCall;

    /** The video-call payload among the messages' custom elements, null when none holds one. */
    public static Object convert2VideoCallData(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            for (int i = 0; i < message.getElementCount(); i++) {
                TIMElem elem = message.getElement(i);
                if (elem instanceof TIMCustomElem) {
                    try {
                        CustomMessage data = GsonFactory.getGson().fromJson(
                                new String(((TIMCustomElem) elem).getData(), StandardCharsets.UTF_8), CustomMessage.class);
                        if (data != null && data.videoCall != null) {
                            return data.videoCall;
                        }
                    } catch (RuntimeException ignored) {
                    }
                }
            }
        }
        return null;
    }
}
