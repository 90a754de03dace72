/*
 * Stand-in for the RTC engine's media relay settings: the source channel and the channels the
 * media is relayed to, by name.
 */
package com.netease.lava.nertc.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class NERtcChannelMediaRelayConfiguration {
    public static class ChannelInfo {
        public final String token;
        public final String channelName;
        public final long uid;

        public ChannelInfo(String token, String channelName, long uid) {
            this.token = token;
            this.channelName = channelName;
            this.uid = uid;
        }
    }

    public ChannelInfo sourceInfo;
    public final Map<String, ChannelInfo> destInfos = new LinkedHashMap<>();
}
