package com.assaabloy.mobilekeys.api;

public final class R {
    private R() {}

    public static final class anim {
        public static final int com_mixpanel_android_fade_in = 0x7f010018;
        public static final int com_mixpanel_android_fade_out = 0x7f010019;

        private anim() {}
    }
    public static final class drawable {
        public static final int com_mixpanel_android_close_new = 0x7f080083;
        public static final int com_mixpanel_android_logo = 0x7f080084;
        public static final int com_mixpanel_android_mini_inapp_rounded = 0x7f080085;

        private drawable() {}
    }
    public static final class id {
        public static final int auto = 0x7f0a0051;
        public static final int com_mixpanel_android_button_exit_wrapper = 0x7f0a0079;
        public static final int com_mixpanel_android_image_close = 0x7f0a007a;
        public static final int com_mixpanel_android_notification_bottom_wrapper = 0x7f0a007b;
        public static final int com_mixpanel_android_notification_button = 0x7f0a007c;
        public static final int com_mixpanel_android_notification_gradient = 0x7f0a007d;
        public static final int com_mixpanel_android_notification_image = 0x7f0a007e;
        public static final int com_mixpanel_android_notification_subtext = 0x7f0a0080;
        public static final int com_mixpanel_android_notification_title = 0x7f0a0081;
        public static final int none = 0x7f0a0155;
        public static final int standard = 0x7f0a01bd;

        private id() {}
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f0b0008;

        private integer() {}
    }
    public static final class layout {
        public static final int com_mixpanel_android_activity_notification_full = 0x7f0d0026;
        public static final int com_mixpanel_android_activity_notification_mini = 0x7f0d0027;

        private layout() {}
    }
    public static final class string {
        public static final int networkreaderscheme = 0x7f1000b1;
        public static final int com_mixpanel_android_close = 0x7f10003c;
        public static final int com_mixpanel_android_done = 0x7f10003d;
        public static final int com_mixpanel_android_notification_image = 0x7f10003e;
        public static final int common_google_play_services_unknown_issue = 0x7f10003f;
        public static final int seos_hce_aid_description = 0x7f1000e0;
        public static final int seos_hce_description = 0x7f1000e1;

        private string() {}
    }
    public static final class xml {
        public static final int seos_hce_service = 0x7f130003;
        public static final int seos_mobile_sdk_backup_rules = 0x7f130004;

        private xml() {}
    }
}
