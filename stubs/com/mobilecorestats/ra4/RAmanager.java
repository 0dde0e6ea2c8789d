// Stand-in for the ad SDK's RAmanager, which no registry serves: it sets the layout and shows no ad.
package com.mobilecorestats.ra4;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mobilcore.MobileCore;

public class RAmanager
{
	public static void setContentView(Activity activity, int layoutResID, boolean showAds)
	{
		activity.setContentView(layoutResID);
	}

	/**
	 * Logs the trigger in place of an ad; APP_EXIT comes in place of the usual Back, so it leaves.
	 */
	public static void showInterstitial(Activity activity, MobileCore.AD_UNIT_SHOW_TRIGGER trigger, Object listener)
	{
		Log.i("RAmanager", "interstitial " + trigger);
		if (trigger == MobileCore.AD_UNIT_SHOW_TRIGGER.APP_EXIT)
			activity.finish();
	}
}
