/*
 * Plain holder pairing an unread type with its count; both fields are public and can be changed
 * after construction.
 */
package cn.garbevan.smartask.reddot;

/**
 * 一种未读类型及其数量.
 */
public class UnreadTag {
    public String type;
    public int count;

    public UnreadTag(String type, int count) {
        this.type = type;
        this.count = count;
    }
}
