/*
 * Turns a bind code, read from the clipboard or passed in, into either a merge of an old account
 * into the current one or a link to a question. doCheck matches the text against four prefixes.
 * Two are URI forms that carry the code in a "code" query parameter, and two are short forms with
 * the code right after the prefix. For a match, the rest runs behind LoginHelper.tryWithAuthority,
 * so no request starts until login and authority are confirmed. Each bind takes two requests: a
 * lookup whose result fills a confirm dialog, then the bind itself. A success dialog then routes
 * to another page.
 */
package cn.garbevan.smartask.login;

import common.util.AppUtils;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import cn.garbevan.smartask.login.protocols.AccountMergeInfoRequest;
import cn.garbevan.smartask.login.protocols.AccountMergeRequest;
import cn.garbevan.smartask.login.protocols.LoginGetMyInfoRequest;
import cn.garbevan.smartask.login.protocols.QuestionBindRequest;
import cn.garbevan.smartask.login.protocols.QuestionDetailByCodeRequest;
import cn.garbevan.smartask.login.views.AccountBindDialog;
import cn.garbevan.smartask.login.views.OnAccountConfirmListener;
import cn.garbevan.smartask.login.views.QuestionBindDialog;
import cn.garbevan.smartask.tools.PopiRouteDispatcher;
import cn.garbevan.smartask.question.beans.Question;

import com.zalrimex.base.AlertDialog;
import com.zalrimex.repository.network.BaseRequest;
import com.zalrimex.utils.LogUtil;
import com.zalrimex.utils.UriUtil;

public class AccountBindHelper {

    /**
     * A null clipboard is ignored; text without the shared prefix never reaches checkKeyword, so
     * the clipboard is left as it was.
     */
    public static void checkClipboard(final Context context) {
        CharSequence value = AppUtils.getClipboardText(context);
        if (value == null) {
            return;
        }

        final String keyword = value.toString();
        // Each of the four forms doCheck accepts begins with this prefix, so the test lets all of
        // them through and filters out everything else.
        if (keyword.startsWith("popi")) {
            checkKeyword(context, keyword);
        }
    }

    /**
     * True means a form matched and the auth flow was started, not that binding succeeded; the
     * outcome of the requests arrives later through dialogs and toasts.
     */
    public static boolean checkKeyword(final Context context, final String bindUrl) {
        boolean retValue = doCheck(context, bindUrl);
        if (retValue) {
            // The clipboard is cleared at once, before login or any server reply, so a cancelled
            // login or failed request still leaves it empty and the same code is not picked up
            // again.
            AppUtils.copyToClipboard("");
        }
        return retValue;
    }

    /**
     * Returns false for empty text, for text matching no prefix, or for an account code whose
     * length is not 13; returns true as soon as the auth flow is started.
     */
    private static boolean doCheck(final Context context, final String bindUrl) {
        if (TextUtils.isEmpty(bindUrl)) {
            return false;
        }

        if (bindUrl.startsWith("popi://account")) {// 绑定账号
            // A missing parameter gives the empty default, which then fails the check below.
            final String bindCode = UriUtil.getParam(Uri.parse(bindUrl), "code", "");
            // Account codes must be exactly 13 characters: a 13-character code goes on, while a
            // 12-character one shows the invalid-code toast and returns false with no login
            // prompt.
            if (TextUtils.isEmpty(bindCode) || bindCode.length() != 13) {
                AppUtils.showToast("绑定码无效");
                return false;
            }

            LoginHelper.getInstance().tryWithAuthority(new LoginHelper.OnAuthStateCallback() {
                @Override
                public void onState(boolean hasAuth) {
                    // A false hasAuth drops the code with no message, and the clipboard has
                    // already been cleared; the other three branches behave the same way.
                    if (hasAuth) {
                        requestBindAccount(context, bindCode);
                    }
                }
            });
            return true;

        } else if (bindUrl.startsWith("popi://question")) {// 绑定问答
            // Question codes get no empty or length check, so whatever the parameter holds, even
            // an empty default, goes to the lookup request.
            final String bindCode = UriUtil.getParam(Uri.parse(bindUrl), "code", "");
            LoginHelper.getInstance().tryWithAuthority(new LoginHelper.OnAuthStateCallback() {
                @Override
                public void onState(boolean hasAuth) {
                    if (hasAuth) {
                        requestBindQuestion(context, bindCode);
                    }
                }
            });
            return true;

        } else if (bindUrl.startsWith("popia")) {// 绑定账号
            // The code is everything after the five-character prefix; the prefix followed by
            // ABCDEFGHIJKLM yields that 13-character code and passes.
            final String bindCode = bindUrl.substring("popia".length());
            if (TextUtils.isEmpty(bindCode) || bindCode.length() != 13) {
                AppUtils.showToast("绑定码无效");
                return false;
            }

            LoginHelper.getInstance().tryWithAuthority(new LoginHelper.OnAuthStateCallback() {
                @Override
                public void onState(boolean hasAuth) {
                    if (hasAuth) {
                        requestBindAccount(context, bindCode);
                    }
                }
            });
            return true;

        } else if (bindUrl.startsWith("popiq")) {// 绑定问答
            // Sliced the same way as the short account form, but with no length check.
            final String bindCode = bindUrl.substring("popiq".length());
            LoginHelper.getInstance().tryWithAuthority(new LoginHelper.OnAuthStateCallback() {
                @Override
                public void onState(boolean hasAuth) {
                    if (hasAuth) {
                        requestBindQuestion(context, bindCode);
                    }
                }
            });
            return true;
        }

        return false;
    }

    private static void requestBindAccount(final Context context, final String bindCode) {
        // If the current account already has the bind state that hasBindAccount tests, it stops
        // here with only a debug log, before any request.
        if (LoginHelper.getInstance().hasBindAccount()) {
            LogUtil.d("当前帐号已绑定了旧账号");
            return;
        }

        // 验证绑定码，获取要显示的账号信息
        new AccountMergeInfoRequest(bindCode)
                .send(new BaseRequest.ObjectCallBack<SimpleUserInfo>() {
                    @Override
                    public void onResponse(int code, String message, SimpleUserInfo userInfo) {
                        if (code == 200) {
                            // The dialog shows the old account returned by the lookup, and only
                            // its confirm callback starts the merge, so cancelling leaves both
                            // accounts untouched.
                            AccountBindDialog.show(context, userInfo, new OnAccountConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    new AccountMergeRequest(bindCode)
                                            .send(new BaseRequest.ObjectCallBack<TokenInfo>() {
                                                @Override
                                                public void onResponse(int code, String message, TokenInfo tokenInfo) {
                                                    // The merge reply carries a new token, which
                                                    // replaces the current login; a null token is
                                                    // treated like a failed request.
                                                    if (code == 200 && tokenInfo != null) {
                                                        String token = tokenInfo.getToken();
                                                        onBindAccountSuccess(context, token);
                                                    } else {
                                                        AppUtils.showToast(message);
                                                    }
                                                }
                                            });
                                }
                            });
                        } else {
                            AppUtils.showToast(message);
                        }
                    }
                });
    }

    private static void requestBindQuestion(final Context context, final String bindCode) {
        // 验证绑定码，获取要显示的问题信息
        QuestionDetailByCodeRequest request = new QuestionDetailByCodeRequest(bindCode);
        request.send(new BaseRequest.ObjectCallBack<Question>() {
            @Override
            public void onResponse(int code, String message, final Question result) {
                // Unlike the account lookup, a 200 with a null question also ends in the message
                // toast.
                if (code == 200 && result != null) {
                    QuestionBindDialog.start(context, result, new OnAccountConfirmListener() {
                        @Override
                        public void onConfirm() {
                            new QuestionBindRequest(bindCode)
                                    .send(new BaseRequest.ObjectCallBack() {
                                        @Override
                                        public void onResponse(int code, String message, Object data) {
                                            // The success dialog uses the user info from the first
                                            // lookup, not from this response. Other codes show
                                            // the server message.
                                            if (code == 200 && result.userInfo != null) {
                                                onBindQuestionSuccess(context, result.userInfo);
                                            } else if (code != 200) {
                                                AppUtils.showToast(message);
                                            }
                                        }
                                    });
                        }
                    });
                } else {
                    AppUtils.showToast(message);
                }
            }
        });
    }

    /**
     * Installs the merged token, then reloads the profile, and opens the success dialog right away
     * without waiting for that reply. On a 200, the fetched user is given the new token and passed
     * to setUserInfo, which sets the cookie and persists it.
     */
    private static void onBindAccountSuccess(final Context context, final String userToken) {
        // updateToken sets the global Authorization cookie first, so the profile request below is
        // sent as the merged account.
        LoginHelper.getInstance().updateToken(userToken);
        new LoginGetMyInfoRequest()
                .send(new BaseRequest.ObjectCallBack<SelfUserInfo>() {
                    @Override
                    public void onResponse(int code, String message, SelfUserInfo result) {
                        if (code == 200) {
                            result.userToken = userToken;
                            LoginHelper.getInstance().setUserInfo(result);
                        } else {
                            AppUtils.showToast(message);
                        }
                    }
                });

        String title = "绑定成功！";
        String msg = "现在您的数据已经全部迁移到Popi App，公众号的提问箱链接也已经帮您注销了。为了保证您以后还能正常收取问题，还需要进行最后一步，将您在其他社交网络（如微博、LOFTER、豆瓣等）的提问箱链接替换成您在App上的链接。";
        String okButton = "现在去替换";
        AlertDialog confirmDialog = AlertDialog.newInstance(context, title, msg, okButton);
        // Back presses and outside touches do not close it, and the button handler ignores which
        // index it gets: it dismisses the dialog and routes to the main home tab.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setCancelButtonTextColor(Color.BLACK);
        confirmDialog.show(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PopiRouteDispatcher.dispatch(context, "popi://homepage?tab=main");
            }
        });
    }

    /**
     * The message is built from the nickname of the user returned by the first lookup; back
     * presses and outside touches do not close the dialog.
     */
    private static void onBindQuestionSuccess(final Context context, final SimpleUserInfo userInfo) {
        String title = "绑定问题成功！";
        String msg = String.format("对方回答后，我们会在第一时间通知你。现在是否需要去 %s 的主页查看TA的更多回答？", userInfo.getNickName());
        String okButton = "去看看";
        String cancelButton = "不需要";
        AlertDialog confirmDialog = AlertDialog.newInstance(context, title, msg, cancelButton, okButton);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PopiRouteDispatcher.dispatch(context, "popi://profile?id=" + userInfo.userId + "&from=bindquestion");
            }
        });
    }
}
