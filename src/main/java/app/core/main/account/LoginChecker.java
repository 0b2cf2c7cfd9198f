/*
 * Holds only the Callback interface, which receives an autoClose flag and a message.
 */
package app.core.main.account;

/**
 * 私信前的人机校验结果
 */
public class LoginChecker {

    public interface Callback {
        void onResult(boolean autoClose, String msg);
    }
}
