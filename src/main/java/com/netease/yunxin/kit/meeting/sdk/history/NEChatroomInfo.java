/*
 * Holds a room's chat record id together with its export permission state.
 */
package com.netease.yunxin.kit.meeting.sdk.history;

import java.io.Serializable;

public class NEChatroomInfo implements Serializable {
    public long chatroomId;

    public NEChatroomExportAccess exportAccess;
}
