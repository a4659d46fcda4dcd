package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

/** Stand-in for the PayPal library's checkout button: a plain button that says "PayPal". */
public class CheckoutButton extends Button {
	public CheckoutButton(Context context) {
		super(context);
		setText("PayPal");
	}

	public void updateButton() {
	}
}
