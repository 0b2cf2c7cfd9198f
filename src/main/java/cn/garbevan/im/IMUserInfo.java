package cn.garbevan.im;

public class IMUserInfo {
	
	public String userId;
	public String nickname;
	public String gender; //m: male, f: female, u: unknown
	public String avatar;

	/**
	 * Passed unchanged to the SDK register and login calls in onUserLoggin.
	 */
	public String password;
}
