package com.paypal.android.MEP;

/** Stand-in for the PayPal library's invoice item. */
public class PayPalInvoiceItem {
	public void setName(String name) {
	}

	public void setID(String id) {
	}
}
