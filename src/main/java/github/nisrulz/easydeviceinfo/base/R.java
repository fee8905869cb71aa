package github.nisrulz.easydeviceinfo.base;

public final class R {

    public static final class color {
        public static final int colorAccent = 0x7f060033;
        public static final int colorPrimary = 0x7f060034;
        public static final int colorPrimaryDark = 0x7f060035;

        private color() { /* Empty */ }
    }

    public static final class dimen {
        // Dimension resources
        public static final int activity_horizontal_margin = 0x7f070054;
        public static final int activity_vertical_margin = 0x7f070055;

        private dimen() { /* Empty */ }
    }

    public static final class layout {
        public static final int activity_main = 0x7f0c0030;

        private layout() { /* Empty */ }
    }

    public static final class string {
        // String Resources
        public static final int app_name = 0x7f10003f;
        public static final int device_charging_via = 0x7f1000c5;
        public static final int device_type = 0x7f1000c6;
        public static final int network_type = 0x7f10018d;
        public static final int orientation = 0x7f10019d;
        public static final int phone_type = 0x7f1001b6;
        public static final int ringer_mode = 0x7f1001f1;

        private string() { /* Empty */ }
    }
}
