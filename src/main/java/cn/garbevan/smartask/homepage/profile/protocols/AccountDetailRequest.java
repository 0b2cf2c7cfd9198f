/*
 * Reads the account's deletion state with a GET on the same path that AccountDeleteRequest sends
 * to, and parses the reply into Resp.
 */
package cn.garbevan.smartask.homepage.profile.protocols;

import cn.garbevan.smartask.tools.Constants;

import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.repository.network.BaseResponse;
import com.zalrimex.repository.network.HttpMethod;

/**
 * 获取账号注销状态
 * */
public class AccountDetailRequest extends BaseRequest {

    public AccountDetailRequest() {
        setRequestMethod(HttpMethod.GET);
    }

    @Override
    protected String onGetURL() {
        return Constants.HOST_POPI + "/user/cancelAccount";
    }

    @Override
    protected Class<?> onGetObjectClass() {
        return Resp.class;
    }

    //申请中
    public static final int STATE_DELETING = 1;
    //未申请或已取消
    public static final int STATE_IDEL = 0;
    //已注销
    public static final int STATE_DELETED = 9;
    /**
     * Response body for the state query; compare status against STATE_IDEL, STATE_DELETING and
     * STATE_DELETED rather than the raw numbers 0, 1 and 9.
     */
    public static class Resp extends BaseResponse {
        public int id;
        public String phone;
        public String reason;
        public long create_time;
        public long handle_time;
        public int status;//0:正常 1:申请中 9:已注销
    }


}
