package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

/**
 * Stand-in for the PayPal library: it initializes when given an app id. A checkout is cancelled
 * unless a test has called payInTest(true); then it sends the IPN to the payment's ipnUrl and
 * succeeds.
 */
public class PayPal {
	private static PayPal instance;
	private static boolean pay;
	private boolean initialized;

	public static void payInTest(boolean paying) {
		pay = paying;
	}

	public static PayPal getInstance() {
		return instance;
	}

	public static PayPal initWithAppID(Context context, String appID, int server) {
		instance = new PayPal();
		instance.initialized = appID != null && !appID.isEmpty();
		return instance;
	}

	public void setLanguage(String language) {
	}

	public void setFeesPayer(int feesPayer) {
	}

	public void setShippingEnabled(boolean enabled) {
	}

	public void setDynamicAmountCalculationEnabled(boolean enabled) {
	}

	public boolean isLibraryInitialized() {
		return initialized;
	}

	public void deinitialize() {
		instance = null;
	}

	public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
		return new CheckoutButton(context);
	}

	/**
	 * This stub settles the payment at once and calls the delegate itself; PayPal's checkout only
	 * returns an Intent that the caller starts to show PayPal's own screens.
	 */
	public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
		if (!pay) {
			delegate.onPaymentCanceled("CANCELED");
			return new Intent();
		}
		try {
			new URL(Uri.parse(payment.ipnUrl).buildUpon().appendQueryParameter("custom", payment.customID)
					.appendQueryParameter("memo", payment.memo).appendQueryParameter("amount", payment.subtotal.toString()).toString())
					.openStream().close();
			delegate.onPaymentSucceeded("PAY-" + payment.memo, "COMPLETED");
		} catch (Exception e) {
			delegate.onPaymentFailed("FAILURE", "", "", "", e.toString());
		}
		return new Intent();
	}
}
