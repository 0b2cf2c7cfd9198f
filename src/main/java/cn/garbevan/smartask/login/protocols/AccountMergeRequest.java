/*
 * Submits a merge code as the "code" parameter to the merge endpoint and reads the reply as a
 * TokenInfo.
 */
package cn.garbevan.smartask.login.protocols;

import cn.garbevan.smartask.login.TokenInfo;
import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 合并帐号
 */
public class AccountMergeRequest extends BaseRequest {

    public AccountMergeRequest(String code) {
        addParams("code", code);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/merge";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return TokenInfo.class;
    }

}
