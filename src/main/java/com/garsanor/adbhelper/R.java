package com.garsanor.adbhelper;

public final class R {
    private R() {
    }

    public static final class color {
        public static int bg;
        public static int ic_launcher_background;

        static {
            bg = 0x7f010000;
            ic_launcher_background = 0x7f010001;
        }

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground;
        public static int ic_notify;

        static {
            ic_launcher_foreground = 0x7f020000;
            ic_notify = 0x7f020001;
        }

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher;
        public static int ic_launcher_round;

        static {
            ic_launcher = 0x7f030000;
            ic_launcher_round = 0x7f030001;
        }

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name;

        static {
            app_name = 0x7f040000;
        }

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme;

        static {
            AppTheme = 0x7f050000;
        }

        private style() {
        }
    }
}
