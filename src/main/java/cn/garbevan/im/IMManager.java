/*
 * Static entry point for instant messaging, built on JMessageClient and scoped by APP_KEY. init
 * configures the client and registers a GlobalEventListener for incoming events. The other methods
 * look up, list, enter, leave and delete single conversations, send text, image and command
 * messages, and register then log in a user. Send and account calls are asynchronous, and their
 * results are only logged or left unused. Draft text lives in one static map shared by every
 * caller and read by IMConversation.
 */
package cn.garbevan.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.DeviceInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.api.options.RegisterOptionalUserInfo;
import cn.jpush.im.api.BasicCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IMManager {
	
	public final static String TAG = "IMManager";
	/**
	 * This key is passed with every single conversation and single message call in this file and
	 * in IMConversation.
	 */
	public final static String APP_KEY = "YOUR_JMESSAGE_APP_KEY";
	
	/**
	 * Drafts are keyed by conversation id and read through getDraft. A missing key gives null.
	 */
	private static Map<String, String> mDraftMap = new HashMap<String, String>();
	
	public static void init(Context context) {
		JMessageClient.setDebugMode(true);
		// The client is initialised before any receiver is registered, so the listener attaches to
		// a ready client.
		JMessageClient.init(context, false);
		JMessageClient.registerEventReceiver(new GlobalEventListener(context));
	}
	
	public static IMConversation getConversation(String userName) {
		// An existing conversation is wrapped directly. Otherwise createSingleConversation repeats
		// the lookup and then creates one.
		Conversation conversation = JMessageClient.getSingleConversation(userName, APP_KEY);
		if (conversation == null) {
			return IMConversation.createSingleConversation(userName);
		}
		else
			return new IMConversation(conversation);
	}
	
    /**
     * 返回所有会话的列表，没有会话时为空列表。
     * @see Conversation
     */
    public static List<IMConversation> getConversationList() {
    	List<Conversation> origins = JMessageClient.getConversationList();
    	List<IMConversation> conversations = new ArrayList<IMConversation>();
    	// Null and empty results from the client both yield an empty list, so callers never
    	// receive null.
    	if (origins == null || origins.isEmpty())
    		return conversations;
    	
    	for (int idx=0; idx < origins.size(); idx++) {
    		conversations.add(new IMConversation(origins.get(idx)));
    	}
    	return conversations;
    }
    
    /**
     * 删除会话
     * @param userName
     */
    public static void deleteSingleConversation(String userName){
        JMessageClient.deleteSingleConversation(userName);
    }
    
    /**
     * 进入单聊界面后调用此方法。
     */
    public static void enterSingleConversation(String userName){
        // Pairs with exitConversation; use the same user name given to this call.
        JMessageClient.enterSingleConversation(userName, APP_KEY);
    }

    /**
     * 退出会话界面后调用此方法。
     */
    public static void exitConversation(){
        JMessageClient.exitConversation();
    }

    /**
     * 获取所有会话未读消息数量
     * @return 所有会话的未读消息数量
     */
    public static int getAllUnReadMsgCount(){
        return JMessageClient.getAllUnReadMsgCount();
    }
    
    public static String getDraft(String conv) {
    	// Returns null when no draft has been stored for the conversation id.
    	return mDraftMap.get(conv);
    }
    
    public static void sendImage(String username, final File file) {

    	try {
    		// Creating the image message can throw, for example for a missing file. Any exception
    		// here is printed and nothing is sent.
    		Message message = JMessageClient.createSingleImageMessage(username, APP_KEY, file);
            message.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int i, String s) {
                	// The callback only logs the result code and description; no retry is made.
                	Log.e(TAG, "i="+i+"; s="+s);
                }
            });
            JMessageClient.sendMessage(message);
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }

    public static void sendText(String user, final String text) {
        Message textMsg = JMessageClient.createSingleTextMessage(user, APP_KEY, text);
        // A null message from the client ends the call after a warning, so sendMessage never
        // receives null.
        if (textMsg == null) {
        	Log.w(TAG, "createSingleTextMessage failed");
        	return;
        }
        
        textMsg.setOnSendCompleteCallback(new BasicCallback() {
            @Override
            public void gotResult(int status, String desc) {
            	Log.e(TAG, "sendText i="+status+"; s="+desc);
            }
        });
        JMessageClient.sendMessage(textMsg);
    }
    
    public static void sendTransCommand(String userName, String msg) {
    	JMessageClient.sendSingleTransCommand(userName, APP_KEY, msg, new BasicCallback() {
            @Override
            public void gotResult(int i, String s) {
            }
        });
    }
    
    public static void onUserLoggin(final IMUserInfo user) {
        RegisterOptionalUserInfo info = new RegisterOptionalUserInfo();
        info.setNickname(user.nickname);
        info.setAvatar(user.avatar);
        // Gender codes follow IMUserInfo: "f" gives female, "m" gives male, and anything else
        // gives unknown, including null or "F". This is because TextUtils.equals accepts null and
        // compares case-sensitively.
        if (TextUtils.equals(user.gender, "f")) {
        	info.setGender(UserInfo.Gender.female);
        }
        else {
        	if (TextUtils.equals(user.gender, "m"))
        		info.setGender(UserInfo.Gender.male);
        	else
        		info.setGender(UserInfo.Gender.unknown);
        }
        
        Log.e(TAG, "user.userId="+user.userId);
        // register and login are both asynchronous; login starts once register has returned,
        // whatever its result, since an existing user cannot register again. Their results are
        // only logged.
        JMessageClient.register(user.userId, user.password, info, new RequestCallback<List<DeviceInfo>>() {
            @Override
            public void gotResult(int i, String s, List<DeviceInfo> list) {
            	Log.e(TAG, "register i="+i+"; s="+s+"; list="+list);

                JMessageClient.login(user.userId, user.password, new RequestCallback<List<DeviceInfo>>(){
                    @Override
                    public void gotResult(int i, String s, List<DeviceInfo> list) {
                    	Log.e(TAG, "login i="+i+"; s="+s+"; list="+list);
                    }
                });
            }
        });
    }

    public static void onUserLoggout() {
        JMessageClient.logout();
    }
    
    public static void getUserInfo(String user) {
    	JMessageClient.getUserInfo(user, new GetUserInfoCallback(){
            @Override
            public void gotResult(int i, String s, UserInfo userInfo) {
            	// A null user info ends the callback. Otherwise fields are copied with gender
            	// mapped back to "f", "m" or "u", the inverse of onUserLoggin. Here userId comes
            	// from the user name, unlike the numeric ID used by IMConversation.getUserInfo.
            	if (userInfo == null) {
            		return;
            	}
            	IMUserInfo user = new IMUserInfo();
            	user.userId = userInfo.getUserName();
            	user.nickname = userInfo.getNickname();
            	user.avatar = userInfo.getAvatar();
            	if (userInfo.getGender() == UserInfo.Gender.female)
            		user.gender = "f";
            	else
            		if (userInfo.getGender() == UserInfo.Gender.male)
            			user.gender = "m";
            		else
            			user.gender = "u";
            }
        });
    }
}
