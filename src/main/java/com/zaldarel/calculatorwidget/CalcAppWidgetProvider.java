/*
 * Runs a calculator on a home-screen app widget: each key press arrives as a broadcast, becomes an
 * edit of an expression string, and the widget's views are rebuilt and pushed back. onReceive
 * records which key was pressed and hands the intent to onUpdate. onUpdate loads colours, text
 * size, display text, memory and the separator setting from SharedPreferences, rebuilds the
 * RemoteViews with colours and click intents, and then runs keyEntryActions for the key.
 * keyEntryActions checks the key against the end of the expression and, when the key is allowed,
 * appends through addToCalcString or runs the clear, delete, memory or equals paths, which save
 * what they change to the same preferences so the next broadcast starts from it. addSeperators
 * groups digits for display only, and flashButton highlights the pressed key and restores it 150
 * ms later.
 */
package com.zaldarel.calculatorwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CalcAppWidgetProvider extends AppWidgetProvider 
{
	
	public static String EXTRA_WIDGET_IDS = "Extra_widget_ids";
	/**
	 * Rebuilt on each update and by the flash runnable; the helpers write into it and onUpdate or
	 * the runnable pushes it to the widget.
	 */
	private RemoteViews remoteViews;
	private AppWidgetManager appWidgetManager;
	private Context _context;
	
	private int keyboardColor, displayColor, textColor;
	
	/**
	 * Layout id of the key from the last click intent, read by flashButton to pick the view to
	 * highlight.
	 */
	private int pressedButtonId;
	private int existingWidgetId;
	/**
	 * displayString is the raw expression, stored under DISPLAY_STRING, where "0" and "Error"
	 * count as empty; seperators is "None", "Comma" or any other value, which gives space
	 * grouping.
	 */
	private String displayString, memory, seperators;
	
	private final int INITIAL_KEYBOARD_COLOR = 0xffc0c0c0;
	private final int INITIAL_DISPLAY_COLOR = 0xffe0e0e0;
	private final int INITIAL_TEXT_COLOR = 0xff101010;
	
	private int textSize;
	
	private final String WIDGET_IDS_KEY = "WIDGET_IDS_KEY";
	private final String SAVED_VARIABLES = "Saved Variables";
	
	private final int PREFS_MODE= Context.MODE_PRIVATE;
	
	/**
	 * Set by onReceive before it calls onUpdate, so a broadcast without BUTTON_PRESS only redraws
	 * and runs no key handling.
	 */
	boolean buttonPress = false;
	private String pressedButton = "";
	
	/**
	 * Persisted as true by the equals path and as false by appends, delete and memory recall.
	 */
	private boolean lastButtonEquals = false;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{
		this.appWidgetManager = AppWidgetManager.getInstance(context);
		_context = context;
		
		// A fresh store gives display "0", memory "0", separators "None", text size 14 and widget
		// id -1.
		SharedPreferences prefs = context.getSharedPreferences(SAVED_VARIABLES, PREFS_MODE);

		keyboardColor = prefs.getInt("KEY_COLOR", INITIAL_KEYBOARD_COLOR);
		displayColor = prefs.getInt("DISPLAY_COLOR", INITIAL_DISPLAY_COLOR);
		textColor = prefs.getInt("TEXT_COLOR", INITIAL_TEXT_COLOR);
		existingWidgetId = prefs.getInt("WIDGET_ID", -1);
		lastButtonEquals = prefs.getBoolean("LAST_BUTTON_EQUALS", false);
		seperators = prefs.getString("THOUSANDS_DIVIDER", "None");
		memory = prefs.getString("CALCULATOR_MEMORY", "0");
		displayString = prefs.getString("DISPLAY_STRING", "0");
		textSize = prefs.getInt("TEXT_SIZE", 14);
		
		// only the stored widget is handled
		int[] widgetIds = {existingWidgetId};
		
		for (int widgetId: widgetIds)
		{

			if (existingWidgetId == widgetId)
			{

				remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
				
				// Every update replaces the widget's views, so colours and click intents go with each
				// one, and a key press adds the key handling.
				setColors(context);
				setListeners(context, widgetIds, widgetId);
				if (buttonPress == true)
					keyEntryActions(context, pressedButton, widgetId);
				// Set after the key handling so the display shows the expression as the key left
				// it, with separators added.
				remoteViews.setTextViewText(R.id.main_display, addSeperators(displayString));

				// This push also carries the flash colour that flashButton set on the pressed key.
				this.appWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
					
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
    {

		// A missing extra reads as false, so a system update broadcast clears any key state.
		buttonPress = intent.getBooleanExtra("BUTTON_PRESS", false);
		
		if (buttonPress == true)
		{
			pressedButtonId = intent.getIntExtra("BUTTON_PRESSED_ID", -1);
			pressedButton = intent.getStringExtra("INPUT");
		}
	
	    // The click intents from setListeners carry this extra, so they go straight to onUpdate;
	    // onUpdate builds its list from the stored id rather than this array.
	    if (intent.hasExtra(WIDGET_IDS_KEY)) 
	    {
	       int[] ids = intent.getExtras().getIntArray(WIDGET_IDS_KEY);
	       this.onUpdate(context, AppWidgetManager.getInstance(context), ids);
	    } 
	    else 
	    {
	       super.onReceive(context, intent);
	    }
    }
	
	@Override
	public void onEnabled(Context context) 
	{
		super.onEnabled(context);
	}	
	
	@Override
	public void onDisabled(Context context) 
	{
		super.onDisabled(context);
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) 
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(SAVED_VARIABLES, PREFS_MODE).edit();
		
		// Clears the ALREADY_SHOWING flag in the same preferences store that holds the calculator
		// state.
		editor.putBoolean("ALREADY_SHOWING", false);
		editor.commit();
		
		super.onDeleted(context, appWidgetIds);
	}
	
	public void setColors(Context context)
	{
		int buttonIds[] = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, 
				R.id.button_8, R.id.button_9, R.id.button_mc, R.id.button_mr, R.id.button_m_plus, R.id.button_percent, 
				R.id.button_left_bracket, R.id.button_right_bracket, R.id.button_del, R.id.button_ac, R.id.button_multiply, 
				R.id.button_divide, R.id.button_minus, R.id.button_decimal_point, R.id.button_equals, R.id.button_plus};
		
		int displayLayoutIds[] = {R.id.display_linear1, R.id.display_linear2};
		
		int displayTextViewIds[] = {R.id.upper_display_left, R.id.upper_display_right, R.id.main_display};
		
		// The counts 24, 2 and 3 match the array lengths above; changing an array means changing
		// its loop bound.
		for (int x=0; x<24; x++)
		{
			remoteViews.setInt(buttonIds[x], "setBackgroundColor", keyboardColor);
			remoteViews.setTextColor(buttonIds[x], textColor);
			remoteViews.setFloat(buttonIds[x], "setTextSize", textSize);
		}
		
		for (int x=0; x<2; x++)
		{
			remoteViews.setInt(displayLayoutIds[x], "setBackgroundColor", displayColor);
		}
		
		for (int x=0; x<3; x++)
		{
			remoteViews.setTextColor(displayTextViewIds[x], textColor);
		}
		
		remoteViews.setTextViewText(R.id.upper_display_left, "M= " + memory);

		remoteViews.setFloat(R.id.main_display, "setTextSize", textSize);
		
		int upperDisplaySize;
		
		// With a text size of 14 the upper line gets 8, and with 20 or more it gets 14.
		if (textSize < 20)
			upperDisplaySize = textSize - 6;
		else
			upperDisplaySize = 14;
		
		remoteViews.setFloat(R.id.upper_display_left, "setTextSize", upperDisplaySize);
		remoteViews.setFloat(R.id.upper_display_right, "setTextSize", upperDisplaySize);

	}

	private void setListeners(Context context, int[] appWidgetIds, int widgetId)
	{
		int buttonIds[] = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, 
				R.id.button_8, R.id.button_9, R.id.button_mc, R.id.button_mr, R.id.button_m_plus, R.id.button_percent, 
				R.id.button_left_bracket, R.id.button_right_bracket, R.id.button_del, R.id.button_ac, R.id.button_multiply, 
				R.id.button_divide, R.id.button_minus, R.id.button_decimal_point, R.id.button_equals, R.id.button_plus};
		
		// Codes pair with buttonIds by position, so the array must hold at least 24 codes in the
		// same order as the ids.
		String keys[] = context.getResources().getStringArray(R.array.all_buttons_codes);
		
	    Context currentContext = context.getApplicationContext();
	    
		for(int i = 0; i < 24; i++)
		{
		    Intent intent = new Intent(currentContext, CalcAppWidgetProvider.class);
		    // The action alone would reach onUpdate through super.onReceive; the WIDGET_IDS_KEY
		    // extra makes onReceive route it directly instead.
		    intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		    intent.putExtra(WIDGET_IDS_KEY, appWidgetIds);
		    intent.putExtra("BUTTON_PRESS", true);
		    intent.putExtra("INPUT", keys[i]);
		    intent.putExtra("BUTTON_PRESSED_ID", buttonIds[i]);
		 	    
		    // Extras do not make PendingIntents distinct, so each key needs its own request code
		    // or FLAG_UPDATE_CURRENT would overwrite one key's INPUT with another's. With widget
		    // id 7 the keys get 0, 7, ..., 161 and the menu gets 175.
		    PendingIntent pendingIntent = PendingIntent.getBroadcast(currentContext, i * widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		    
		    remoteViews.setOnClickPendingIntent(buttonIds[i], pendingIntent);
		}

		Intent menuIntent = new Intent(currentContext, MainActivity.class);	  
		menuIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		PendingIntent menuPendingIntent = PendingIntent.getActivity(currentContext, widgetId * 25, menuIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Tapping the image opens MainActivity with this widget's id.
		remoteViews.setOnClickPendingIntent(R.id.imageView1, menuPendingIntent);
	}
	
private void keyEntryActions(Context context, String code, int widgetId)
{
	// Codes have the form group-button; "op-minus" gives group "op" and button "minus".
	String[] idAndCode = code.split("-");
	String group = idAndCode[0];
	String buttonPressed = idAndCode[1];
	String lastBitOfDisplayString;
	
	boolean inputOrSubtractPressed = false;
	boolean displayEmpty = displayString.equals("0") | displayString.equals("Error");
	
	// After =, a digit starts a fresh number, while an operator continues from the answer: 12 then
	// "+" gives "12+".
	if ((lastButtonEquals == true) && (group.equals("number")))
	{
		displayString = "0";
		displayEmpty = true;
	}
	
	if (displayString.equals("Error"))
	{
		displayString = "0";
		remoteViews.setTextViewText(R.id.main_display, "0");
	}
	
	// Relies on displayString being non-empty, which deleteCharFromExpression keeps by falling
	// back to "0".
	lastBitOfDisplayString = String.valueOf(displayString.charAt(displayString.length()-1));
	
	if (displayEmpty == true)
	{
		// Pushed at once so the upper-right line stops showing the last evaluated expression.
		remoteViews.setTextViewText(R.id.upper_display_right, "---");
		appWidgetManager.updateAppWidget(widgetId, remoteViews);
		
		if (group.equals("mem"))
		{
			switch(buttonPressed)
			{
			case "mc": memoryCancel(context); break;
			case "mr": memoryRecall(context); break;
			}
			flashButton(context, widgetId);
			return;
		}

		// These keys replace the lone "0" instead of appending to it: "0" then 7 gives "7", not
		// "07", and "0" then minus gives "-".
		inputOrSubtractPressed = group.equals("number") | (group.equals("op") & buttonPressed.equals("minus")) | (group.equals("bracket") & buttonPressed.equals("lbracket"));
		
		
		if (inputOrSubtractPressed == true)
		{
			displayString = "";
			
			addToCalcString(group, buttonPressed, context, widgetId);
			flashButton(context, widgetId);
			return;
		}
		else if (group.equals("decpt"))
			addToCalcString(group, buttonPressed, context, widgetId);				
				
		// Any other key, such as plus, =, M+ or delete, leaves "0" in place and only flashes.
		flashButton(context, widgetId);
		return;
	}
	
	int displayLength, endPoint;
	
	String currentNumberBeingBuilt;
	char lastCharacter;
	String currentSubexression;
	
    StringBuilder  temp=new StringBuilder ();
    lastCharacter = lastBitOfDisplayString.charAt(0);
    
	
	if (Character.isDigit(lastCharacter))
	{
	    // Walks back over digits and dots to collect the number being typed; "12+3.45" gives
	    // "3.45".
	    for(int i = displayString.length()-1; i >= 0; i--)
	    {
	        char z = displayString.charAt(i);
	        if ((!Character.isDigit(z)) && (z != '.'))
	            break; 
	        temp.insert(0,z);
	    }
	    
	    currentNumberBeingBuilt = temp.toString();	
	}
	else currentNumberBeingBuilt = "";

	switch(group)
	{	
	
		case "percent":
		{
			// Percent needs a digit before it and an operator in the innermost sub-expression;
			// that sub-expression drops the final character. "50+10" gives "50+10%", while "-5" is
			// rejected because its only minus is the leading one.
			if (Character.isDigit(lastCharacter))
			{
				if (displayString.contains("("))
				{
					int lastOpenBracket = displayString.lastIndexOf("("); 
					currentSubexression = displayString.substring(lastOpenBracket + 1, displayString.length()-1);
				}
				else
					currentSubexression = displayString;
				
				if (((currentSubexression.contains("+")) | (currentSubexression.contains("x"))
					|(currentSubexression.contains("/"))) && !currentSubexression.contains("%"))
					addToCalcString(group, buttonPressed, context, widgetId);
				else
					if ((currentSubexression.contains("-")) && (currentSubexression.lastIndexOf("-") != 0))
						addToCalcString(group, buttonPressed, context, widgetId);		
			}
		}
		break;
		
		case "mem":
		{
			switch(buttonPressed)
			{
				case "mc": memoryCancel(context); break;
				case "mr": memoryRecall(context); break;
				
				case "mplus": memoryPlus(context); break;
			}
		}
		break;
		
		case "bracket":
		{
			// "(" is accepted only after an operator or another "("; ")" only when opens outnumber
			// closes and the last character is neither an operator nor "(". For "(2+3" the counts
			// are 1 and 0, so ")" is appended.
			if ((lastBitOfDisplayString.matches("[x/+-]")) && (buttonPressed.equals("lbracket")))
				addToCalcString(group, buttonPressed, context, widgetId);
			else
				if ((buttonPressed.equals("rbracket")) && (lastBitOfDisplayString.equals("(")))
					break;
				else
					if ((buttonPressed.equals("rbracket")) && (!lastBitOfDisplayString.matches("[x/+-]")))
					{
						displayLength = displayString.length();
						int x = 0, y = 0;
						
						for (int i=0; i<displayLength; i++)
						{
							if (displayString.charAt(i) == '(')
								x++;
						}
					
						for (int i=0; i<displayLength; i++)
						{
							if (displayString.charAt(i) == ')')
								y++;
						}
						
						if (x > y)
							addToCalcString(group, buttonPressed, context, widgetId);
					}
					else
						if ((lastBitOfDisplayString.contentEquals("(")) && (buttonPressed.equals("lbracket")))
							addToCalcString(group, buttonPressed, context, widgetId);
		}
		break;
			
		case "gen":
		{
			
			// Any other key in this group removes the last character of the expression.
			if (buttonPressed.equals("ac"))
			{
				clearCalc(context);
				break;
			}
			
			boolean nonZeroDisplay = !displayString.equals("0");
			boolean complexDisplay = displayString.length() > 1;
							
			if (nonZeroDisplay | complexDisplay)
				deleteCharFromExpression(context);
		}
		break;
	
		case "op":
		{
			// At most one of the three appends fires: the first needs a non-operator end, the
			// second an x, / or + end, the third "(". "5" then minus gives "5-", "5x" then minus
			// gives "5x-", and "5-" then plus is ignored.
			if (((!(lastBitOfDisplayString.matches("[x/+-]"))) | lastBitOfDisplayString.equals("%")) && !lastBitOfDisplayString.equals("("))
				addToCalcString(group, buttonPressed, context, widgetId);
			
			if(lastBitOfDisplayString.matches("[x/+]") && (buttonPressed.equals("minus")))
				addToCalcString(group, buttonPressed, context, widgetId);
			if(lastBitOfDisplayString.equals("(") && (buttonPressed.equals("minus")))
				addToCalcString(group, buttonPressed, context, widgetId);			
		}
		break;
		
		case "decpt":
		{
			// A point is rejected if the current number already has one or the expression ends in
			// ")" or "%".
			if (lastBitOfDisplayString.equals("."))
				break;
			if (((!lastBitOfDisplayString.matches("[x/+-]")) && (!currentNumberBeingBuilt.contains(".")))
				&&(!(lastBitOfDisplayString.equals("(")|lastBitOfDisplayString.equals(")")))&&(!lastBitOfDisplayString.equals("%")))
				
				addToCalcString(group, buttonPressed, context, widgetId);				
			// After an operator or "(" a leading zero is inserted, so "5+" becomes "5+0.".
			if (lastBitOfDisplayString.matches("[x/+-]") | lastBitOfDisplayString.equals("("))
			{	
				displayString = displayString + "0";
				addToCalcString(group, buttonPressed, context, widgetId);
			}
		}
		break;
		
		case "number":
		{
			boolean emptySelection = currentNumberBeingBuilt.length() == 0;
			
			// A zero is dropped only when the number so far is exactly "0": "5+0" ignores it,
			// "5+0.0" and "10" accept it.
			if ((buttonPressed.equals("0")) & (!emptySelection))
			{
				if (currentNumberBeingBuilt.contains(".") | (!currentNumberBeingBuilt.equals("0")))
					addToCalcString(group, buttonPressed, context, widgetId);
			}
			else
					addToCalcString(group, buttonPressed, context, widgetId);			

		}
		break;
		
		case "eq":
		{
			char lastChar = displayString.charAt(displayString.length()-1);
			
			// Equals is ignored while the expression ends in an operator or "(".
			if (!((lastChar >= '0' && lastChar <= '9') | (lastChar == ')') | (lastChar == '.') | (lastChar == '%')))
				break;
			else
			{
				// Opens minus closes; "(2+3" leaves 1, so equals is ignored until the bracket is
				// closed.
				int x = 0;
				//check for uneven brackets
				for (int i=0; i<displayString.length(); i++)
				{
					if (displayString.charAt(i) == '(')
						x++;
				}
			
				for (int i=0; i<displayString.length(); i++)
				{
					if (displayString.charAt(i) == ')')
						x--;
				}
				
				if (x != 0)
					break;
 
				// A trailing point is completed to "5.0" and saved before evaluating.
				if (lastChar == '.')
				{
					displayString = displayString + "0";
					
					SharedPreferences.Editor editor = context.getSharedPreferences(SAVED_VARIABLES, PREFS_MODE).edit();
					
					editor.putString("DISPLAY_STRING", displayString);
					editor.commit();
				}
				
				CalculatorEngine engine = new CalculatorEngine();  
				String answerString = engine.evaluate(displayString);
			
			    // The upper-right line shows the evaluated expression and the main display shows
			    // the result, which replaces displayString.
			    remoteViews.setTextViewText(R.id.upper_display_right, addSeperators(displayString));
			    displayString = answerString;
				remoteViews.setTextViewText(R.id.main_display, addSeperators(displayString));
				appWidgetManager.updateAppWidget(widgetId, remoteViews);
				
				SharedPreferences.Editor editor = context.getSharedPreferences(SAVED_VARIABLES, PREFS_MODE).edit();
				editor.putString("DISPLAY_STRING", displayString);
				
				// An "Error" result is shown but saved as "0", so the next broadcast starts from
				// an empty display.
				if (displayString.equals("Error"))
					editor.putString("DISPLAY_STRING", "0");
				else
					editor.putString("DISPLAY_STRING", displayString);
					
				editor.putBoolean("LAST_BUTTON_EQUALS", true);				
				editor.commit();
			}
		}						
	}
	// Every key flashes, including ones the rules above ignored.
	flashButton(context, widgetId);
}

private CharSequence addSeperators(String input)
{
    String newString = "";
    String tempDigitString;
    
    if (seperators.equals("None"))
    	return input;
    	
    // "E" covers exponent results and "Error", which are shown unchanged.
    if ((input.contains("E")) | (input.length() == 0))
    	return input;
			    		
    if (input.length() < 4)
    	return input;
    else if (input.matches("[0-9.]*"))
    {
    	newString = addSingleNumberSeperators(input).toString();
    }
    else
    {
        tempDigitString = "";
        
        // Digit runs are collected and, at each operator or bracket, grouped and flushed before
        // the character; with Comma, "-1234" gives "-1,234" and "12345+6789" gives "12,345+6,789".
        for (int i=0; i<input.length(); i++)
        {
        	String currentCharacter = Character.toString(input.charAt(i));
        	           	
        	if (currentCharacter.matches("[0-9.]*"))
        		tempDigitString = tempDigitString + currentCharacter;
        	else
        	{
    			if (i == 0)
    				newString = newString + currentCharacter;
    			else
    			{
    				newString = newString + addSingleNumberSeperators(tempDigitString);
    				newString = newString + currentCharacter;
    				tempDigitString = "";
    			}
        	}
        }
        
        newString = newString + addSingleNumberSeperators(tempDigitString);

        // Grouping adds characters, so the result keeps only its last 16, the end where typing
        // happens.
        if (newString.length() > 16)	//string may get too long if separator characters inserted
        	newString = newString.substring(newString.length() - 16);
    }
    
    return newString;
}

private CharSequence addSingleNumberSeperators(String input)
{
	double x;
	
	
	String newString = input;

	// Numbers without four consecutive digits need no grouping and come back unchanged.
	if (!(newString.matches(".*\\d{4}.*")))
		return newString;

	String wholeNumberPart = "";
	String decimalPart = "";
	
	if (newString.contains("."))
	{
		// A trailing point splits to one part, so "1234." keeps its point through the reassembly
		// below; ".1234" gives an empty whole part that is left alone.
		String[] numberStrings = newString.split("\\.");
		
		if (numberStrings.length > 0 && numberStrings[0] != null)
		{
			wholeNumberPart = numberStrings[0];
		}
		
		if (numberStrings.length > 1 && numberStrings[1] != null)
		{
			decimalPart = numberStrings[1];
		}
	}
	else
		wholeNumberPart = newString;
	

	if (wholeNumberPart.length() > 3)
	{
		// Only the whole part is formatted, so "1234567.891" becomes "1,234,567" plus the
		// untouched ".891".
		x = Double.parseDouble(wholeNumberPart);
		
		if (seperators.equals("Comma"))
		{
			// US symbols group with a comma whatever the default locale, so "1234567" gives "1,234,567".
			DecimalFormat formatter = new DecimalFormat("#,###.##", DecimalFormatSymbols.getInstance(Locale.US));
			wholeNumberPart = formatter.format(x);
		}
		else
		{
			DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance();
			// Any setting other than None or Comma groups with a space: "1234567" gives "1 234
			// 567".
			symbols.setGroupingSeparator(' ');
			
			DecimalFormat formatter = new DecimalFormat("#,###.##", symbols);
			wholeNumberPart = formatter.format(x);
		} 
	}
	
	if (decimalPart.equals(""))
		if (newString.contains("."))
			newString = wholeNumberPart + ".";
		else
			newString = wholeNumberPart;
	else
		newString = wholeNumberPart + "." + decimalPart;
		
		
	return newString;
}

	/**
	 * Appends the character for one key, redraws and pushes the display, and saves it with
	 * LAST_BUTTON_EQUALS false so a later digit continues the expression.
	 */
	private void addToCalcString(String group, String newText, Context context, int widgetId)
	{
		switch (group)
		{
			case "bracket": 
			{
				if (newText.equals("rbracket"))
				{
					displayString = displayString + ")";
				}
				else
					displayString = displayString + "(";
				break;
			}
			case "decpt": displayString = displayString + "."; break;
			case "number": displayString = displayString + newText; break;
			case "op": 
			{
				switch (newText)
				{
					case "multiply": newText = "x"; break;
					case "divide": newText = "/"; break;
					case "plus": newText = "+"; break;
					case "minus": newText = "-"; break;
					// An unrecognised operator name appends nothing.
					default: newText = ""; break;
				}
				displayString = displayString + newText; break;
			}
			case "percent": displayString = displayString + "%"; break;
		}
		
		remoteViews.setTextViewText(R.id.main_display, addSeperators(displayString));
		appWidgetManager.updateAppWidget(widgetId, remoteViews);
		
		SharedPreferences.Editor editor = context.getSharedPreferences(SAVED_VARIABLES, PREFS_MODE).edit();
		editor.putString("DISPLAY_STRING", displayString);
		editor.putBoolean("LAST_BUTTON_EQUALS", false);
		editor.commit();
	}
	
    /**
     * Resets the expression to "0" and saves it; the push happens when onUpdate finishes.
     */
    public void clearCalc(Context context)
    {
    	displayString = "0";
    	
		remoteViews.setTextViewText(R.id.main_display, displayString);
		
		SharedPreferences.Editor editor = context.getSharedPreferences(SAVED_VARIABLES, PREFS_MODE).edit();
		editor.putString("DISPLAY_STRING", displayString);
		editor.commit();
    }
    
    private void deleteCharFromExpression(Context context)
    {

		// A single character falls back to "0", so "7" becomes "0" and "12+" becomes "12".
		if (displayString.length() < 2)
	    	displayString = "0";
	    else
	    	displayString = displayString.substring(0, displayString.length()-1);
		
		remoteViews.setTextViewText(R.id.main_display, addSeperators(displayString));
		
		SharedPreferences.Editor editor = context.getSharedPreferences(SAVED_VARIABLES, PREFS_MODE).edit();
		editor.putString("DISPLAY_STRING", displayString);
		editor.putBoolean("LAST_BUTTON_EQUALS", false);
		editor.commit();
    }		

    /**
     * Resets memory to "0", shows it on the upper-left line and saves it.
     */
    public void memoryCancel(Context context)
    {
    	memory = "0";
		remoteViews.setTextViewText(R.id.upper_display_left, "M= " + memory);
		
		SharedPreferences.Editor editor = context.getSharedPreferences(SAVED_VARIABLES, PREFS_MODE).edit();
		editor.putString("CALCULATOR_MEMORY", memory);
		editor.commit();
    }
    
    public void memoryRecall(Context context)
    {			
    	char lastCharacter;
    	
		// With memory "0" the display is left as it is.
		if (memory.equals("0"))
			return;
    	
		if (displayString.equals("0"))
			displayString = memory;
		else
		{
			lastCharacter = displayString.charAt(displayString.length()-1);

			// Memory is inserted only where a number may start: memory "42" with "5+" gives
			// "5+42", while "5" stays "5".
			if ((lastCharacter == '+') | (lastCharacter == '-') | (lastCharacter == '/') | (lastCharacter == 'x') | (lastCharacter == '('))
				displayString = displayString + memory;
		}
		
		remoteViews.setTextViewText(R.id.main_display, addSeperators(displayString));
		
		SharedPreferences.Editor editor = context.getSharedPreferences(SAVED_VARIABLES, PREFS_MODE).edit();
		
		editor.putString("DISPLAY_STRING", displayString);
		editor.putBoolean("LAST_BUTTON_EQUALS", false);

		editor.commit();
    }
    
    /**
     * Adds the display to memory only when the display is a single number, such as the result left
     * by =; memory "1.5" and display "2" give "3.5".
     */
    public void memoryPlus(Context context)
    {
    	EvaluateReturn answers;
    	
        try 
    	{

    		// For an expression such as "2+3" evaluate returns null, reading its field throws, and
    		// the catch leaves memory unchanged.
    		answers = evaluate(displayString);
    		
    		if (answers.evaluated == true)
    		{
    			BigDecimal newMemory = new BigDecimal(memory);
    			
    			newMemory = newMemory.add(answers.answer);
    			memory = newMemory.toString();
    			
    			if (memory.length() > 3)
    			{
					remoteViews.setTextViewText(R.id.upper_display_left, "M= " + memory);
					
    			}
				else
					remoteViews.setTextViewText(R.id.upper_display_left, "M= " + memory);
    			
    			SharedPreferences.Editor editor = context.getSharedPreferences(SAVED_VARIABLES, PREFS_MODE).edit();
				editor.putString("CALCULATOR_MEMORY", memory);
				editor.commit();
    		}
    	}
    	catch (Exception e)
    	{
    		
    	}
    }	
    
    
    
    //---------- engine ---------------------------------------------------------------------
    public EvaluateReturn evaluate(String expression)  
    {  
        EvaluateReturn result = null;

       		                       
        if (isNumeric(expression))  
        {  
        	BigDecimal answer = new BigDecimal(expression);
            result = new EvaluateReturn(answer, true);  
        }  
        return result;  
    }  
      
    /**
     * Relies on the BigDecimal constructor throwing NumberFormatException for text that is not a
     * number.
     */
    static public boolean isNumeric(String s) 
    {
        try 
        {
            new BigDecimal(s);
            return true;
        } 
        catch(NumberFormatException e) 
        {
            return false;
        }
    }
    
    class EvaluateReturn
    {
        public BigDecimal answer;  
        public boolean evaluated;  
        public String answerString; 
          
        EvaluateReturn(BigDecimal answer, boolean evaluated)  
        {  
            this.answer = answer;  
            this.evaluated = evaluated;  
            // toPlainString writes no exponent, so a value built from "1E+3" reads "1000".
            this.answerString = this.answer.toPlainString();  
        }   	
    }
    
    private void flashButton(final Context context, final int widgetId)
    {
    	// The pressed key goes out in a colour 128 away in each channel from the keyboard colour,
    	// with the update that ends the key press. 150 ms later an update with the colours and click
    	// intents gives it the keyboard colour back, and leaves the main display's text as it is.
    	remoteViews.setInt(pressedButtonId, "setBackgroundColor", keyboardColor ^ 0x00808080 | 0xFF000000);
    	
    	// Posted on the main looper, so the runnable runs after onReceive has returned and uses
    	// this provider's appWidgetManager and context.
    	new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
    	{
    		@Override
    		public void run()
    		{
    			// A fresh RemoteViews drops the highlight that the last push carried.
    			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_main);
    			setColors(context);
    			setListeners(context, new int[] {widgetId}, widgetId);
    			appWidgetManager.updateAppWidget(widgetId, remoteViews);
    		}
    	}, 150);
    }
}
