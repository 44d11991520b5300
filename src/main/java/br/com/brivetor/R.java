package br.com.brivetor;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131165215;

    public static int ic_launcher_foreground = 2131165216;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131427328;

    public static int ic_launcher_round = 2131427329;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 2131558403;

    public static int app_tagline = 2131558404;

    public static int create_profile_title = 2131558433;

    public static int default_web_client_id = 2131558436;

    public static int discovery_empty_desc = 2131558437;

    public static int discovery_empty_title = 2131558438;

    public static int gcm_defaultSenderId = 2131558444;

    public static int google_api_key = 2131558445;

    public static int google_app_id = 2131558446;

    public static int google_crash_reporting_api_key = 2131558447;

    public static int google_storage_bucket = 2131558448;

    public static int login_title = 2131558451;

    public static int match_subtitle = 2131558508;

    public static int match_title = 2131558509;

    public static int project_id = 2131558528;

    public static int voice_note_recording = 2131558529;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_ELO = 2131623944;

    private style() {
    }
  }
}
