package com.kwai.allin.ad;

public final class R {
    private R() {

    }

    public static final class drawable {
        private drawable() {

        }

        public static final int ad_kwai_btn_bg = 2131099731;
        public static final int ad_kwai_icon_close = 2131099732;
        public static final int ad_kwai_icon_tips = 2131099733;
        public static final int ad_kwai_tip_bg = 2131099734;
        public static final int allin_ad_splash = 2131099735;
    }

    public static final class id {
        private id() {

        }

        public static final int close_btn = 2131165241;
        public static final int tv_dialog_message = 2131165369;
        public static final int tv_dialog_ok = 2131165370;
        public static final int tv_dialog_title = 2131165371;
        public static final int login_container = 2131165287;
    }

    public static final class layout {
        private layout() {

        }

        public static final int ad_kwai_simple_tip = 2131296286;
    }

    public static final class string {
        private string() {

        }

        public static final int guaranteed_play_tip_ok = 2131492930;
        public static final int guaranteed_play_tip_title = 2131492931;
        public static final int guaranteed_play_tip_context = 2131492929;
    }
}
