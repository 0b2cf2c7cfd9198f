/*
 * Keeps a reference to the LoginActivity as a LoginListener and declares no methods of its own.
 */
package app.account;

import app.LoginListener;

import cn.garbevan.smartask.login.LoginActivity;

public class LoginActivityHolder implements LoginListener {
    public final LoginActivity activity;

    public LoginActivityHolder(LoginActivity activity) {
        this.activity = activity;
    }
}
