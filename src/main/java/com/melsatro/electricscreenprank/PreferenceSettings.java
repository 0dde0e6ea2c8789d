/*
 * Process-wide settings kept in static fields and backed by a private SharedPreferences file.
 * initPreferences loads the file once and fills the fields through the setters. Each setter writes
 * its value with a synchronous commit and then updates the field. The setters need initPreferences
 * to have run first, since they write through prefs.
 */
package com.melsatro.electricscreenprank;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceSettings  extends Application {
	
	public static Boolean soundEnabled;
	public static Boolean vibrationEnabled;
	public static int backgroundColor;
	private static SharedPreferences prefs = null;
	
	public static void setBackgroundColor(int color){
		SharedPreferences.Editor useData = prefs.edit();
		useData.putInt("background", color);
		useData.commit();
		backgroundColor = color;
	}
	public static void initPreferences(Context context)
	{       
		// Later calls, from any activity, reuse the values already loaded.
		if(prefs==null)
		{
			prefs = context.getSharedPreferences("SMWS",Context.MODE_PRIVATE);
			setSoundEnabled(prefs.getBoolean("enablesound", true));
			setVibrationEnabled(prefs.getBoolean("enablevibr", true));
			setBackgroundColor(prefs.getInt("background", 0xff1146cb));
		}
	}

	public static void setSoundEnabled(Boolean isChecked) {
		SharedPreferences.Editor useData = prefs.edit();
		useData.putBoolean("enablesound", isChecked);
		useData.commit();
		soundEnabled = isChecked;
		
	}
	public static void setVibrationEnabled(Boolean isChecked) {
		SharedPreferences.Editor useData = prefs.edit();
		useData.putBoolean("enablevibr", isChecked);
		useData.commit();
		vibrationEnabled = isChecked;
		
	}

}
