package android.cortado.com.resources;

/**
 * Auto generated R-file of the Generic Resources.
 */

public final class R {
    public static final class drawable {
        public static final int app_icon=0x7f080059;
        public static final int icon_status_bar=0x7f080075;
    }
    public static final class style {
        public static final int Cortado_Material_Light_Dialog_Alert=0x7f0e00a2;
    }

    public static final class string {
        public static final int app_ok=0x7f0d0024;
        public static final int error_title=0x7f0d003f;
        public static final int version=0x7f0d00a9;
        public static final int app_close=0x7f0d0022;
    }
    public static final class color {
        public static final int color_dark_gray=0x7f060039;
        public static final int color_light_gray=0x7f06003d;
        public static final int color_edit_text_default=0x7f06003a;
        public static final int color_primary=0x7f06003f;
        public static final int color_edit_text_focused=0x7f06003c;
        public static final int color_edit_text_disabled=0x7f06003b;
        public static final int color_primary_dark=0x7f060040;
        public static final int color_separator=0x7f060041;
        public static final int color_medium_gray=0x7f06003e;
    }
}
