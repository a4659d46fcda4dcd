package com.beldelin.platform.android;

import android.content.Context;

/** The Beldelin SDK's listeners and its order calls to the Beldelin server. */
public class Beldelin {
	public interface initCallback {
		void onComplete(int ret, Object obj);
	}

	public interface LoginListener {
		void onComplete(int ret, String msg, BeldelinEntity beldelinEntity);
	}

	public interface LogoutListener {
		void onLogout(Object obj);
	}

	public interface PurchaseDialogListener {
		void onComplete(int ret, String msg);
	}

	public interface PurchaseListener {
		void onComplete(int ret, String msg);
	}

	public interface GetOrderListener {
		void onComplete(int retCode, String retMsg, BeldelinDataEntity beldelinEntity);
	}

	/** The pay channel's order details, as JSON, sent with the next order. */
	public static String PAY_ORDER_EXT = "";

	static BeldelinEntity user;
	static String serverId, productId, orderId;
	static PurchaseDialogListener dialogListener;
	static PurchaseListener purchaseListener;

	public static void getOrder(String payType, final GetOrderListener listener) {
		BeldelinUtil.get("order", answer -> {
			if (answer.optInt("code") == 0)
				orderId = answer.optJSONObject("data").optString("order_id");
			listener.onComplete(answer.optInt("code"), answer.optString("msg"), new BeldelinDataEntity(answer.optString("data")));
		}, "pay_type", payType, "ext", PAY_ORDER_EXT, "session", user == null ? null : user.getKLSSO(), "server_id", serverId, "product", productId);
	}

	/** Ends the purchase: an open order is first checked at the server, and a paid one goes to the success listener. */
	public static void purchaseClose(final String msg) {
		final PurchaseDialogListener listener = dialogListener;
		final String order = orderId;
		dialogListener = null;
		orderId = null;
		if (listener == null)
			return;
		if (order == null) {
			listener.onComplete(1, msg);
			return;
		}
		BeldelinUtil.get("query", answer -> {
			if (answer.optInt("code") == 0 && purchaseListener != null)
				purchaseListener.onComplete(0, answer.toString());
			listener.onComplete(answer.optInt("code"), msg);
		}, "order_id", order);
	}

	public static void initAd(Context context, String appId) {
		BeldelinUtil.get("ad", answer -> {
		}, "app_id", appId, "session", user.getKLSSO());
	}
}
