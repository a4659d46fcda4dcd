/*
 * Maps the three checkout outcomes to message codes on PaypalApi.paymentHandler, 0 for success, 1
 * for failure and 2 for cancel; every argument is dropped, so only the outcome reaches the
 * handler.
 */
package com.beldelin.platform.android.paypal;

import com.paypal.android.MEP.PayPalResultDelegate;

/** Sends the checkout's result to PaypalApi.paymentHandler. */
public class ResultDelegate implements PayPalResultDelegate {
	public void onPaymentSucceeded(String payKey, String paymentStatus) {
		PaypalApi.paymentHandler.sendEmptyMessage(0);
	}

	public void onPaymentFailed(String paymentStatus, String correlationID, String payKey, String errorID, String errorMessage) {
		PaypalApi.paymentHandler.sendEmptyMessage(1);
	}

	public void onPaymentCanceled(String paymentStatus) {
		PaypalApi.paymentHandler.sendEmptyMessage(2);
	}
}
