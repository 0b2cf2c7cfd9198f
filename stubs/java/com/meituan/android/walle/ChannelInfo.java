// Stand-in for Walle (com.meituan.android.walle, not served): a channel and its extra values.
package com.meituan.android.walle;

import java.util.Map;

public class ChannelInfo {

    private final String channel;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
