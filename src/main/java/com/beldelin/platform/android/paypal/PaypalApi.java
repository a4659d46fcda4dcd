/*
 * Runs a PayPal MEP checkout from static state. purchase stores the goods name, amount, custom id
 * and order id, shows a progress dialog, loads PaypalConfig, then initialises the PayPal library
 * on a background thread. That thread posts to initHandler, which closes the dialog and shows
 * either a dialog holding a checkout button or a failure toast. Clicking the button builds a
 * payment from the stored fields and starts the checkout activity with request code 1. Every field
 * is static, so a second purchase overwrites the values of the first.
 */
package com.beldelin.platform.android.paypal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beldelin.platform.android.BeldelinToastUtil;
import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;

public class PaypalApi {
	
	public static final String build = "13.03.05.1600";
	
	/**
	 * Null whenever no progress dialog is showing; closeProgress resets it.
	 */
	protected static ProgressDialog mProgress = null;
	protected static CheckoutButton launchSimplePayment;
	protected static Context context;
	protected static Dialog dialog;
	protected static LinearLayout layoutSimplePayment;
	protected static final int INITIALIZE_SUCCESS = 0;
	protected static final int INITIALIZE_FAILURE = 1;
	/**
	 * Set by purchase and read only when the checkout button is clicked, so a click uses the
	 * values of the latest purchase.
	 */
	protected static String goodsName, amount, customID, orderId;

	/**
	 * Exceptions from dismiss, such as a dialog whose window is gone, are ignored; clearing the
	 * field makes repeated calls do nothing.
	 */
	static void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
		}
	}

	public static void purchase(Context _context, String _goodsName, String _amount, String _customID, String _orderId, String ppConfig) {
		// A null or empty custom id returns before any field is set or any dialog is shown.
		if (_customID == null || _customID.equals(""))
			return;
		context = _context;
		goodsName = _goodsName;
		amount = _amount;
		customID = _customID;
		orderId = _orderId;

		// Indeterminate and not cancelable, so it stays up until initHandler closes it.
		mProgress = ProgressDialog.show(context, "", "Please wait...", true, false);

		PaypalConfig.init(ppConfig);

		new Thread() {
			public void run() {

				// The library is set up only once per process; later purchases reuse the instance,
				// and the language and option setters are not applied again.
				if (PayPal.getInstance() == null) {
					PayPal pp = PayPal.initWithAppID(context, PaypalConfig.appID, PaypalConfig.server);
					pp.setLanguage(PaypalConfig.language);
					pp.setFeesPayer(0);
					pp.setShippingEnabled(false);
					pp.setDynamicAmountCalculationEnabled(false);
				}

				if (PayPal.getInstance().isLibraryInitialized()) {
					initHandler.sendEmptyMessage(INITIALIZE_SUCCESS);
				} else {
					PayPal.getInstance().deinitialize();
					initHandler.sendEmptyMessage(INITIALIZE_FAILURE);
				}
			}
		}.start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that first loads this class, so
	 * messages from the init thread run on that thread.
	 */
	static Handler initHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			closeProgress();
			switch (msg.what) {
			case INITIALIZE_SUCCESS:
				setupButtons();
				break;
			case INITIALIZE_FAILURE:
				showFailure();
				break;
			default:
				break;
			}
		}
	};

	public static void setupButtons() {
		launchSimplePayment = PayPal.getInstance().getCheckoutButton(context, 1, 0);
		launchSimplePayment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PayPalPayment newPayment = new PayPalPayment();
				newPayment.setCurrencyType(PaypalConfig.currency);
				newPayment.setRecipient(PaypalConfig.recipient);
				newPayment.setPaymentType(0);
				newPayment.setMerchantName(PaypalConfig.merchantName);
				newPayment.setIpnUrl(PaypalConfig.ipnUrl);
				// The amount string must be a decimal number such as "9.99"; any other text makes
				// the BigDecimal constructor throw.
				newPayment.setSubtotal(new BigDecimal(amount));

				PayPalInvoiceData myInvoice = new PayPalInvoiceData();
				PayPalInvoiceItem item = new PayPalInvoiceItem();
				item.setName(goodsName);
				item.setID(orderId);
				myInvoice.getInvoiceItems().add(item);
				newPayment.setInvoiceData(myInvoice);
				newPayment.setCustomID(customID);
				// For example, orderNumber "ORD" and orderId "42" give the memo "ORD:42".
				newPayment.setMemo(PaypalConfig.orderNumber + ":" + orderId);

				Intent paypalIntent = PayPal.getInstance().checkout(newPayment, context, new ResultDelegate());

				((Activity) context).startActivityForResult(paypalIntent, 1);
			}
		});

		dialog = new Dialog(context, android.R.style.Theme_Dialog);
		dialog.setContentView(launchSimplePayment);
		// Hides the dialog's title view so only the checkout button is shown.
		dialog.findViewById(android.R.id.title).setVisibility(View.GONE);
		dialog.show();
	}

	public static void showFailure() {
		Toast.makeText(context, "Could not initialize the PayPal library.", Toast.LENGTH_LONG).show();
	}

	/**
	 * Codes 0 to 3 each choose a toast; any other code only refreshes the button. setupButtons
	 * must already have created the button, or the first line fails.
	 */
	static Handler paymentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			launchSimplePayment.updateButton();
			switch (msg.what) {
			case 0:
				BeldelinToastUtil.showMessage(context, "Succeeded!");
				break;
			case 1:
				BeldelinToastUtil.showMessage(context, "Filuer!Please try again.");
				break;
			case 2:
				BeldelinToastUtil.showMessage(context, "Cancelled!");
				break;
			case 3:
				BeldelinToastUtil.showMessage(context, "Pay error!");
				break;
			default:
				break;
			}
		}
	};
}
