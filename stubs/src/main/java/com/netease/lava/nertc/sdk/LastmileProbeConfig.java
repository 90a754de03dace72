/*
 * Stand-in for the RTC engine's network probe settings.
 */
package com.netease.lava.nertc.sdk;

public class LastmileProbeConfig {
    public boolean probeUplink;
    public boolean probeDownlink;
    public long expectedUplinkBitrate;
    public long expectedDownlinkBitrate;
}
