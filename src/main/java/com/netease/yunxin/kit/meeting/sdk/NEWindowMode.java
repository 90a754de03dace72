/*
 * Window modes carry explicit state numbers from 1, which differ from their ordinals.
 */
package com.netease.yunxin.kit.meeting.sdk;

/** 会议默认窗口模式 */
public enum NEWindowMode {
  normal(1),
  whiteBoard(2);

  private final int state;

  NEWindowMode(int state) {
    this.state = state;
  }

  public int getState() {
    return state;
  }
}
