package com.cymevo.m.widgets;

public final class R {

    public static final class layout {
        public static final int widgets_swiprefreshview_header = 0x7f09005b;

    }

    public static final class id {
        public static final int fl_inner = 0x7f070064;
        public static final int load_CtSimpleDraweView = 0x7f070094;
        public static final int none = 0x7f0700ac;
        public static final int title_TextView = 0x7f070120;

    }

    public static final class drawable {

        public static final int pull_to_refresh_p1 = 0x7f0600e7;
        public static final int pull_to_refresh_p2 = 0x7f0600e8;
        public static final int pull_to_refresh_p3 = 0x7f0600e9;
        public static final int pull_to_refresh_p4 = 0x7f0600ea;
        public static final int pull_to_refresh_p5 = 0x7f0600eb;
        public static final int pull_to_refresh_p6 = 0x7f0600ec;
        public static final int pull_to_refresh_p7 = 0x7f0600ed;
        public static final int pull_to_refresh_p8 = 0x7f0600ee;
        public static final int pull_to_refresh_p9 = 0x7f0600ef;

        public static final int widgets_pull_to_refresh = 0x7f0600f9;
    }
}
