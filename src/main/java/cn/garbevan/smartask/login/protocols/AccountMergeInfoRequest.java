/*
 * Fetches by GET the user info of the account to be merged and reads the reply as a
 * SimpleUserInfo. The merge code goes into the URL path instead of the parameters.
 */
package cn.garbevan.smartask.login.protocols;

import cn.garbevan.smartask.login.SimpleUserInfo;
import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 获取待合并帐号的用户信息
 */
public class AccountMergeInfoRequest extends BaseRequest {

    private String mMergeCode;

    public AccountMergeInfoRequest(String code) {
        setRequestMethod(HttpMethod.GET);
        // Kept only for onGetURL, which appends it as is, so a null code ends the path with
        // "null".
        mMergeCode = code;
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/merge/" + mMergeCode;
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return SimpleUserInfo.class;
    }

}
