package com.lorvevia.library;

public final class R {
    public static final class attr {
        public static final int scalableType = 2130772408;
    }

    public static final class color {
        public static final int colorAccent = 2131623994;
        public static final int colorPrimary = 2131623995;
        public static final int colorPrimaryDark = 2131623996;
    }

    public static final class id {
        public static final int center = 2131755083;
        public static final int centerBottom = 2131755114;
        public static final int centerBottomCrop = 2131755115;
        public static final int centerCrop = 2131755116;
        public static final int centerInside = 2131755117;
        public static final int centerTop = 2131755118;
        public static final int centerTopCrop = 2131755119;
        public static final int endInside = 2131755120;
        public static final int fitCenter = 2131755121;
        public static final int fitEnd = 2131755122;
        public static final int fitStart = 2131755123;
        public static final int fitXY = 2131755124;
        public static final int leftBottom = 2131755125;
        public static final int leftBottomCrop = 2131755126;
        public static final int leftCenter = 2131755127;
        public static final int leftCenterCrop = 2131755128;
        public static final int leftTop = 2131755129;
        public static final int leftTopCrop = 2131755130;
        public static final int none = 2131755051;
        public static final int rightBottom = 2131755131;
        public static final int rightBottomCrop = 2131755132;
        public static final int rightCenter = 2131755133;
        public static final int rightCenterCrop = 2131755134;
        public static final int rightTop = 2131755135;
        public static final int rightTopCrop = 2131755136;
        public static final int startInside = 2131755137;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903040;
        public static final int ic_launcher_round = 2130903041;
    }

    public static final class styleable {
        public static final int[] scaleStyle = {2130772408};
        public static final int scaleStyle_scalableType = 0;
    }
}
