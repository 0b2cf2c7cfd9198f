/*
 * Builds the request that sends a new share code as the "sharecode" parameter to the share-code
 * path under Constants.HOST_POPI; BaseRequest supplies the HTTP method.
 */
package cn.garbevan.smartask.homepage.main.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 修改分享码
 * */
public class ShareCodeModifyRequest extends BaseRequest {

    public ShareCodeModifyRequest(String code) {
        addParams("sharecode", code);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/sharecode";
    }
}
