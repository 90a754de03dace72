package com.example.uni_plugin_file_chooser;

public final class R {
  private R() {
  }

  public static final class layout {
    public static int activity_choose_file = 2131427356;

    public static int activity_test = 2131427357;

    private layout() {
    }
  }

  public static final class id {
    public static int tv_1 = 2131231321;

    private id() {
    }
  }
}
