/*
 * Likes or unlikes a topic by choosing one of two endpoints from the isPraise flag, with the id in
 * the path. No method is set here, so the base request's default applies.
 */
package cn.garbevan.smartask.topic.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

public class TopicPraiseRequest extends BaseRequest {
    private String mId;
    private boolean isPraise;

    public TopicPraiseRequest(String id, boolean isPraise) {
        this.isPraise = isPraise;
        mId = id;
    }

    @Override
    protected String onGetURL() {
        if (isPraise) {
            return Constants.HOST_POPI + "/dynamic/fabulous/" + mId;
        } else {
            return Constants.HOST_POPI + "/dynamic/cancelFabulous/" + mId;
        }
    }
}
