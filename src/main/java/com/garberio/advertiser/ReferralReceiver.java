/*
 * onReceive writes and getReferralParams reads the same private preferences file named by
 * PREFS_NAME, and paramNames decides which names either side will touch, so both methods must keep
 * using the same file and the same list.
 */
package com.garberio.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the store's INSTALL_REFERRER broadcast, keeps the utm parameters of the referrer and
 * starts ReferrelService, which sends them to the ad network.
 */
public class ReferralReceiver extends BroadcastReceiver {

	static final String PREFS_NAME = "advertiserSDK";

	public static String[] paramNames = { "utm_source", "utm_medium", "utm_term", "utm_content",
			"utm_campaign" };

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		// A broadcast without the referrer extra stores nothing and starts no service.
		if (referrer == null)
			return;
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		// "utm_source=GBIcon&utm_medium=gameredirect&..." : each known name is stored with its value
		for (String pair : referrer.split("&")) {
			// Pairs without '=' are skipped; splitting at the first '=' keeps any later '=' inside
			// the value, and names outside paramNames are dropped.
			int eq = pair.indexOf('=');
			if (eq < 0)
				continue;
			String name = pair.substring(0, eq);
			for (String paramName : paramNames) {
				if (paramName.equals(name))
					editor.putString(name, pair.substring(eq + 1));
			}
		}
		// commit() writes synchronously, so the values are already saved when ReferrelService
		// starts.
		editor.commit();
		context.startService(new Intent(context, ReferrelService.class));
	}

	public static Map<String, String> getReferralParams(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		HashMap<String, String> params = new HashMap<String, String>();
		// Names never stored are left out, so the map is empty when no referral has arrived.
		for (String paramName : paramNames) {
			String value = prefs.getString(paramName, null);
			if (value != null)
				params.put(paramName, value);
		}
		return params;
	}
}
