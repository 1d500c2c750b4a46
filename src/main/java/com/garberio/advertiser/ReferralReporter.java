package com.garberio.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Marks a referral as stored for the game, which logs it once (STORED) on its next start.
 */
public class ReferralReporter {

	public SharedPreferences prefs;
	public SharedPreferences.Editor editor;

	public ReferralReporter(Context context) {
		prefs = context.getSharedPreferences(ReferralReceiver.PREFS_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	public void report(Map<String, String> params) {
		if (params.isEmpty())
			return;
		for (Map.Entry<String, String> param : params.entrySet())
			editor.putString(param.getKey(), param.getValue());
		editor.putBoolean("STORED", true);
		editor.commit();
	}
}
