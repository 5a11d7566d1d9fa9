/*
 * Tests the settings screen opened from the widget's menu icon. Ticking saves the text colour, its
 * transparency, the text size and the divider, then redraws the placed widget. The cross finishes
 * without changing the saved settings or the widget. openFromWidget clicks the icon, takes the
 * intent that the click started and builds MainActivity from it.
 */
package com.zaldarel.calculatorwidget;

import static com.zaldarel.calculatorwidget.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Opens the settings as the widget's menu icon does. */
    private static MainActivity openFromWidget() {
        view(R.id.imageView1).performClick();
        // Building from the intent launched by the click keeps whatever extras the widget put in
        // it.
        return Robolectric.buildActivity(MainActivity.class,
                shadowOf((Application) context()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void tickSavesTheSettingsAndRedrawsTheWidget() {
        place("None", 14);
        MainActivity activity = openFromWidget();
        int picked = pick(activity, R.id.text_color_patch, 0xFFC02020);
        assertEquals(picked | 0xFF000000,
                ((ColorDrawable) activity.findViewById(R.id.text_color_patch).getBackground()).getColor());
        ((SeekBar) activity.findViewById(R.id.transparency_text_seekbar)).setProgress(0x40);
        ((SeekBar) activity.findViewById(R.id.textsize_seekbar)).setProgress(6);
        select(activity, "Space");

        shadowOf(activity).clickMenuItem(R.id.main_menu_tick);
        idle();
        assertTrue(activity.isFinishing());
        // The text transparency bar's 0x40 replaces the picked colour's alpha byte.
        int textColor = picked & 0x00FFFFFF | 0x40000000;
        assertEquals(textColor, prefs().getInt("TEXT_COLOR", 0));
        assertEquals(18, prefs().getInt("TEXT_SIZE", 0));
        TextView key = (TextView) view(R.id.button_1);
        assertEquals(textColor, key.getCurrentTextColor());
        assertEquals(18f, key.getTextSize(), 0f);
        // With Space chosen, four digits already group as 1 234.
        press(R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4);
        assertEquals("1 234", text(R.id.main_display));
    }

    @Test
    public void crossDiscardsTheSettings() {
        place("None", 14);
        int keyColor = prefs().getInt("KEY_COLOR", 0);
        MainActivity activity = openFromWidget();
        pick(activity, R.id.keyboard_color_patch, 0xFF20C020);

        shadowOf(activity).clickMenuItem(R.id.main_menu_cross);
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(keyColor, prefs().getInt("KEY_COLOR", 0));
        // The widget keeps its earlier key colour because the cross discards the picked colour.
        assertEquals(keyColor, ((ColorDrawable) view(R.id.button_1).getBackground()).getColor());
    }
}
