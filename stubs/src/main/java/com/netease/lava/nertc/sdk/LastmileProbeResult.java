/*
 * Stand-in for the RTC engine's network probe result.
 */
package com.netease.lava.nertc.sdk;

public class LastmileProbeResult {
    public int state;
    public long rtt;
    public LastmileProbeOneWayResult uplinkReport = new LastmileProbeOneWayResult();
    public LastmileProbeOneWayResult downlinkReport = new LastmileProbeOneWayResult();

    public static class LastmileProbeOneWayResult {
        public long packetLossRate;
        public long jitter;
        public long availableBandwidth;
    }
}
