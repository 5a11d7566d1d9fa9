/*
 * Lets the user choose appearance settings for the calculator widget and stores them in the "Saved
 * Variables" shared preferences. onCreate loads the stored values into fields, and onStart shows
 * them in the layout and wires up the colour patches, seekbars and spinner. Each colour listener
 * opens a picker dialog that writes the chosen colour back to its field. Only the tick menu item
 * saves the fields to preferences, merging the transparency values into the colours' alpha byte,
 * returning the widget id as the activity result and broadcasting an update to
 * CalcAppWidgetProvider. The cross item returns a cancelled result.
 */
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SaturationBar;
import com.larswerkman.holocolorpicker.ValueBar;

import java.math.BigInteger;

public class ConfigureActivity extends Activity {


    /**
     * Set to this activity in onCreate and used as the dialogs' context, so the listeners depend
     * on onCreate having run first.
     */
    Context context;

    private int textSize;

    /**
     * Defaults are full ARGB values with alpha 0xFF, used when no setting has been saved yet.
     */
    private final int INITIAL_KEYBOARD_COLOR = 0xFFC0C0C0;
    private final int INITIAL_DISPLAY_COLOR = 0xFFE0E0E0;
    private final int INITIAL_TEXT_COLOR = 0xFF101010;
    private final int INITIAL_TRANSPARENCY = 255;
    private final int INITIAL_TEXT_TRANSPARENCY = 255;
    private final String SAVED_VARIABLES = "Saved Variables";
    private final int PREFS_MODE = Context.MODE_PRIVATE;

    private final String WIDGET_IDS_KEY = "WIDGET_IDS_KEY";

    /**
     * Working values that the dialogs, seekbars and spinner change; they are written to
     * preferences only when the tick item is chosen.
     */
    private int keyboardColor;
    private int displayColor;
    private int textColor;
    private int transparency;
    private int textTransparency;
    /**
     * Holds one of "None", "Comma" or "Space", which onStart maps to a spinner position.
     */
    private String thousands_divider;

    /**
     * Opens a full-screen picker for the keyboard colour; the display and text listeners below
     * repeat this flow for their own field and patch.
     */
    View.OnClickListener keyboardColorRequestListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
            dialog.setContentView(R.layout.color_picker_layout);

            TextView title = (TextView)dialog.findViewById(R.id.color_picker_title);
            title.setText("Keyboard colour");

            ImageView imageTick = (ImageView)dialog.findViewById(R.id.imageTick);
            ImageView imageCross = (ImageView)dialog.findViewById(R.id.imageCross);
            final ColorPicker picker = (ColorPicker)dialog.findViewById(R.id.picker);
            SaturationBar saturationBar = (SaturationBar)dialog.findViewById(R.id.svbar);
            ValueBar valueBar = (ValueBar)dialog.findViewById(R.id.valuebar);


            // The picker is seeded with the current field value so that it opens on the colour
            // already chosen.
            picker.setShowOldCenterColor(false);

            picker.addValueBar(valueBar);
            picker.addSaturationBar(saturationBar);

            picker.setColor(keyboardColor);

            // Cancelling closes the dialog and leaves keyboardColor unchanged.
            imageCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.cancel();
                }
            });
            imageTick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The patch is painted with alpha forced to 0xFF, so it always shows the
                    // colour opaque whatever alpha byte is stored.
                    keyboardColor = picker.getColor();

                    ((TextView)findViewById(R.id.keyboard_color_patch)).setBackgroundColor(keyboardColor | 0xFF000000);

                    dialog.cancel();
                }
            });

            dialog.show();


        }
    };

    /**
     * Same flow as the keyboard listener, writing displayColor and repainting display_color_patch.
     */
    View.OnClickListener displayColorRequestListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
            dialog.setContentView(R.layout.color_picker_layout);

            TextView title = (TextView)dialog.findViewById(R.id.color_picker_title);
            title.setText("Display colour");

            ImageView imageTick = (ImageView)dialog.findViewById(R.id.imageTick);
            ImageView imageCross = (ImageView)dialog.findViewById(R.id.imageCross);
            final ColorPicker picker = (ColorPicker)dialog.findViewById(R.id.picker);
            SaturationBar saturationBar = (SaturationBar)dialog.findViewById(R.id.svbar);
            ValueBar valueBar = (ValueBar)dialog.findViewById(R.id.valuebar);


            picker.setShowOldCenterColor(false);

            picker.addValueBar(valueBar);
            picker.addSaturationBar(saturationBar);

            picker.setColor(displayColor);

            imageCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.cancel();
                }
            });
            imageTick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    displayColor = picker.getColor();

                    ((TextView)findViewById(R.id.display_color_patch)).setBackgroundColor(displayColor | 0xFF000000);

                    dialog.cancel();
                }
            });

            dialog.show();


        }
    };

    /**
     * Same flow again, writing textColor and repainting text_color_patch.
     */
    View.OnClickListener textColorRequestListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
            dialog.setContentView(R.layout.color_picker_layout);

            TextView title = (TextView)dialog.findViewById(R.id.color_picker_title);
            title.setText("Text colour");

            ImageView imageTick = (ImageView)dialog.findViewById(R.id.imageTick);
            ImageView imageCross = (ImageView)dialog.findViewById(R.id.imageCross);
            final ColorPicker picker = (ColorPicker)dialog.findViewById(R.id.picker);
            SaturationBar saturationBar = (SaturationBar)dialog.findViewById(R.id.svbar);
            ValueBar valueBar = (ValueBar)dialog.findViewById(R.id.valuebar);


            picker.setShowOldCenterColor(false);

            picker.addValueBar(valueBar);
            picker.addSaturationBar(saturationBar);

            picker.setColor(textColor);

            imageCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.cancel();
                }
            });
            imageTick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    textColor = picker.getColor();

                    ((TextView)findViewById(R.id.text_color_patch)).setBackgroundColor(textColor | 0xFF000000);

                    dialog.cancel();
                }
            });

            dialog.show();


        }
    };

    /**
     * Upper bound for the text size seekbar, computed from the screen in onCreate.
     */
    private int maxTextSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        context = this;

        SharedPreferences savedVariables = getSharedPreferences(SAVED_VARIABLES, PREFS_MODE);

        //reading values
        keyboardColor = savedVariables.getInt("KEY_COLOR", INITIAL_KEYBOARD_COLOR);
        displayColor = savedVariables.getInt("DISPLAY_COLOR", INITIAL_DISPLAY_COLOR);
        textColor = savedVariables.getInt("TEXT_COLOR", INITIAL_TEXT_COLOR);
        transparency = savedVariables.getInt("TRANSPARENCY", INITIAL_TRANSPARENCY);
        textTransparency = savedVariables.getInt("TEXT_TRANSPARENCY", INITIAL_TEXT_TRANSPARENCY);
        textSize = savedVariables.getInt("TEXT_SIZE", 14);
        thousands_divider = savedVariables.getString("THOUSANDS_DIVIDER", "None");

        // ALREADY_SHOWING is set by the tick item. Once it is set, any new placement gets a toast
        // and a cancelled result. finish() does not return, so the rest of onCreate still runs.
        if (savedVariables.getBoolean("ALREADY_SHOWING", false))
        {
            Toast.makeText(context, "Widget has already been added", Toast.LENGTH_SHORT).show();
            int mAppWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_CANCELED, resultValue);
            finish();

        }

        // The limit is based on the screen: on a 1080 x 1920 screen the smaller side is 1080, and
        // dividing by 30 gives 36.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        maxTextSize = Math.min(size.x, size.y);
        maxTextSize /= 30;
    }

    @Override
    protected void onStart() {
        super.onStart();

        TextView keyboardTextView = (TextView)findViewById(R.id.keyboard_color_text);
        TextView keyboardPatch = (TextView)findViewById(R.id.keyboard_color_patch);

        // Patches are shown opaque; the stored alpha only takes effect on the widget.
        keyboardPatch.setBackgroundColor(keyboardColor | 0xFF000000);

        keyboardTextView.setOnClickListener(keyboardColorRequestListener);
        keyboardPatch.setOnClickListener(keyboardColorRequestListener);

        TextView displayTextView = (TextView)findViewById(R.id.display_color_text);
        TextView displayPatch = (TextView)findViewById(R.id.display_color_patch);

        displayPatch.setBackgroundColor(displayColor | 0xFF000000);

        displayTextView.setOnClickListener(displayColorRequestListener);
        displayPatch.setOnClickListener(displayColorRequestListener);

        TextView textTextView = (TextView)findViewById(R.id.text_color_text);
        TextView textPatch = (TextView)findViewById(R.id.text_color_patch);

        textPatch.setBackgroundColor(textColor | 0xFF000000);

        textTextView.setOnClickListener(textColorRequestListener);
        textPatch.setOnClickListener(textColorRequestListener);

        SeekBar transparencySeekBar = (SeekBar)findViewById(R.id.transparency_seekbar);

        transparencySeekBar.setProgress(transparency);

        Spinner sep_sp = (Spinner)findViewById(R.id.sep_spinner);
        // Maps the saved divider name to a spinner position, and any unknown name falls back to
        // position 0.
        int r = 0;
        switch (thousands_divider)
        {
            case "None":
                r = 0;
            break;
            case "Comma":
                r = 1;
                break;
            case "Space":
                r = 2;
        }
        sep_sp.setSelection(r);

        SeekBar textTransparencySeekBar = (SeekBar)findViewById(R.id.transparency_text_seekbar);

        textTransparencySeekBar.setProgress(textTransparency);

        SeekBar textSizeSeekBar = (SeekBar)findViewById(R.id.textsize_seekbar);

        // When maxTextSize is above 26, the seekbar range becomes 0 to maxTextSize - 12, so sizes
        // run from 12 to maxTextSize; for 36 the max is 24. Otherwise the layout's own max is
        // kept.
        int tempMax = maxTextSize;
        if (tempMax > 26)
        {
            tempMax -= 12;
            textSizeSeekBar.setMax(tempMax);
        }
        // Progress is the text size minus 12, so the default size of 14 shows as progress 2.
        textSizeSeekBar.setProgress(textSize-12);

        TextView textSizeTextView = (TextView)findViewById(R.id.textsize_char);

        textSizeTextView.setTextSize(textSize);

        textSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The preview character follows the seekbar as it moves, but the size is only
                // saved by the tick item.
                textSize = progress+12;
                TextView textSizeTextView = (TextView)findViewById(R.id.textsize_char);
                textSizeTextView.setTextSize(textSize);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            case R.id.main_menu_tick:

                //transparency
                SeekBar transparencySB = (SeekBar)findViewById(R.id.transparency_seekbar);
                transparency = transparencySB.getProgress();

                // Builds the alpha mask by appending six zeros to the hex of the progress: 128
                // gives "80000000", which reads as 0x80000000. intValue keeps the low 32 bits, so
                // a mask with the top bit set becomes a negative int that still has the right
                // bits. Progress 0 gives a mask of 0.
                String transparencyHexStr = Integer.toHexString(transparency);
                transparencyHexStr += "000000";
                BigInteger transparencyBigInt = new BigInteger(transparencyHexStr, 16);
                int transparencyInt = transparencyBigInt.intValue();

                // The spinner item's text is saved as it stands, so its entries must read "None",
                // "Comma" and "Space" for onStart to restore the selection.
                String thousandsDivider = ((Spinner)findViewById(R.id.sep_spinner)).getSelectedItem().toString();


                //Text transparency
                SeekBar textTransparencySB = (SeekBar)findViewById(R.id.transparency_text_seekbar);
                textTransparency = textTransparencySB.getProgress();

                String textTransparencyHexStr = Integer.toHexString(textTransparency);
                textTransparencyHexStr += "000000";
                BigInteger textTransparencyBigInt = new BigInteger(textTransparencyHexStr, 16);
                int textTransparencyInt = textTransparencyBigInt.intValue();

                SharedPreferences savedVariables = getSharedPreferences(SAVED_VARIABLES, PREFS_MODE);
                SharedPreferences.Editor editor = savedVariables.edit();

                // Replaces each colour's alpha byte with the chosen transparency and keeps the RGB
                // bits; the text colour takes its own text transparency instead.
                keyboardColor = (keyboardColor & 0x00FFFFFF) | transparencyInt;
                editor.putInt("KEY_COLOR", keyboardColor);
                displayColor = (displayColor & 0x00FFFFFF) | transparencyInt;
                editor.putInt("DISPLAY_COLOR", displayColor);
                textColor = (textColor & 0x00FFFFFF) | textTransparencyInt;
                editor.putInt("TEXT_COLOR", textColor);
                editor.putInt("TRANSPARENCY", transparency);
                editor.putInt("TEXT_TRANSPARENCY", textTransparency);

                editor.putInt("TEXT_SIZE", textSize);

                // Marks the widget as placed, which makes later launches of this activity cancel
                // in onCreate.
                editor.putBoolean("ALREADY_SHOWING", true);

                editor.putString("THOUSANDS_DIVIDER", thousandsDivider);

                editor.commit();

                Bundle extras = getIntent().getExtras();
                // If the launching intent has no extras, the id stays 0, no result is set and the
                // broadcast below carries 0.
                int mAppWidgetId = 0;
                if (extras != null) {
                    mAppWidgetId = extras.getInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    setResult(RESULT_OK, resultValue);
                    // WIDGET_ID is added after the first commit, so it relies on a later commit to
                    // be stored.
                    editor.putInt("WIDGET_ID", mAppWidgetId);
                    editor.commit();
                }

                editor.commit();

                // Ask the widget provider to update the configured widget
                Intent intent = new Intent(context, CalcAppWidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int[] widgetIds = {mAppWidgetId};
                // The ids go under the key WIDGET_IDS_KEY rather than
                // AppWidgetManager.EXTRA_APPWIDGET_IDS, so the receiving provider must read this
                // key to find them.
                intent.putExtra(WIDGET_IDS_KEY, widgetIds);
                sendBroadcast(intent);

                finish();
                return true;

            case R.id.main_menu_cross:
                // Reuses the extras and mAppWidgetId variables declared in the tick case, since
                // both cases share the switch's scope.
                extras = getIntent().getExtras();
                if (extras != null) {
                    mAppWidgetId = extras.getInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    setResult(RESULT_CANCELED, resultValue);
                }
                finish();
                return true;
        }
        // Any other menu item is left unhandled and reports false.
        return false;
    }
}
