/*
 * Sends the given file string as the "file" parameter to the avatar upload path, imgupload;
 * BaseRequest supplies the HTTP method.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 用戶头像修改
 * */
public class UserHeadModifyRequest extends BaseRequest {

    public UserHeadModifyRequest(String file) {
        addParams("file", file);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/imgupload";
    }
}
