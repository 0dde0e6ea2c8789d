/*
 * Settings screen for sound, vibration and bolt glow color, plus a link to the app's store page.
 * It loads preferences, shows the stored flags in two checkboxes and writes each change straight
 * back through PreferenceSettings. The color row opens a picker seeded with the current color and
 * stores the chosen color on OK. MainActivity picks up the new color when it next resumes and
 * rebuilds its painter.
 */
package com.melsatro.electricscreenprank;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingsClass extends  Activity{

	private CheckBox vibrateCheckBox;
	private CheckBox soundCheckBox;
	private LinearLayout rateLayout;
	private LinearLayout backgroundLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        // Loading must come before the checkboxes are filled, because the Boolean fields are null
        // until then and setChecked would fail when unboxing them.
        PreferenceSettings.initPreferences(this);
        
        vibrateCheckBox = findViewById(R.id.settings_cb_vibrate);
        soundCheckBox   = findViewById(R.id.settings_cb_sound);
        rateLayout      = findViewById(R.id.settings_ll_rate);
        backgroundLayout      = findViewById(R.id.settings_ll_background);
        
        // restore persistent preference data
        vibrateCheckBox.setChecked(PreferenceSettings.vibrationEnabled);
        soundCheckBox.setChecked(PreferenceSettings.soundEnabled);
        
        // The stored values are set before the listeners are attached, so restoring them does not
        // write back to storage.
        vibrateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceSettings.setVibrationEnabled(isChecked);
			}
		});
        
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceSettings.setSoundEnabled(isChecked);
			}
		});
        
        rateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String PACKAGE_NAME = getPackageName();
		        System.out.println("appppppppp   " + PACKAGE_NAME);
		        try {
		            // Tries the store app's URI first; if no activity handles it, the
		            // ActivityNotFoundException branch opens the web address of the same page.
		            SettingsClass.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
		                    + PACKAGE_NAME)));
		        } catch (ActivityNotFoundException anfe) {
		            SettingsClass.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
		                    + PACKAGE_NAME)));
		        }
				
			}
		});
        backgroundLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        AmbilWarnaDialog dialog = new AmbilWarnaDialog(SettingsClass.this, PreferenceSettings.backgroundColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
		          
		            @Override
		            public void onOk(AmbilWarnaDialog dialog, int color) {
		            	PreferenceSettings.setBackgroundColor(color);
		            	System.out.println(""+color);
		            }
		            
		            // Cancelling leaves the stored color unchanged.
		            @Override
		            public void onCancel(AmbilWarnaDialog dialog) {
		            }
		        });
		        dialog.show();
				
			}
		});
		
		
	}
}
