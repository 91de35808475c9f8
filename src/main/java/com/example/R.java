package com.example;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 0x7f050021;

    public static int mev_primary = 0x7f05004d;

    public static int mev_splash_background = 0x7f05004e;

    public static int white = 0x7f050069;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 0x7f070075;

    public static int ic_launcher_foreground = 0x7f070076;

    public static int img_mev_app_icon_v2_1786304691465 = 0x7f070078;

    public static int img_mev_logo_v2_1786304858104 = 0x7f070079;

    public static int mev_bg_login = 0x7f07007a;

    public static int ic_more_vert = 0x7f07007b;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0c0000;

    public static int ic_launcher_round = 0x7f0c0001;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f0e001c;
  }

  public static final class style {
    private style() {}

    public static int Theme_MevGestionale = 0x7f0f0116;

    public static int Theme_MevGestionale_Base = 0x7f0f0117;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 0x7f110000;

    public static int data_extraction_rules = 0x7f110001;

    public static int file_paths = 0x7f110002;
  }
}
