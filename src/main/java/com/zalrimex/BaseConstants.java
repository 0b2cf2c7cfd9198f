/*
 * Holds two static, reassignable base URLs for API hosts.
 */
package com.zalrimex;

public class BaseConstants
{
	public static String HOST_POPI 		= "http://apiv3.example";
	public static String HOST_POPI_TEST = "http://apidev.test.example";
}
