// Stand-in for the MobileCore ad SDK, which no registry serves: only the triggers the app passes.
package com.ironsource.mobilcore;

public class MobileCore
{
	public enum AD_UNIT_SHOW_TRIGGER
	{
		APP_EXIT, GAME_LEVEL_END_WIN
	}
}
