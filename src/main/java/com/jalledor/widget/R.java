package com.jalledor.widget;

public final class R {

    public static final class attr {
        public static final int stuv_text = 2130772378;
        public static final int stuv_thumb = 2130772379;
        public static final int stuv_track = 2130772380;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296285;
        public static final int activity_vertical_margin = 2131296342;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837636;
        public static final int jalledor_bg = 2130837660;
        public static final int jalledor_thumb = 2130837661;
    }

    public static final class id {
        public static final int slider_bg = 2131624223;
        public static final int slider_label = 2131624224;
        public static final int slider_seekbar = 2131624225;
    }

    public static final class layout {
        public static final int jalledor_lt = 2130968718;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361812;
        public static final int AppTheme = 2131361969;
    }

    public static final class string {
        public static final int action_settings = 2131231035;
        public static final int app_name = 2131230781;
        public static final int hello_world = 2131231081;
        public static final int jalledor_label = 2131231141;
        public static final int jalledor_label_default = 2131231142;
    }

    public static final class styleable {
        public static final int JalleDorView_stuv_text = 0;
        public static final int JalleDorView_stuv_thumb = 1;
        public static final int JalleDorView_stuv_track = 2;
        public static final int[] JalleDorView = {R.attr.stuv_text, R.attr.stuv_thumb, R.attr.stuv_track};
    }
}
