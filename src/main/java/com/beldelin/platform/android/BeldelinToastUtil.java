/*
 * Shows short toasts and keeps the latest progress dialog in a static field so hideProgressDialog
 * can dismiss it; with none shown, hiding only clears the field.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class BeldelinToastUtil {
	private static ProgressDialog progressDialog;

	public static void showMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showProgressDialog(Activity activity, String title, String message) {
		progressDialog = ProgressDialog.show(activity, title, message);
	}

	public static void hideProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
	}
}
