/*
 * Tests the configuration screen that runs when the widget is placed. Ticking saves the picked key
 * colour with the transparency bar's alpha, returns RESULT_OK with the widget id and finishes, and
 * a widget created afterwards draws with those settings. A second test checks that another
 * placement is refused while widget 1 exists, is accepted once the provider has received
 * APPWIDGET_DELETED, and that the cross then cancels.
 */
package com.zaldarel.calculatorwidget;

import static com.zaldarel.calculatorwidget.WidgetHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigureActivityTest {

    @Test
    public void tickSavesTheSettingsAndDrawsTheWidget() {
        ConfigureActivity activity = start(ConfigureActivity.class, WIDGET_ID);
        int picked = pick(activity, R.id.keyboard_color_patch, 0xFF2060A0);
        // The patch shows the picked colour fully opaque; the transparency is applied only to the
        // saved value.
        assertEquals(picked | 0xFF000000,
                ((ColorDrawable) activity.findViewById(R.id.keyboard_color_patch).getBackground()).getColor());
        ((SeekBar) activity.findViewById(R.id.transparency_seekbar)).setProgress(0x80);

        shadowOf(activity).clickMenuItem(R.id.main_menu_tick);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(WIDGET_ID, shadowOf(activity).getResultIntent()
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
        // The seek bar progress becomes the alpha byte, so progress 0x80 with a picked 0x2060A0
        // gives 0x802060A0.
        int keyColor = picked & 0x00FFFFFF | 0x80000000;
        assertEquals(keyColor, prefs().getInt("KEY_COLOR", 0));
        // The screen also records the id of the widget it configured.
        assertEquals(WIDGET_ID, prefs().getInt("WIDGET_ID", 0));

        // createWidget delivers the update that draws the widget from the saved preferences, and
        // idle runs it before the views are read.
        manager().createWidget(CalcAppWidgetProvider.class, R.layout.widget_main);
        idle();
        assertEquals(keyColor, ((ColorDrawable) view(R.id.button_7).getBackground()).getColor());
        assertEquals("0", text(R.id.main_display));
    }

    @Test
    public void aSecondPlacementIsRefusedUntilTheWidgetIsDeleted() {
        place("None", 14);

        // With widget 1 already placed, configuring id 2 ends at once with a toast and
        // RESULT_CANCELED.
        Activity second = start(ConfigureActivity.class, 2);
        assertTrue(second.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(second).getResultCode());
        assertEquals("Widget has already been added", ShadowToast.getTextOfLatestToast());

        // The deleted broadcast goes straight to the provider class, and after idling, id 3 can be
        // configured again.
        context().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(context(), CalcAppWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WIDGET_ID));
        idle();
        Activity third = start(ConfigureActivity.class, 3);
        assertFalse(third.isFinishing());
        shadowOf(third).clickMenuItem(R.id.main_menu_cross);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(third).getResultCode());
        assertTrue(third.isFinishing());
    }
}
