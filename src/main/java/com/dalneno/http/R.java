package com.dalneno.http;

public final class R {
    public static final class string {
        public static final int app_name = 2131755178;
    }

    public static final class layout {
        public static final int activity_main = 2131492933;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165259;
        public static final int activity_vertical_margin = 2131165260;
    }
}
