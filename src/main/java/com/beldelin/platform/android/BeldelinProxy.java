/*
 * Holds the SDK's state behind one shared instance and sends its server calls through
 * BeldelinUtil.get, whose answers come back on the main looper. init must run first: it loads the
 * meta-data that get reads the server URL from, and the catalogue that purchase looks up. Login
 * stores the user in Beldelin's static fields, and later orders send it as the session. A purchase
 * is closed through Beldelin.purchaseClose on error, on cancel, or when onResume finds an open
 * order.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.beldelin.platform.android.payByWeixin.PayByWeixinIAP;
import com.beldelin.platform.android.paypal.PaypalApi;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/** The SDK's entry point for the game's activity: init, login and purchase. */
public class BeldelinProxy {
	private static final BeldelinProxy instance = new BeldelinProxy();
	private Bundle metaData;
	private JSONObject products;
	private Beldelin.LogoutListener logoutListener;

	public static BeldelinProxy getInstance() {
		return instance;
	}

	public Bundle getMetaData() {
		return metaData;
	}

	/** Loads the application's meta-data, then the catalogue from the server. */
	public void init(Activity activity, final Beldelin.initCallback callback) {
		try {
			metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		BeldelinUtil.get("init", answer -> {
			// products is replaced only on code 0, so a failed init keeps the previous catalogue,
			// or none before any success.
			if (answer.optInt("code") == 0)
				products = answer.optJSONObject("data").optJSONObject("products");
			callback.onComplete(answer.optInt("code"), answer.optString("msg"));
		});
	}

	public void setLogoutListener(Beldelin.LogoutListener listener) {
		logoutListener = listener;
	}

	/** Logs this device in at the server. */
	public void doLogin(Activity activity, final Beldelin.LoginListener listener) {
		String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Without an Android ID no request is sent, and the listener gets code 1 at once, on the
		// caller's thread.
		if (device == null) {
			listener.onComplete(1, "No device id", null);
			return;
		}
		BeldelinUtil.get("login", answer -> {
			// A failed login clears the stored user, so a later getOrder sends no session.
			Beldelin.user = answer.optInt("code") == 0 ? new BeldelinEntity(answer.optJSONObject("data")) : null;
			listener.onComplete(answer.optInt("code"), answer.optString("msg"), Beldelin.user);
		}, "device", device);
	}

	public void reLogin(Activity activity, Beldelin.LoginListener listener) {
		// The logout listener is told first, so setLogoutListener must have been called before any
		// relogin.
		logoutListener.onLogout(null);
		Beldelin.user = null;
		doLogin(activity, listener);
	}

	public void setBeldelinServerId(String serverId) {
		Beldelin.serverId = serverId;
	}

	/** Asks the player for a pay channel and buys the product there. */
	public void purchase(final Activity activity, String productID, int payCode, int billingPoint, final String orderNumber,
			Beldelin.PurchaseDialogListener listener) {
		Beldelin.productId = productID;
		Beldelin.dialogListener = listener;
		// productID must be a key of the catalogue from init.
		JSONObject product = products.optJSONObject(productID);
		final String price = product.optString("price"), name = product.optString("name");
		// The listener tests the index: 0 is WeChat and 1 is PayPal.
		new AlertDialog.Builder(activity).setItems(new String[] { "WeChat Pay", "PayPal" }, (dialog, which) -> {
			if (which == 0) {
				new PayByWeixinIAP().purchase(activity, price, name, orderNumber);
				return;
			}
			// listToJson wraps the single entry in braces and quotes, so orderNumber G1 gives
			// {"extData":"G1"}, sent as the order's ext.
			Beldelin.PAY_ORDER_EXT = BeldelinUtil.listToJson(Arrays.asList("extData\":\"" + orderNumber));
			Beldelin.getOrder("paypal", (retCode, retMsg, entity) -> {
				try {
					// A non-zero code becomes a JSONException, so it shares the catch below: a
					// toast with the server's msg, then the purchase is closed.
					if (retCode != 0)
						throw new JSONException(retMsg);
					String payParams = BeldelinUtil.parseJson(entity.getData()).getString("PayParams");
					PaypalApi.purchase(activity, name, price, Beldelin.user.getUserId(), orderNumber, payParams);
				} catch (JSONException e) {
					BeldelinToastUtil.showMessage(activity, e.getMessage());
					// If the order was created but PayParams did not parse, orderId is set and
					// purchaseClose queries the server before answering.
					Beldelin.purchaseClose("paypal create order error");
				}
			});
		}).setOnCancelListener(dialog -> Beldelin.purchaseClose("purchase cancelled")).show();
	}

	public void setPurchaseSuccessListener(Beldelin.PurchaseListener listener) {
		Beldelin.purchaseListener = listener;
	}

	/** The player is back in the game: an open order is closed. */
	public void onResume(Activity activity) {
		// orderId is set only by a successful getOrder and cleared by purchaseClose, so each open
		// order is closed here once.
		if (Beldelin.orderId != null)
			Beldelin.purchaseClose("beldelin purchase done");
	}

	public void onRestart(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}
}
