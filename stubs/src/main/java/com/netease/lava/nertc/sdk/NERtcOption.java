/*
 * Stand-in for the RTC engine's start options.
 */
package com.netease.lava.nertc.sdk;

public class NERtcOption {
    public String logDir;
    public int logLevel;
    public NERtcServerAddresses serverAddresses;
}
