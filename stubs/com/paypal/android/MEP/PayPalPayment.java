package com.paypal.android.MEP;

import java.math.BigDecimal;

/** Stand-in for the PayPal library's payment: it keeps what the checkout stand-in sends. */
public class PayPalPayment {
	String ipnUrl, customID, memo;
	BigDecimal subtotal;

	/**
	 * These empty setters drop their value in this stub; PayPal's payment keeps each one.
	 */
	public void setCurrencyType(String currency) {
	}

	public void setRecipient(String recipient) {
	}

	public void setPaymentType(int type) {
	}

	public void setMerchantName(String name) {
	}

	public void setIpnUrl(String ipnUrl) {
		this.ipnUrl = ipnUrl;
	}

	public void setSubtotal(BigDecimal subtotal) {
		this.subtotal = subtotal;
	}

	public void setInvoiceData(PayPalInvoiceData invoice) {
	}

	public void setCustomID(String customID) {
		this.customID = customID;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
