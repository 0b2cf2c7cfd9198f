// Stand-in for Tencent MTA analytics (com.tencent.stat, not served): an account to report.
package com.tencent.stat;

public class StatMultiAccount {

    public enum AccountType {
        UNDEFINED
    }

    private final AccountType type;
    private final String account;
    private long lastTimeSec;

    public StatMultiAccount(AccountType type, String account) {
        this.type = type;
        this.account = account;
    }

    public void setLastTimeSec(long lastTimeSec) {
        this.lastTimeSec = lastTimeSec;
    }

    @Override
    public String toString() {
        return type + ":" + account + "@" + lastTimeSec;
    }
}
