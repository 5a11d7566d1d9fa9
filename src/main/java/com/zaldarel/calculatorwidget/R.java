package com.zaldarel.calculatorwidget;

public final class R {
    public static final class array {
        public static final int all_buttons_codes=0x7f010000;
        public static final int button_ids=0x7f010001;
        public static final int operators=0x7f010002;
        public static final int sep_spinner_values=0x7f010003;
    }
    public static final class attr {
        public static final int bar_length=0x7f020000;
        public static final int bar_orientation_horizontal=0x7f020001;
        public static final int bar_pointer_halo_radius=0x7f020002;
        public static final int bar_pointer_radius=0x7f020003;
        public static final int bar_thickness=0x7f020004;
        public static final int color_center_halo_radius=0x7f020005;
        public static final int color_center_radius=0x7f020006;
        public static final int color_pointer_halo_radius=0x7f020007;
        public static final int color_pointer_radius=0x7f020008;
        public static final int color_wheel_radius=0x7f020009;
        public static final int color_wheel_thickness=0x7f02000a;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f030000;
        public static final int activity_vertical_margin=0x7f030001;
        public static final int bar_length=0x7f030002;
        public static final int bar_pointer_halo_radius=0x7f030003;
        public static final int bar_pointer_radius=0x7f030004;
        public static final int bar_thickness=0x7f030005;
        public static final int color_center_halo_radius=0x7f030006;
        public static final int color_center_radius=0x7f030007;
        public static final int color_pointer_halo_radius=0x7f030008;
        public static final int color_pointer_radius=0x7f030009;
        public static final int color_wheel_radius=0x7f03000a;
        public static final int color_wheel_thickness=0x7f03000b;
        public static final int eight_dp=0x7f03000c;
        public static final int four_dp=0x7f03000d;
        public static final int one_dp=0x7f03000e;
        public static final int sixteen_dp=0x7f03000f;
        public static final int thirty_dp=0x7f030010;
        public static final int two_dp=0x7f030011;
    }
    public static final class drawable {
        public static final int calc1=0x7f040000;
        public static final int cross=0x7f040001;
        public static final int ic_action_overflow=0x7f040002;
        public static final int ic_launcher=0x7f040003;
        public static final int purple_icon=0x7f040004;
        public static final int tick=0x7f040005;
    }
    public static final class id {
        public static final int button_0=0x7f050000;
        public static final int button_1=0x7f050001;
        public static final int button_2=0x7f050002;
        public static final int button_3=0x7f050003;
        public static final int button_4=0x7f050004;
        public static final int button_5=0x7f050005;
        public static final int button_6=0x7f050006;
        public static final int button_7=0x7f050007;
        public static final int button_8=0x7f050008;
        public static final int button_9=0x7f050009;
        public static final int button_ac=0x7f05000a;
        public static final int button_decimal_point=0x7f05000b;
        public static final int button_del=0x7f05000c;
        public static final int button_divide=0x7f05000d;
        public static final int button_equals=0x7f05000e;
        public static final int button_left_bracket=0x7f05000f;
        public static final int button_m_plus=0x7f050010;
        public static final int button_mc=0x7f050011;
        public static final int button_minus=0x7f050012;
        public static final int button_mr=0x7f050013;
        public static final int button_multiply=0x7f050014;
        public static final int button_percent=0x7f050015;
        public static final int button_plus=0x7f050016;
        public static final int button_right_bracket=0x7f050017;
        public static final int color_picker_title=0x7f050018;
        public static final int display_color_patch=0x7f050019;
        public static final int display_color_text=0x7f05001a;
        public static final int display_linear1=0x7f05001b;
        public static final int display_linear2=0x7f05001c;
        public static final int imageCross=0x7f05001d;
        public static final int imageTick=0x7f05001e;
        public static final int imageView1=0x7f05001f;
        public static final int keyboard_color_patch=0x7f050020;
        public static final int keyboard_color_text=0x7f050021;
        public static final int main_display=0x7f050022;
        public static final int main_menu_cross=0x7f050023;
        public static final int main_menu_tick=0x7f050024;
        public static final int picker=0x7f050025;
        public static final int scrollView1=0x7f050026;
        public static final int sep_spinner=0x7f050027;
        public static final int sep_title=0x7f050028;
        public static final int svbar=0x7f050029;
        public static final int textView=0x7f05002a;
        public static final int textView1=0x7f05002b;
        public static final int textView2=0x7f05002c;
        public static final int textView3=0x7f05002d;
        public static final int textView4=0x7f05002e;
        public static final int textView77=0x7f05002f;
        public static final int textView78=0x7f050030;
        public static final int textView9=0x7f050031;
        public static final int text_color_patch=0x7f050032;
        public static final int text_color_text=0x7f050033;
        public static final int textsize_char=0x7f050034;
        public static final int textsize_large=0x7f050035;
        public static final int textsize_seekbar=0x7f050036;
        public static final int textsize_small=0x7f050037;
        public static final int textsizetitle=0x7f050038;
        public static final int transparency_seekbar=0x7f050039;
        public static final int transparency_text_seekbar=0x7f05003a;
        public static final int upper_display_left=0x7f05003b;
        public static final int upper_display_right=0x7f05003c;
        public static final int valuebar=0x7f05003d;
    }
    public static final class integer {
        public static final int one=0x7f060000;
        public static final int seekbar_max=0x7f060001;
    }
    public static final class layout {
        public static final int color_picker_layout=0x7f070000;
        public static final int main_layout=0x7f070001;
        public static final int widget_main=0x7f070002;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int _0=0x7f090000;
        public static final int _4=0x7f090001;
        public static final int ac=0x7f090002;
        public static final int action_settings=0x7f090003;
        public static final int app_name=0x7f090004;
        public static final int cancel=0x7f090005;
        public static final int dec_pt=0x7f090006;
        public static final int del=0x7f090007;
        public static final int display_color=0x7f090008;
        public static final int divide=0x7f090009;
        public static final int eight=0x7f09000a;
        public static final int equals=0x7f09000b;
        public static final int five=0x7f09000c;
        public static final int four=0x7f09000d;
        public static final int hello_world=0x7f09000e;
        public static final int key_color=0x7f09000f;
        public static final int large=0x7f090010;
        public static final int left_bracket=0x7f090011;
        public static final int m_0=0x7f090012;
        public static final int m_plus_button_text=0x7f090013;
        public static final int mc=0x7f090014;
        public static final int minus_sign=0x7f090015;
        public static final int mr=0x7f090016;
        public static final int multiple_space_1=0x7f090017;
        public static final int multiply=0x7f090018;
        public static final int nine=0x7f090019;
        public static final int one=0x7f09001a;
        public static final int opaque=0x7f09001b;
        public static final int percent_text=0x7f09001c;
        public static final int plus=0x7f09001d;
        public static final int right_bracket=0x7f09001e;
        public static final int save=0x7f09001f;
        public static final int settings=0x7f090020;
        public static final int settings_menu=0x7f090021;
        public static final int seven=0x7f090022;
        public static final int six=0x7f090023;
        public static final int small=0x7f090024;
        public static final int text_color=0x7f090025;
        public static final int text_size=0x7f090026;
        public static final int textsize=0x7f090027;
        public static final int three=0x7f090028;
        public static final int three_dashes=0x7f090029;
        public static final int transparency=0x7f09002a;
        public static final int transparent=0x7f09002b;
        public static final int two=0x7f09002c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
    }
    public static final class styleable {
        public static final int[] ColorBars={
            0x7f020000, 0x7f020001, 0x7f020002, 0x7f020003,
            0x7f020004
        };
        public static final int ColorBars_bar_length=0;
        public static final int ColorBars_bar_orientation_horizontal=1;
        public static final int ColorBars_bar_pointer_halo_radius=2;
        public static final int ColorBars_bar_pointer_radius=3;
        public static final int ColorBars_bar_thickness=4;
        public static final int[] ColorPicker={
            0x7f020005, 0x7f020006, 0x7f020007, 0x7f020008,
            0x7f020009, 0x7f02000a
        };
        public static final int ColorPicker_color_center_halo_radius=0;
        public static final int ColorPicker_color_center_radius=1;
        public static final int ColorPicker_color_pointer_halo_radius=2;
        public static final int ColorPicker_color_pointer_radius=3;
        public static final int ColorPicker_color_wheel_radius=4;
        public static final int ColorPicker_color_wheel_thickness=5;
    };
    public static final class xml {
        public static final int widget_info=0x7f0c0000;
    };
}
