package store.q05.remote;

/**
 * Wrapper class for Android resources.
 */
public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static int car_bg = 0x7f060000;

    public static int ic_car_ac = 0x7f060007;

    public static int ic_car_battery = 0x7f060008;

    public static int ic_car_charge_port = 0x7f060009;

    public static int ic_car_climate = 0x7f06000a;

    public static int ic_car_cooling = 0x7f06000b;

    public static int ic_car_defrost = 0x7f06000c;

    public static int ic_car_engine_start = 0x7f06000d;

    public static int ic_car_engine_stop = 0x7f06000e;

    public static int ic_car_frunk = 0x7f06000f;

    public static int ic_car_heating = 0x7f060010;

    public static int ic_car_honk = 0x7f060011;

    public static int ic_car_lights = 0x7f060012;

    public static int ic_car_locate = 0x7f060013;

    public static int ic_car_lock = 0x7f060014;

    public static int ic_car_low_battery = 0x7f060015;

    public static int ic_car_refresh = 0x7f060016;

    public static int ic_car_remote = 0x7f060017;

    public static int ic_car_scanner = 0x7f060018;

    public static int ic_car_seat_heat = 0x7f060019;

    public static int ic_car_status = 0x7f06001a;

    public static int ic_car_sunshade = 0x7f06001b;

    public static int ic_car_tip = 0x7f06001c;

    public static int ic_car_trunk = 0x7f06001d;

    public static int ic_car_unlock = 0x7f06001e;

    public static int ic_car_window = 0x7f06001f;

    public static int ic_launcher_background = 0x7f060020;

    public static int ic_launcher_foreground = 0x7f060021;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 0x7f0a0000;

    public static int ic_launcher_round = 0x7f0a0001;
  }

  public static final class string {
    private string() {
    }

    public static int app_name = 0x7f0c0001;

    public static int cancel_invite = 0x7f0c000d;

    public static int car_agent_empty = 0x7f0c000e;

    public static int car_busy_hint = 0x7f0c000f;

    public static int car_controls_empty = 0x7f0c0010;

    public static int car_controls_title = 0x7f0c0011;

    public static int car_history_title = 0x7f0c0012;

    public static int car_idle_hint = 0x7f0c0013;

    public static int car_members_note = 0x7f0c0014;

    public static int car_no_vehicle = 0x7f0c0015;

    public static int car_oem_note = 0x7f0c0016;

    public static int car_open_control = 0x7f0c0017;

    public static int car_pair_cta = 0x7f0c0018;

    public static int car_quick_title = 0x7f0c0019;

    public static int car_stat_12v = 0x7f0c001a;

    public static int car_stat_charge = 0x7f0c001b;

    public static int car_stat_hv = 0x7f0c001c;

    public static int car_stat_range = 0x7f0c001d;

    public static int car_title = 0x7f0c001e;

    public static int car_update_note = 0x7f0c001f;

    public static int error_generic = 0x7f0c0047;

    public static int error_invalid_phone = 0x7f0c0048;

    public static int error_rate_limit = 0x7f0c0049;

    public static int gcm_defaultSenderId = 0x7f0c004b;

    public static int google_api_key = 0x7f0c004c;

    public static int google_app_id = 0x7f0c004d;

    public static int google_crash_reporting_api_key = 0x7f0c004e;

    public static int google_storage_bucket = 0x7f0c004f;

    public static int invite_driver = 0x7f0c0052;

    public static int login_get_code = 0x7f0c0053;

    public static int login_phone_hint = 0x7f0c0054;

    public static int login_subtitle = 0x7f0c0055;

    public static int login_title = 0x7f0c0056;

    public static int main_logout = 0x7f0c0058;

    public static int main_placeholder = 0x7f0c0059;

    public static int members_title = 0x7f0c005a;

    public static int otp_confirm = 0x7f0c005f;

    public static int otp_hint = 0x7f0c0060;

    public static int otp_resend = 0x7f0c0061;

    public static int otp_subtitle = 0x7f0c0062;

    public static int otp_title = 0x7f0c0063;

    public static int otp_wrong_code = 0x7f0c0064;

    public static int pair_action = 0x7f0c0065;

    public static int pair_code_attempts = 0x7f0c0066;

    public static int pair_code_expired = 0x7f0c0067;

    public static int pair_code_not_found = 0x7f0c0068;

    public static int pair_hint = 0x7f0c0069;

    public static int pair_legacy_hint = 0x7f0c006a;

    public static int pair_needs_invite = 0x7f0c006b;

    public static int pair_title = 0x7f0c006c;

    public static int project_id = 0x7f0c006d;

    public static int revoke_member = 0x7f0c0070;

    public static int transfer_needs_car_confirmation = 0x7f0c0087;

    public static int transfer_owner = 0x7f0c0088;
  }

  public static final class style {
    private style() {
    }

    public static int Theme_ChanganRc = 0x7f0d0008;
  }

  public static final class xml {
    private xml() {
    }

    public static int backup_rules = 0x7f0f0000;

    public static int data_extraction_rules = 0x7f0f0001;

    public static int file_paths = 0x7f0f0002;
  }
}
