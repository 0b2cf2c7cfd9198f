/*
 * Names the statistics event keys. Each group of keys belongs to one feature area. The string
 * value, not the constant's name, is what code passes on, so renaming a constant leaves the
 * reported key unchanged, while editing a value changes it.
 */
package com.zalrimex.stat;

public class StatConstants {
    // question
    public static final String KEY_QUESTION_FROM = "QUESTION_DETAIL";
    public static final String KEY_QUESTION_ANSWER = "QUESTION_ANSWER";
    public static final String KEY_QUESTION_REPLY = "QUESTION_REPLY";
    public static final String KEY_QUESTION_LAUNCH = "QUESTION_LAUNCH";
    public static final String KEY_QUESTION_PUBLISH = "QUESTION_PUBLISH";
    public static final String KEY_QUESTION_DELETE = "QUESTION_DELETE";
    public static final String KEY_QUESTION_FORBID = "QUESTION_FORBID";
    // search
    public static final String KEY_SEARCH_KEYWORD = "SEARCH_KEYWORD";
    // own url
    public static final String KEY_OWNURL_SHARE = "OWNURL_SHARE";
    // topic
    public static final String KEY_TOPIC_DETAIL_FROM = "TOPIC_DETAIL_FROM";
    public static final String KEY_TOPIC_PRAISE = "TOPIC_PRAISE";
    public static final String KEY_TOPIC_SHARE = "TOPIC_SHARE";
    public static final String KEY_TOPIC_DELETE = "TOPIC_DELETE";
    public static final String KEY_TOPIC_REPORT = "TOPIC_REPORT";
    // discovery
    public static final String KEY_DISCOVERY_ACTION = "DISCOVERY_ACTION";
    // setting
    public static final String KEY_SETTING_ACTION = "SETTING_ACTION";
    // about us
    public static final String KEY_ABOUTUS_ACTION = "ABOUTUS_ACTION";
    // profile
    public static final String KEY_PROFILE_ACTION = "PROFILE_ACTION";
    /**
     * The reported value is PROFILE_DETAIL even though the constant ends in FROM, just as
     * KEY_QUESTION_FROM carries QUESTION_DETAIL.
     */
    public static final String KEY_PROFILE_FROM = "PROFILE_DETAIL";
    // follow
    public static final String KEY_FOLLOW_CLICK = "FOLLOW_CLICK";
}
