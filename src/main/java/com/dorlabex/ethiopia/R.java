package com.dorlabex.ethiopia;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int telecoms_list = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int Intro1 = 2131099648;
        public static final int Intro2 = 2131099649;
        public static final int Intro3 = 2131099650;
        public static final int Intro4 = 2131099651;
        public static final int background = 2131099681;
        public static final int black = 2131099686;
        public static final int cameraBg = 2131099699;
        public static final int color_primary = 2131099704;
        public static final int color_primary2 = 2131099705;
        public static final int color_primary_dark = 2131099706;
        public static final int cream = 2131099718;
        public static final int gray = 2131099765;
        public static final int green = 2131099766;
        public static final int main_bg = 2131100182;
        public static final int white = 2131100418;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165265;
        public static final int activity_margin_4 = 2131165266;
        public static final int activity_vertical_margin = 2131165267;
        public static final int activity_vertical_margin_8 = 2131165268;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int balance = 2131230844;
        public static final int border = 2131230845;
        public static final int button_background = 2131230854;
        public static final int button_focused = 2131230855;
        public static final int button_press = 2131230856;
        public static final int callmeback = 2131230857;
        public static final int camera = 2131230858;
        public static final int contact = 2131230878;
        public static final int custom_thumb = 2131230879;
        public static final int custom_track = 2131230880;
        public static final int ic_launcher_background = 2131230895;
        public static final int ic_launcher_foreground = 2131230896;
        public static final int intro_1 = 2131230910;
        public static final int intro_2 = 2131230911;
        public static final int intro_3 = 2131230912;
        public static final int layout_bg = 2131230913;
        public static final int lightoff = 2131230914;
        public static final int lighton = 2131230915;
        public static final int ocr = 2131230988;
        public static final int qr_code = 2131230989;
        public static final int recharge = 2131230990;
        public static final int right_arrow = 2131230991;
        public static final int scan_corner_bottomleft = 2131230992;
        public static final int scan_corner_bottomright = 2131230993;
        public static final int scan_corner_topleft = 2131230994;
        public static final int scan_corner_topright = 2131230995;
        public static final int setting = 2131230996;
        public static final int sim1 = 2131230997;
        public static final int sim2 = 2131230998;
        public static final int solid_shape = 2131230999;
        public static final int spinner_drop = 2131231000;
        public static final int switch_thumb = 2131231001;
        public static final int telecomchooserbg = 2131231002;
        public static final int transfer = 2131231006;

        private drawable() {
        }
    }

    public static final class font {
        public static final int adwa = 2131296256;
        public static final int adwa_font = 2131296257;

        private font() {
        }
    }

    public static final class id {
        public static final int about_us = 2131361806;
        public static final int adViewBannerNormalCardScanner = 2131361863;
        public static final int adViewBannerQRCodeScanner = 2131361864;
        public static final int adViewCallMeBack = 2131361865;
        public static final int adViewCallMeBackTop = 2131361866;
        public static final int adViewMain = 2131361867;
        public static final int adViewRecharge = 2131361868;
        public static final int adViewRechargeTop = 2131361869;
        public static final int adViewTransfer = 2131361870;
        public static final int adViewTransferTop = 2131361871;
        public static final int appbar_layout = 2131361884;
        public static final int balance_layout = 2131361894;
        public static final int bottom_right = 2131361902;
        public static final int call_me_back_layout = 2131361916;
        public static final int callmebackIcon = 2131361917;
        public static final int checkboxlayout = 2131361929;
        public static final int currentDate = 2131361951;
        public static final int customerService = 2131361955;
        public static final int ethiotelcom = 2131362001;
        public static final int getContactList2 = 2131362022;
        public static final int getContactsList = 2131362023;
        public static final int getContactsList2 = 2131362024;
        public static final int graphicOverlay = 2131362030;
        public static final int how_much_money = 2131362040;
        public static final int hsv = 2131362041;
        public static final int hsv_qr = 2131362042;
        public static final int imageView = 2131362050;
        public static final int imageView4 = 2131362051;
        public static final int imgTopLeft = 2131362052;
        public static final int ocr_appbar_layout = 2131362155;
        public static final int ocr_icon = 2131362156;
        public static final int phoneNumberInput = 2131362188;
        public static final int popup_menu = 2131362190;
        public static final int preview = 2131362194;
        public static final int qr_code_reader = 2131362197;
        public static final int qr_code_view = 2131362198;
        public static final int qr_scanner_camera = 2131362199;
        public static final int qrcode_icon = 2131362200;
        public static final int rate_app = 2131362202;
        public static final int read_text = 2131362204;
        public static final int rechargeIcon = 2131362205;
        public static final int recharge_account_btn = 2131362206;
        public static final int recharge_activity_main = 2131362207;
        public static final int recharge_layout = 2131362208;
        public static final int safaricom = 2131362218;
        public static final int send_request = 2131362242;
        public static final int share = 2131362243;
        public static final int share_app = 2131362244;
        public static final int shareorfill = 2131362247;
        public static final int sim_telecom_layout = 2131362252;
        public static final int status_message = 2131362281;
        public static final int switchSim = 2131362287;
        public static final int telecom_service_chooser = 2131362302;
        public static final int textView2 = 2131362310;
        public static final int text_value = 2131362314;
        public static final int toolbar = 2131362326;
        public static final int topLayout = 2131362328;
        public static final int transferIcon = 2131362331;
        public static final int transferLayout = 2131362332;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131558428;
        public static final int activity_qrscanner = 2131558429;
        public static final int activity_recharge = 2131558430;
        public static final int call_me_back = 2131558434;
        public static final int fragment_intro_1 = 2131558454;
        public static final int fragment_intro_2 = 2131558455;
        public static final int fragment_intro_3 = 2131558456;
        public static final int ocr_capture = 2131558517;
        public static final int transfer_money = 2131558523;

        private layout() {
        }
    }

    public static final class menu {
        public static final int main_menu = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131755008;
        public static final int ic_launcher_foreground = 2131755009;
        public static final int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int amount_to_transfer = 2131886107;
        public static final int app_name = 2131886109;
        public static final int auto_focus = 2131886111;
        public static final int call_me_back_bottom = 2131886118;
        public static final int call_me_back_top = 2131886119;
        public static final int callme_back = 2131886120;
        public static final int capture_text_camera = 2131886121;
        public static final int capturing_numbers = 2131886122;
        public static final int hello_blank_fragment = 2131886156;
        public static final int hint = 2131886158;
        public static final int hint_safi = 2131886159;
        public static final int low_storage_error = 2131886172;
        public static final int main_page = 2131886189;
        public static final int no_camera_permission = 2131886277;
        public static final int ocr = 2131886281;
        public static final int ocr_error = 2131886282;
        public static final int ocr_failure = 2131886283;
        public static final int ocr_header = 2131886284;
        public static final int ocr_success = 2131886285;
        public static final int ok = 2131886293;
        public static final int only_for_qr_code = 2131886294;
        public static final int permission_camera_rationale = 2131886300;
        public static final int phone_number_to_request = 2131886301;
        public static final int phone_number_to_transfer = 2131886302;
        public static final int put_the_card_number_here = 2131886303;
        public static final int qr_scanner = 2131886304;
        public static final int read_from_camera_label = 2131886305;
        public static final int read_text2 = 2131886306;
        public static final int recharge = 2131886307;
        public static final int recharge_bottom = 2131886308;
        public static final int recharge_top = 2131886309;
        public static final int request_call_back = 2131886310;
        public static final int retry = 2131886311;
        public static final int scan_normal_card = 2131886319;
        public static final int select_contact = 2131886324;
        public static final int share_app_via = 2131886325;
        public static final int transfer_amount = 2131886330;
        public static final int transfer_bottom = 2131886331;
        public static final int transfer_money = 2131886332;
        public static final int transfer_money_title = 2131886333;
        public static final int transfer_top = 2131886334;
        public static final int unable_use_torch = 2131886335;
        public static final int use_flash = 2131886336;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_SafaricomEthiopia = 2131952248;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082689;

        private xml() {
        }
    }
}
