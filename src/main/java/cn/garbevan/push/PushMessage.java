/*
 * Holds one push notification's data as copied from the push SDK results, plus contentObj, the
 * parsed form of customContent, which callers fill before reading the jump URL or visit code.
 */
package cn.garbevan.push;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class PushMessage implements Serializable {

    public Integer id;

    public long msg_id;

    public String title;

    public String content;

    public String customContent;

    public int pushChannel;

    public int notificationActionType;

    public String activity;

    public long update_time;

    public Content contentObj;

    public String getJumpUrl() {
        // Returns "" when the custom content was never parsed; a parsed Content without a jumpUrl
        // still yields null.
        return (contentObj != null) ? contentObj.jumpUrl : "";
    }

    public String getVisitCode() {
        return (contentObj != null) ? contentObj.visitCode : "";
    }

    public static class Content implements Serializable {

        public int routerId;

        public String jumpUrl;

        public String visitCode;

        @Override
        @NonNull
        public String toString() {
            return super.toString() + "; jumpUrl=" + jumpUrl
                    + "; visitCode=" + visitCode;
        }

    }

}
