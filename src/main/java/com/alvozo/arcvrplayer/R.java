package com.alvozo.arcvrplayer;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int urls = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int black = 2131099703;
        public static final int blue = 2131099704;
        public static final int fm_solid = 2131099745;
        public static final int gray = 2131099748;
        public static final int green = 2131099749;
        public static final int lightgray = 2131099756;
        public static final int red = 2131099839;
        public static final int solid_blue = 2131099849;
        public static final int solid_green = 2131099850;
        public static final int solid_red = 2131099851;
        public static final int solid_yellow = 2131099852;
        public static final int title_bg = 2131099864;
        public static final int white = 2131099869;
        public static final int yellow = 2131099870;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bgl = 2131230850;
        public static final int face_off = 2131230926;
        public static final int face_on = 2131230927;
        public static final int gyroscope_selector = 2131230965;
        public static final int ic_close = 2131231013;
        public static final int ic_gyroscope = 2131231032;
        public static final int ic_gyroscope_unchecked = 2131231033;
        public static final int ic_launcher = 2131231043;
        public static final int ic_pause = 2131231078;
        public static final int ic_play = 2131231083;
        public static final int ic_vr = 2131231121;
        public static final int ic_vr_unchecked = 2131231122;
        public static final int icon = 2131231130;
        public static final int play_selector = 2131231281;
        public static final int screen_background_black = 2131231319;
        public static final int translucent_background = 2131231376;
        public static final int transparent_background = 2131231377;
        public static final int vr_selector = 2131231390;

        private drawable() {
        }
    }

    public static final class id {
        public static final int MainLayout = 2131361802;
        public static final int bottom1 = 2131361890;
        public static final int bottom2 = 2131361891;
        public static final int but_control = 2131361912;
        public static final int but_mode = 2131361913;
        public static final int but_play_pause = 2131361914;
        public static final int but_stop = 2131361915;
        public static final int metadata = 2131362339;
        public static final int scale = 2131362561;
        public static final int seekBar = 2131362587;
        public static final int status = 2131362670;
        public static final int textureView = 2131362772;
        public static final int time1 = 2131362779;
        public static final int time2 = 2131362780;
        public static final int top1 = 2131362807;

        private id() {
        }
    }

    public static final class layout {
        public static final int streamingplayer = 2131558781;

        private layout() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131755049;
        public static final int app_name = 2131755051;
        public static final int bandlevel = 2131755053;
        public static final int check = 2131755084;
        public static final int enableeq = 2131755095;
        public static final int exitaudiofx = 2131755096;
        public static final int mode_cinema = 2131755122;
        public static final int mode_cinema_3d = 2131755123;
        public static final int mode_gyro_3d = 2131755124;
        public static final int mode_touch_vr = 2131755125;
        public static final int presets = 2131755157;
        public static final int rotation = 2131755169;
        public static final int setting = 2131755171;
        public static final int spinner_1_color_prompt = 2131755173;
        public static final int spinner_1_preset_type = 2131755174;
        public static final int stereowidening = 2131755210;
        public static final int str_cancel = 2131755211;
        public static final int str_invalid_url = 2131755212;
        public static final int str_ok = 2131755213;
        public static final int str_open = 2131755214;
        public static final int volum = 2131755224;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820550;
        public static final int AppTheme = 2131820551;

        private style() {
        }
    }
}
