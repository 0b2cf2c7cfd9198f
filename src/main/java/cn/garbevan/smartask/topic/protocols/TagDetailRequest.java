/*
 * Fetches a page of topics under a tag by GET, with a fixed page size of 20. The mode picks the
 * newest-list path for TAG_NEW and the hot-list path otherwise, and the result is parsed into
 * TopicListResult.
 */
package cn.garbevan.smartask.topic.protocols;

import cn.garbevan.smartask.tools.Constants;
import cn.garbevan.smartask.topic.beans.TopicListResult;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

public class TagDetailRequest extends BaseRequest {
    public final static int TAG_HOT = 1;
    public final static int TAG_NEW = 2;

    private String mTagId;
    private int mListType;

    public TagDetailRequest(String tagId, int mode, int page) {
        setRequestMethod(HttpMethod.GET);
        mTagId = tagId;
        mListType = mode;
        addParams("page", String.valueOf(page));
        addParams("pageSize", "20");
    }

    @Override
    protected String onGetURL() {
        // Any mode other than TAG_NEW, including unknown values, falls through to the hot list.
        if (mListType == TAG_NEW) {
            return Constants.HOST_POPI + "/dynamic/newTag/" + mTagId;
        } else {
            return Constants.HOST_POPI + "/dynamic/hotTag/" + mTagId;
        }
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return TopicListResult.class;
    }
}
