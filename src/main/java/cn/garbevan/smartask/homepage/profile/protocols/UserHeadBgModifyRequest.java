/*
 * Sends the given file string as the "file" parameter to the profile background upload path,
 * imgbgupload; BaseRequest supplies the HTTP method.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;

/**
 * 用戶个人首页背景头像修改
 * */
public class UserHeadBgModifyRequest extends BaseRequest {

    public UserHeadBgModifyRequest(String file) {
        addParams("file", file);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/imgbgupload";
    }
}
