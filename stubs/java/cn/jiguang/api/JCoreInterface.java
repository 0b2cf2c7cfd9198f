// Stand-in for the JMessage IM SDK (cn.jpush.im, not served; needs JPush's service): the server's report time is this machine's clock.
package cn.jiguang.api;

public class JCoreInterface {

    /** Seconds since the epoch. */
    public static long getReportTime() {
        return System.currentTimeMillis() / 1000L;
    }
}
