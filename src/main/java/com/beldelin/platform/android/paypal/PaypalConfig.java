/*
 * Parses the PayParams JSON of an order answer into public static fields; missing keys give empty
 * strings or 0, and malformed JSON only prints a stack trace, leaving the earlier values in place.
 */
package com.beldelin.platform.android.paypal;

import org.json.JSONException;
import org.json.JSONObject;

/** The PayPal settings of an order, from the server's PayParams. */
public class PaypalConfig {
	public static String appID, language, currency, recipient, merchantName, ipnUrl, orderNumber;
	public static int server;

	public static void init(String ppConfig) {
		try {
			JSONObject json = new JSONObject(ppConfig);
			appID = json.optString("appID");
			server = json.optInt("server");
			language = json.optString("language");
			currency = json.optString("currency");
			recipient = json.optString("recipient");
			merchantName = json.optString("merchantName");
			ipnUrl = json.optString("ipnUrl");
			orderNumber = json.optString("orderNumber");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
