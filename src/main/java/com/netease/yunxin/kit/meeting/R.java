package com.netease.yunxin.kit.meeting;

public final class R {
  private R() {}

  public static final class xml {
    private xml() {}

    public static int filepaths = 2131886082;
  }
}
