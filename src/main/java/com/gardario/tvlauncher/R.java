package com.gardario.tvlauncher;

public final class R {
  private R() {}

  public static final class color {
    public static int colorPrimary = 0x7f060031;
    public static int iconBackground = 0x7f060069;
    public static int splashscreen_background = 0x7f0603b4;

    private color() {}
  }
  public static final class drawable {
    public static int __node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f080028;
    public static int __node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f080029;
    public static int __node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f08002a;
    public static int __node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f08002b;
    public static int __node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f08002c;
    public static int assets_defaultposter = 0x7f08007c;
    public static int assets_logo = 0x7f08007d;
    public static int ic_launcher_background = 0x7f0800ec;
    public static int rn_edit_text_material = 0x7f080191;
    public static int splash_screen = 0x7f080199;
    public static int startup_logo = 0x7f08019a;

    private drawable() {}
  }
  public static final class integer {
    public static int react_native_dev_server_port = 0x7f0b0047;

    private integer() {}
  }
  public static final class mipmap {
    public static int ic_launcher = 0x7f0f0000;
    public static int ic_launcher_foreground = 0x7f0f0001;
    public static int ic_launcher_round = 0x7f0f0002;

    private mipmap() {}
  }
  public static final class raw {
    public static int keep = 0x7f110000;

    private raw() {}
  }
  public static final class string {
    public static int app_name = 0x7f12001d;
    public static int react_native_dev_server_ip = 0x7f120122;

    private string() {}
  }
  public static final class style {
    public static int AppTheme = 0x7f13000d;
    public static int Theme_App_SplashScreen = 0x7f130280;

    private style() {}
  }
}
