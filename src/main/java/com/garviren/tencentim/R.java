package com.garviren.tencentim;

/**
 * 常量ID类
 */
public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int xg_notification_audio_play = 2131165489;
        public static final int xg_notification_audio_stop = 2131165490;
        public static final int xg_notification_bg = 2131165491;
        public static final int xg_notification_date = 2131165492;
        public static final int xg_notification_icon = 2131165493;
        public static final int xg_notification_style_content = 2131165494;
        public static final int xg_notification_style_title = 2131165495;
        public static final int xg_root_view = 2131165496;
    }

    public static final class layout {
        private layout() {
        }

        public static final int xg_notification = 2131296351;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131492903;
    }
}
