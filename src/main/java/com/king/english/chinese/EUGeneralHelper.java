package com.king.english.chinese;

/**
 * The app's settings: server addresses, ad and purchase ids, asset paths, limits and screen flags.
 */
public class EUGeneralHelper {

    // The one base-address setting: the app's backend and the translation API are both reached
    // under it, on this machine.
    public static String server_host = "127.0.0.1:8765";
    public static String server_base_url = "http://" + server_host;

    public static String inapp_list_url = server_base_url + "/api/inapp_list";
    public static String get_rapid_key_url = server_base_url + "/api/get_rapid_key";
    public static String rapid_count_register_url = server_base_url + "/api/rapid_count_register";
    public static String rapid_translator_base_url = server_base_url + "/translate";

    public static String rapid_header_host_key = "X-RapidAPI-Host";
    public static String rapid_header_api_key = "X-RapidAPI-Key";
    public static String rapid_host_value = server_host;

    public static String ad_mob_banner_ad_id = "banner-translator";
    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";

    public static String app_font_path = "fonts/app_font.ttf";
    public static String helvetica_font_path = "fonts/helvetica.ttf";
    public static String helvetica_font_path_medium = "fonts/helvetica_medium.ttf";
    public static String helvetica_font_path_bold = "fonts/helvetica_bold.ttf";

    public static int default_max_character_translate = 1000;
    public static String error_field_require = "This field is required";

    public static boolean is_show_open_ad = false;
    public static boolean is_come_from_translator = false;
    public static boolean is_come_from_home = false;
}
