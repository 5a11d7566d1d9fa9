package com.zaldarel.calculatorwidget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import java.math.BigInteger;

/**
 * Settings screen for the calculator widget: colours, transparencies, text size and thousands
 * divider, saved to the "Saved Variables" preferences when the tick is pressed.
 */
public class MainActivity extends Activity {

    /**
     * Set in onCreate to this activity; used for the colour dialogs, the RemoteViews package name
     * and the update broadcast.
     */
    Context context;



    private final int INITIAL_KEYBOARD_COLOR = 0xFFC0C0C0;          /* Silvery-grey */
    private final int INITIAL_DISPLAY_COLOR = 0xFFE0E0E0;           /* Light grey */
    /**
     * Alpha byte here is 00. Only the low 24 bits of each colour matter, because saving replaces
     * the alpha with the seekbar value.
     */
    private final int INITIAL_TEXT_COLOR = 0x00101010;              /* Near black */
    private final int INITIAL_TRANSPARENCY = 255;                   /* Opaque */
    private final int INITIAL_TEXT_TRANSPARENCY = 255;              /* Opaque */

    private int keyboardColor;
    private int displayColor;
    private int textColor;
    private int transparency;
    private int textTransparency;
    private int textSize;
    private int maxTextSize;
    private int launchingAppWidgetId;

    private String thousands_divider;
    private final String WIDGET_IDS_KEY = "WIDGET_IDS_KEY";
    private final String SAVED_VARIABLES = "Saved Variables";
    private final int PREFS_MODE = Context.MODE_PRIVATE;   // for use in getSharedPreferences argument






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);



        context = this;

        /**************** Display settings *********************/
        SharedPreferences savedPreferences = getSharedPreferences(SAVED_VARIABLES,
                PREFS_MODE);
        keyboardColor = savedPreferences.getInt("KEY_COLOR", INITIAL_KEYBOARD_COLOR);
        displayColor = savedPreferences.getInt("DISPLAY_COLOR", INITIAL_DISPLAY_COLOR);
        textColor = savedPreferences.getInt("TEXT_COLOR", INITIAL_TEXT_COLOR);
        transparency = savedPreferences.getInt("TRANSPARENCY", INITIAL_TRANSPARENCY);
        textTransparency = savedPreferences.getInt("TEXT_TRANSPARENCY",
                INITIAL_TEXT_TRANSPARENCY);
        // 14 is the default; 12 is the smallest size the seekbar can give.
        textSize = savedPreferences.getInt("TEXT_SIZE", 14);
        thousands_divider = savedPreferences.getString("THOUSANDS_DIVIDER",
                "None");         // Default
        // -1 when never stored. This value, not the id in the launching intent, is what the update
        // broadcast carries.
        launchingAppWidgetId = savedPreferences.getInt("WIDGET_ID", -1);

        /**************** Settings for textsize seekbar *********************/
        // - to obtain device size
        Display display = getWindowManager().getDefaultDisplay();
        // Size is in pixels, so maxTextSize scales with screen resolution.
        Point size = new Point();
        display.getSize(size);
        // Example: a 720x1280 screen gives min 720, so maxTextSize = 720 / 30 = 24.
        // Max text size in new units is a (rounded down) 1/30 of smaller dimension
        maxTextSize = Math.min(size.x, size.y) / 30;
    }



    /**
     * Runs on every return to the foreground. It redraws the views from the fields, so colours
     * picked but not yet saved survive a trip to the background.
     */
    @Override
    protected void onStart () {
        super.onStart();

        TextView key_text = (TextView) findViewById(R.id.keyboard_color_text);
        TextView key_patch = (TextView) findViewById(R.id.keyboard_color_patch);


        // Forced opaque so the patch is visible even when the stored alpha is 00, as with the
        // default text colour.
        key_patch.setBackgroundColor(keyboardColor | 0xFF000000);   // Set bg color to full opacity version of key color
        key_text.setOnClickListener(keyboardColorRequestListener);
        key_patch.setOnClickListener(keyboardColorRequestListener);


        TextView disp_text = (TextView) findViewById(R.id.display_color_text);
        TextView disp_patch = (TextView) findViewById(R.id.display_color_patch);


        disp_patch.setBackgroundColor(displayColor | 0xFF000000);   // Set bg color to full opacity version of disp color
        disp_text.setOnClickListener(displayColorRequestListener);
        disp_patch.setOnClickListener(displayColorRequestListener);

        TextView txt_text = (TextView) findViewById(R.id.text_color_text);
        TextView txt_patch = (TextView) findViewById(R.id.text_color_patch);


        txt_patch.setBackgroundColor(textColor | 0xFF000000);       // Set bg color to full opacity version of txt color
        txt_text.setOnClickListener(textColorRequestListener);
        txt_patch.setOnClickListener(textColorRequestListener);

        SeekBar transpSeekBar = (SeekBar) findViewById(R.id.transparency_text_seekbar);
        // Progress is used directly as the 0..255 alpha value.
        transpSeekBar.setProgress(textTransparency);


        transpSeekBar = (SeekBar) findViewById(R.id.transparency_seekbar);    // Also a SeekBar
        transpSeekBar.setProgress(transparency);

        Spinner thousSpinner = (Spinner) findViewById(R.id.sep_spinner);
        int pos;
        // These strings are the spinner item texts saved at the tick, and the positions must match
        // the spinner's item order. Unknown values fall back to position 0.
        switch (thousands_divider) {
            case "Comma":
                pos = 1;
                break;
            case "Space":
                pos = 2;
                break;
            default:                    // "None"
                pos = 0;
        }
        thousSpinner.setSelection(pos);



        /**************** Text settings *********************/

        SeekBar textSizeSeekBar = (SeekBar) findViewById(R.id.textsize_seekbar);
        // But have to have bounds for text size: max is 1/30 of smaller dimension, min is 12.
        if (maxTextSize > 26)
            textSizeSeekBar.setMax(maxTextSize - 12);
        // The layout's maximum is replaced only when the screen allows more than 26. Progress is
        // size minus 12, so 14 gives 2. A saved size above max + 12 is clamped by the SeekBar.
        textSizeSeekBar.setProgress(textSize -12);      // -12 because scale starts from 0.

        TextView displayChars = (TextView) findViewById(R.id.textsize_char);
        displayChars.setTextSize(textSize);     // Set a sample of text to current text size.

        // The listener is attached after setProgress, so the first setProgress cannot overwrite
        // textSize. On later onStart calls the old listener fires, but it writes back the same
        // size unless clamping changed it.
        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar textSizeSeekBar, int progress, boolean fromUser) {
                // Only updates the field and the sample. Nothing is stored until the tick.
                textSize = progress + 12;       // See 12 comment above.
                TextView display = (TextView) findViewById(R.id.textsize_char);
                display.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar textSizeSeekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar textSizeSeekBar) {}
        });

    }


    /********************** Menu listeners ***************************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // True so the tick and cross items are shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        super.onOptionsItemSelected(item);      // In case any default menu items added

        // Tick saves and updates the widget. Cross discards every change made since the screen
        // opened.
        switch(item.getItemId()) {
            case R.id.main_menu_tick: {
                // Save changed values back to SharedPreferences, inform widget, and finish self.

                // Combine transparency and colour for background colour hex value.
                // The alpha hex string is parsed as a BigInteger, then converted back to int

                transparency = ((SeekBar) findViewById(R.id.transparency_seekbar)).getProgress();
                // Both alphas are read from the seekbars now, since they have no listeners.
                textTransparency = ((SeekBar) findViewById(R.id.transparency_text_seekbar)).getProgress();
                // Example: 255 gives "ff000000", BigInteger 4278190080, and intValue() wraps it to
                // 0xFF000000. Integer.parseInt would throw for this. 15 gives "f000000" =
                // 0x0F000000. Only the low 32 bits are kept, so progress above 255 would lose its
                // top bits.
                String hex_alpha_key = Integer.toHexString(transparency) + "000000";
                BigInteger bi = new BigInteger(hex_alpha_key, 16);
                int alphaKey = bi.intValue();
                String hex_alpha_text = Integer.toHexString(textTransparency) + "000000";
                bi = new BigInteger(hex_alpha_text, 16);
                int alphaText = bi.intValue();

                // The item text itself is stored, and onStart matches it against "Comma" and
                // "Space".
                String thousandsDivider = ((Spinner) findViewById(R.id.sep_spinner)).getSelectedItem().toString();


                // Put new values into SharedPreferences variables.
                SharedPreferences.Editor prefsEditor = getSharedPreferences(SAVED_VARIABLES,
                        PREFS_MODE).edit();

                // Since alpha set by separate seekbar, just use the lower components of colour.
                keyboardColor &= 0x00FFFFFF;
                // Keyboard and display share one alpha. Text gets its own alpha below.
                keyboardColor |= alphaKey;
                prefsEditor.putInt("KEY_COLOR", keyboardColor);

                displayColor &= 0x00FFFFFF;
                displayColor |= alphaKey;
                prefsEditor.putInt("DISPLAY_COLOR", displayColor);

                textColor &= 0x00FFFFFF;
                textColor |= alphaText;
                prefsEditor.putInt("TEXT_COLOR", textColor);

                prefsEditor.putInt("TRANSPARENCY", transparency);
                prefsEditor.putInt("TEXT_TRANSPARENCY", textTransparency);

                prefsEditor.putInt("TEXT_SIZE", textSize);

                prefsEditor.putBoolean("ALREADY_SHOWING", true);
                prefsEditor.putString("THOUSANDS_DIVIDER", thousandsDivider);
                // commit() writes synchronously, so the stored values are in place before the
                // update broadcast is sent.
                prefsEditor.commit();

                // Set the results from current setting to give to widget configuration
                // activity. Firstly extract bundle from intent
                Intent configIntent = getIntent();
                Bundle extras = configIntent.getExtras();
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(
                        getApplicationContext());
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_main);

                // When started from inside the app, the settings are still saved, but no result is
                // set and no broadcast is sent.
                if (extras != null) {               // null if started from inside the app
                    // INVALID_APPWIDGET_ID if the launching intent has no id.
                    int appWidgetID = extras.getInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
                    // Update our views
                    appWidgetManager.updateAppWidget(appWidgetID, views);

                    // Make intent to give info back to launching activity
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
                    // A widget host expects its configuration activity to return RESULT_OK with
                    // the widget id, or the widget is not placed.
                    setResult(RESULT_OK, resultValue);

                    // Inform the widget provider by Intent-broadcast so as to update our widget view.
                    Intent intentUpdate = new Intent(context, CalcAppWidgetProvider.class);
                    intentUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

                    // Update the current widget instance only
                    intentUpdate.putExtra(WIDGET_IDS_KEY, new int[]{launchingAppWidgetId});
                    // The id array goes under WIDGET_IDS_KEY, not the framework's id extra, so the
                    // receiver must read that key to find it.
                    sendBroadcast(intentUpdate);
                }
                finish();
                return true;
            }

            // Nothing is written to preferences, so colours picked in the dialogs are dropped with
            // the activity.
            case R.id.main_menu_cross: {
                // cancel pressed, just finish

                // Do same finish/pass back to activity as per "tick" if started by widget
                Intent initialIntent = getIntent();
                Bundle extras = initialIntent.getExtras();      // if null started from in-app
                if (extras != null) {
                    int initialAppWidgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);

                    // We still have to respond to the launching activity.
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, initialAppWidgetID);
                    // RESULT_CANCELED tells a widget host that configuration was abandoned.
                    setResult(RESULT_CANCELED, resultValue);
                }

                finish();
                return true;
            }

            default:
                // False lets other handlers see unhandled items.
                return false;

        }

    }

    /**************** Listeners for colour choice  ****************/

    // Keyboard color
    View.OnClickListener keyboardColorRequestListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The three colour listeners are identical except for title, target field and
                    // patch view.
                    final Dialog dialog = new Dialog(context);
                    // Must come before setContentView, or the window feature request fails.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(R.layout.color_picker_layout);
                    TextView title = (TextView) dialog.findViewById(R.id.color_picker_title);
                    title.setText("Keyboard colour");
                    ImageView check = (ImageView) dialog.findViewById(R.id.imageTick);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.imageCross);

                    final ColorPicker colorPicker = (ColorPicker) dialog.findViewById(R.id
                            .picker);
                    colorPicker.setShowOldCenterColor(false);

                    ValueBar valuebar = (ValueBar) dialog.findViewById(R.id.valuebar);
                    colorPicker.addValueBar(valuebar);

                    SaturationBar saturationbar = (SaturationBar) dialog.findViewById(R.id.svbar);
                    colorPicker.addSaturationBar(saturationbar);

                    // Set initial displayed colour
                    colorPicker.setColor(keyboardColor);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel
                            dialog.cancel();
                        }
                    });

                    check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the tick writes the field. The cross just closes the dialog,
                            // leaving the previous colour.
                            keyboardColor = colorPicker.getColor();
                            // Keep transparency for at this point. Is used as sample colour from
                            // picker but not to be actually used until proper alpha has been added
                            TextView colorPatch = (TextView) findViewById(
                                    R.id.keyboard_color_patch);
                            colorPatch.setBackgroundColor(keyboardColor | 0xFF000000);
                            dialog.cancel();
                        }
                    });


                    dialog.show();
                }
            };

    // Display color
    View.OnClickListener displayColorRequestListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(R.layout.color_picker_layout);
                    TextView title = (TextView) dialog.findViewById(R.id.color_picker_title);
                    title.setText("Display colour");
                    ImageView check = (ImageView) dialog.findViewById(R.id.imageTick);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.imageCross);

                    final ColorPicker colorPicker = (ColorPicker) dialog.findViewById(R.id
                            .picker);
                    colorPicker.setShowOldCenterColor(false);

                    ValueBar valuebar = (ValueBar) dialog.findViewById(R.id.valuebar);
                    colorPicker.addValueBar(valuebar);

                    SaturationBar saturationbar = (SaturationBar) dialog.findViewById(R.id.svbar);
                    colorPicker.addSaturationBar(saturationbar);

                    // Set initial displayed colour
                    colorPicker.setColor(displayColor);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel
                            dialog.cancel();
                        }
                    });

                    check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            displayColor = colorPicker.getColor();
                            // Keep transparency for at this point. Is used as sample colour from
                            // picker but not to be actually used until proper alpha has been added
                            TextView colorPatch = (TextView) findViewById(R.id.display_color_patch);
                            colorPatch.setBackgroundColor(displayColor  | 0xFF000000);
                            dialog.cancel();
                        }
                    });


                    dialog.show();
                }
            };

    // Text color
    View.OnClickListener textColorRequestListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(R.layout.color_picker_layout);
                    TextView title = (TextView) dialog.findViewById(R.id.color_picker_title);
                    title.setText("Text colour");
                    ImageView check = (ImageView) dialog.findViewById(R.id.imageTick);
                    ImageView cancel = (ImageView) dialog.findViewById(R.id.imageCross);

                    final ColorPicker colorPicker = (ColorPicker) dialog.findViewById(R.id
                            .picker);
                    colorPicker.setShowOldCenterColor(false);

                    ValueBar valuebar = (ValueBar) dialog.findViewById(R.id.valuebar);
                    colorPicker.addValueBar(valuebar);

                    SaturationBar saturationbar = (SaturationBar) dialog.findViewById(R.id.svbar);
                    colorPicker.addSaturationBar(saturationbar);

                    // Set initial displayed colour
                    colorPicker.setColor(textColor);

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel
                            dialog.cancel();
                        }
                    });

                    check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textColor = colorPicker.getColor();
                            // Keep transparency for at this point. Is used as sample colour from
                            // picker but not to be actually used until proper alpha has been added
                            TextView colorPatch = (TextView) findViewById(R.id.text_color_patch);
                            colorPatch.setBackgroundColor(textColor  | 0xFF000000);
                            dialog.cancel();
                        }
                    });


                    dialog.show();
                }
            };


}
