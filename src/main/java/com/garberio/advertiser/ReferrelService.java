/*
 * Android service that, whenever it is started, posts install referral parameters to a fixed
 * ad-network endpoint and keeps retrying until the server answers with success. onStartCommand
 * launches SendTask, whose background step runs sendReferral: it checks connectivity, gathers the
 * package name and any known referral values, URL-encodes them into a query string and posts it.
 * onPostExecute then either cancels the retry alarm and stops the service, or schedules a
 * repeating alarm that starts this same service again.
 */
package com.garberio.advertiser;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ReferrelService extends Service {

	final String endpointUrl = "http://adnetwork.example/adnetwork/downloads.php";
	/**
	 * 15 * 60 * 1000 = 900000 ms, so 15 minutes; used both as the first alarm delay and as the
	 * repeat interval.
	 */
	private static final long ALARM_DELAY = 15 * 60 * 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.i("advertiserSDK", "onStartCommand called!!");

		// The network call runs on the AsyncTask worker thread rather than the main thread;
		// START_STICKY asks the system to recreate the service if it is killed.
		new SendTask().execute();
		// start background thread
		// send the parameters and on ACK stop alarm

		return START_STICKY;
	}

	private final class SendTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			Log.i("advertiserSDK", "SendToServer doInBackground");
			return sendReferral();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.i("advertiserSDK", "SendToServer " + result);
			if (result) {
				Log.d("advertiserSDK", "alarm canceled");
				// Cancel only finds the scheduled alarm because this PendingIntent matches the one
				// set in the else branch: same request code 100 and same explicit intent to this
				// service.
				PendingIntent sender = PendingIntent.getService(
						ReferrelService.this, 100, new Intent(
								ReferrelService.this, ReferrelService.class),
						PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarmManager = (AlarmManager) ReferrelService.this
						.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(sender);
				stopSelf();
			} else {
				Log.d("advertiserSDK", "alarm set");
				PendingIntent sender = PendingIntent.getService(
						ReferrelService.this, 100, new Intent(
								ReferrelService.this, ReferrelService.class),
						PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager am = (AlarmManager) ReferrelService.this
						.getSystemService(Context.ALARM_SERVICE);
				// With RTC_WAKEUP the first retry fires about 15 minutes from now and then roughly
				// every 15 minutes, each firing calling onStartCommand and so another send.
				am.setInexactRepeating(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + ALARM_DELAY, ALARM_DELAY,
						sender);
			}

			super.onPostExecute(result);
		}

	}

	public boolean sendReferral() {

		boolean retVal = false;

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo is null with no default network, so the null test must come before
		// the other two calls.
		boolean connected = (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable() && conMgr
				.getActiveNetworkInfo().isConnected());

		if (!connected)
			return false;

		Map<String, String> referralParams = ReferralReceiver
				.getReferralParams(this);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		String package_name = this.getPackageName();
		if (package_name != null) {
			nameValuePairs.add(new BasicNameValuePair("package_name",
					package_name));
		} else
			nameValuePairs.add(new BasicNameValuePair("package_name",
					"com.newb.failedpkg"));

		ReferralReporter reporter = new ReferralReporter(
				this.getApplicationContext());
		reporter.report(referralParams);
		
		// Only names listed in ReferralReceiver.paramNames are sent, in that list's order; names
		// with no stored value are skipped.
		for (String paramName : ReferralReceiver.paramNames) {
			String paramValue = referralParams.get(paramName);
			if (paramValue == null)
				continue;
			Log.d("advertiserSDK",
					"Parameters org " + paramName + " " + paramValue);

			paramValue = encodeValue(paramValue);

			Log.d("advertiserSDK", "Parameters encode " + paramName + " "
					+ paramValue);
			nameValuePairs.add(new BasicNameValuePair(paramName, paramValue));
		}

		HttpClient httpclient = new DefaultHttpClient();
		HttpEntity entity = null;
		HttpPost httppost = null;

		// package_name is always the first pair, added unencoded, while the referral values were
		// encoded above.
		String requestUrl = buildUrl(nameValuePairs);
		Log.d("advertiserSDK", "Request url " + requestUrl);
		try {
			httppost = new HttpPost(requestUrl);

			// Execute HTTP Post Request
			HttpResponse response;
			response = httpclient.execute(httppost);
			entity = response.getEntity();

			// Read response
			String responseText = EntityUtils.toString(entity);
			Log.i("advertiserSDK", "reponse : " + responseText);
			// A body containing "success" anywhere, such as "ok: success", counts as acknowledged.
			if (responseText.equalsIgnoreCase("success")
					|| responseText.contains("success")) {
				retVal = true;
			}
		} catch (Exception e) {
			// Any failure leaves retVal false, which makes onPostExecute set the retry alarm.
			e.printStackTrace();
		} finally {
			// Each attempt makes its own client, so its connections are released here.
			httpclient.getConnectionManager().shutdown();
		}
		return retVal;
	}

	// translate null , + and special char
	private static String encodeValue(String paramValue) {
		try {
			// Spaces become '+' and reserved characters are percent-encoded, so "a b&c" becomes
			// "a+b%26c"; if encoding throws, the value sent is "failed".
			paramValue = URLEncoder.encode(paramValue, "utf-8");
		} catch (Exception e) {
			paramValue = "failed";
			e.printStackTrace();
		}
		return paramValue;
	}

	// ? followed by name value pairs seperated by &
	private static String buildUrl(List<NameValuePair> nameValuePairs) {
		String endpointUrl = "http://adnetwork.example/adnetwork/downloads.php?";
		for (int i = 0; i < nameValuePairs.size(); i++) {
			// BasicNameValuePair prints as "name=value", so two pairs give
			// "...downloads.php?package_name=x&utm_source=y"; the '&' is skipped after the last
			// pair.
			endpointUrl += nameValuePairs.get(i);
			if (i < nameValuePairs.size() - 1)
				endpointUrl += "&";
			Log.i("leadad","Parameters "+String.valueOf(nameValuePairs.get(i)));
		}
		return endpointUrl;
	}

	@Override
	public void onDestroy() {
		Log.d("advertiserSDK", "service destroyed");
		super.onDestroy();
	}
}
