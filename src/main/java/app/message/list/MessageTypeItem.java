/*
 * Pairs a message type code with its count and maps the code to a menu label. Codes 0 to 6, 10 and
 * 11 have labels, and any other code gets an empty string.
 */
package app.message.list;

public class MessageTypeItem {

    public int count; // number
    public int type; // type

    public MessageTypeItem(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public String getLabel() {
        if (type== 0) {
            return "全部消息";
        } else if (type== 1) {
            return "评论";
        } else if (type== 2) {
            return "点赞";
        } else if (type== 3) {
            return "转发";
        } else if (type== 4) {
            return "提问";
        } else if (type== 5) {
            return "回答";
        } else if (type== 6) {
            return "新粉丝";
        } else if (type== 11) {
            return "邀请";
        } else if (type== 10) {
            return "@提到";
        }
        return "";
    }

}
