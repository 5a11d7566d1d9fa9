/*
 * Drives a placed calculator widget through WidgetHost under Robolectric and checks what its views
 * show after key presses. The tests cover the answer and expression after equals, keys that leave
 * the display unchanged, the error text, the memory keys, the thousands divider, and key colours
 * and sizes. Each test first calls place, which configures and places widget 1. Views are then
 * read back from the shadow widget manager after each press has idled the main looper.
 */
package com.zaldarel.calculatorwidget;

import static com.zaldarel.calculatorwidget.R.id.*;
import static com.zaldarel.calculatorwidget.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CalcAppWidgetProviderTest {

    @Test
    public void equalsShowsTheAnswerAndTheExpression() {
        place("None", 14);
        // 12+3x2 gives 18 rather than 30, so multiplication binds tighter than addition here, as
        // it does in the engine tests.
        press(button_1, button_2, button_plus, button_3, button_multiply, button_2, button_equals);
        assertEquals("18", text(main_display));
        assertEquals("12+3x2", text(upper_display_right));

        // A digit pressed after equals starts a new number instead of appending to 18.
        press(button_4);
        assertEquals("4", text(main_display));

        // The host rebuilds the widget from its last views: after a key, and after the flash.
        manager().reconstructWidgetViewAsIfPhoneWasRotated(WIDGET_ID);
        press(button_5);
        // Advancing 150 ms of looper time lets the key's flash run out before the second rebuild,
        // and 456 must survive both rebuilds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        manager().reconstructWidgetViewAsIfPhoneWasRotated(WIDGET_ID);
        press(button_6);
        assertEquals("456", text(main_display));
    }

    @Test
    public void refusedKeysLeaveTheDisplayAndDelAcClearIt() {
        place("None", 14);
        // The second operator and the equals after an operator are refused, so the display stays
        // at 7+.
        press(button_7, button_plus, button_multiply, button_equals);
        assertEquals("7+", text(main_display));
        press(button_del);
        assertEquals("7", text(main_display));
        press(button_ac);
        assertEquals("0", text(main_display));
    }

    @Test
    public void divisionByZeroShowsError() {
        place("None", 14);
        press(button_1, button_divide, button_0, button_equals);
        assertEquals("Error", text(main_display));
        press(button_5);
        assertEquals("5", text(main_display));
    }

    @Test
    public void memoryKeys() {
        place("None", 14);
        // M+ stores the shown 25 and reports it in the upper left; MR then appends the stored
        // value after the operator.
        press(button_2, button_5, button_m_plus);
        assertEquals("M= 25", text(upper_display_left));
        press(button_ac, button_3, button_plus, button_mr);
        assertEquals("3+25", text(main_display));
        press(button_mc);
        assertEquals("M= 0", text(upper_display_left));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void thousandsDivider() {
        place("Comma", 14);
        press(button_1, button_2, button_3, button_4, button_5, button_6, button_7);
        assertEquals("1,234,567", text(main_display));

        // The new divider is committed without placing the widget again, and the very next press
        // already regroups with spaces.
        prefs().edit().putString("THOUSANDS_DIVIDER", "Space").commit();
        press(button_8);
        assertEquals("12 345 678", text(main_display));
    }

    @Test
    public void keysTakeTheSavedLookAndFlashWhenPressed() {
        // Size 21 is applied to the keys, while the upper display keeps 14, as the assertions
        // below check.
        place("None", 21);
        int keyColor = prefs().getInt("KEY_COLOR", 0);
        TextView key = (TextView) view(button_9);
        assertEquals(keyColor, ((ColorDrawable) key.getBackground()).getColor());
        assertEquals(prefs().getInt("TEXT_COLOR", 0), key.getCurrentTextColor());
        assertEquals(21f, key.getTextSize(), 0f);
        assertEquals(14f, ((TextView) view(upper_display_left)).getTextSize(), 0f);

        press(button_9);
        // Right after the press the key shows another colour, and 150 ms later it is back to the
        // saved key colour.
        assertNotEquals(keyColor, ((ColorDrawable) view(button_9).getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(keyColor, ((ColorDrawable) view(button_9).getBackground()).getColor());
    }
}
