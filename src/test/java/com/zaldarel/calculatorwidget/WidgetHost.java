/*
 * Stands in for the launcher in the tests. It starts the configuration and settings activities
 * with a widget id, places widget 1 through the shadow AppWidgetManager, and clicks views in the
 * widget's current view tree. Saved settings are read from the Saved Variables shared preferences.
 * Helpers that cause posted work call idle, so callers can read views and preferences as soon as
 * they return.
 */
package com.zaldarel.calculatorwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/** Plays the widget host for the tests: configures and places widget 1, presses its keys. */
final class WidgetHost {

    static final int WIDGET_ID = 1;

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static ShadowAppWidgetManager manager() {
        return shadowOf(AppWidgetManager.getInstance(context()));
    }

    static SharedPreferences prefs() {
        return context().getSharedPreferences("Saved Variables", Context.MODE_PRIVATE);
    }

    static void idle() {
        // idle runs only the tasks due now; delayed work such as a key flash needs idleFor with a
        // duration, as the tests use.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the configuration screen as the host does when a widget is placed. */
    static <T extends Activity> T start(Class<T> activity, int widgetId) {
        Intent intent = new Intent(context(), activity)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup takes the activity through create, start and resume, so its views and menu exist
        // before the caller clicks.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Configures widget 1 with the given divider and text size, then places it and delivers the update. */
    static ConfigureActivity place(String divider, int textSize) {
        ConfigureActivity activity = start(ConfigureActivity.class, WIDGET_ID);
        select(activity, divider);
        ((SeekBar) activity.findViewById(R.id.textsize_seekbar)).setProgress(textSize - 12);
        shadowOf(activity).clickMenuItem(R.id.main_menu_tick);
        // The tick only saves the settings; the widget's views appear when createWidget sends the
        // provider an update, which idle then runs.
        manager().createWidget(CalcAppWidgetProvider.class, R.layout.widget_main);
        idle();
        return activity;
    }

    /** Picks a colour in the dialog that the patch opens, ticks it and returns it. */
    static int pick(Activity activity, int patch, int color) {
        activity.findViewById(patch).performClick();
        // The latest dialog is the colour dialog that the click on the patch has just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ColorPicker picker = dialog.findViewById(R.id.picker);
        picker.setColor(color);
        dialog.findViewById(R.id.imageTick).performClick();
        // The picker's own colour is returned, and callers compare against this value rather than
        // the one they asked for.
        return picker.getColor();
    }

    static void select(Activity activity, String divider) {
        Spinner spinner = activity.findViewById(R.id.sep_spinner);
        // With no matching entry the spinner keeps its current selection.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(divider))
                spinner.setSelection(i);
    }

    static View view(int id) {
        // The widget is looked up anew on each call, so every lookup sees the views from the
        // latest update.
        return manager().getViewFor(WIDGET_ID).findViewById(id);
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static void press(int... buttonIds) {
        for (int id : buttonIds) {
            view(id).performClick();
            // Idling after each key lets each click see the views left by the one before.
            idle();
        }
    }
}
