package com.ad.gdpr;

public final class R {

    public static final class id {
        public static final int gdpr_webview = 2131230817;
        public static final int gdpr_activity_text = 2131230816;
        public static final int accept_policy_button = 2131230727;
        public static final int back_policy_button = 2131230756;
        public static final int cancel_policy_button = 2131230769;

        public static final int SCROLLER_ID = 2131230724;
        public static final int activity_start = 2131230747;
    }
    public static final class string {
        public static final int gdpr_activity_text = 2131558453;
        public static final int agree_policy_button = 2131558439;
        public static final int back_policy_button = 2131558442;
        public static final int cancel_policy_button = 2131558445;
        public static final int ok_policy_button = 2131558458;
    }
    public static final class layout {
        public static final int activity_gdpr = 2131427356;
        public static final int activity_gdpr_full = 2131427357;
    }
}
