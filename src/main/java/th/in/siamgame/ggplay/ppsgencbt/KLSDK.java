/*
 * Unity activity that forwards its lifecycle callbacks and activity results to the BeldelinProxy
 * singleton, and exposes Sdk* methods that the game calls. Results go to Unity as a JSON string
 * with "code" and "data", where data is itself a JSON string, sent through UnitySendMessage. Most
 * Sdk* methods post their work to the main looper, so the Beldelin and AppsFlyer calls run on the
 * UI thread. SdkLogin stores its login listener in a field that relogin reuses, so relogin passes
 * that listener only after SdkLogin has run.
 */
package th.in.siamgame.ggplay.ppsgencbt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.appsflyer.AppsFlyerLib;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Unity activity bridges to the Beldelin SDK. Results go to Unity's AndroidCallbackObject
 * through the CALLBACK_* method names.
 */
public class KLSDK extends UnityPlayerActivity {
	/**
	 * Set in onCreate from UnityPlayer.currentActivity; used for toasts and for initAd.
	 */
	Context context = null;
	/**
	 * This activity itself; it is the one passed to BeldelinProxy.purchase.
	 */
	Activity activity;

	/**
	 * UnitySendMessage finds its target by this game object name, so the Unity scene needs an
	 * object with exactly this name.
	 */
	private static final String GAME_OBJECT_NAME = "AndroidCallbackObject";
	public static final String CALLBACK_INIT = "OnSdkInitResult";
	public static final String CALLBACK_LOGIN = "OnSdkLoginResult";
	public static final String CALLBACK_PAY = "OnSdkOrderResult";

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = UnityPlayer.currentActivity;
		activity = this; // this activity

		SdkInit();
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY"); // initiate AppsFlyer
		AppsFlyerLib.sendTracking(getApplicationContext());
	}

	@Override
	public void onRestart() {
		super.onRestart();
		BeldelinProxy.getInstance().onRestart(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		BeldelinProxy.getInstance().onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		BeldelinProxy.getInstance().onPause(this);
	}

	/**
	 * The proxy is told before super.onStop, the reverse of the other lifecycle methods, which
	 * call super first.
	 */
	@Override
	public void onStop() {
		BeldelinProxy.getInstance().onStop(this);
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BeldelinProxy.getInstance().onDestroy(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BeldelinProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	private void sendMessageToUnity(String bindMethod, String message) {
		UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, bindMethod, message);
	}

	/**
	 * For example, ret 0 and data {"msg":""} give {"code":0,"data":"{\"msg\":\"\"}"}; data is
	 * stored as a string, so Unity parses twice. A JSONException is only printed, and the partly
	 * filled object is still returned.
	 */
	public String String2Json(int ret, String data) {

		JSONObject json = new JSONObject();

		try {
			json.put("code", ret);

			json.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String Msg2Json(String msg) {

		JSONObject json = new JSONObject();

		try {
			json.put("msg", msg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * init sdk.
	 */
	public void SdkInit() {
		// The init callback is empty.
		BeldelinProxy.getInstance().init(this, new Beldelin.initCallback() {
			public void onComplete(int ret, Object obj) {
			}
		});

		// The init result goes to Unity at once with code 0, without waiting for the init
		// callback.
		String data = Msg2Json("");
		String ret = String2Json(0, data);
		sendMessageToUnity(CALLBACK_INIT, ret);
	}

	public void SdkLogin() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				BeldelinProxy.getInstance().setLogoutListener(new Beldelin.LogoutListener() {

					@Override
					public void onLogout(Object obj) {
						BeldelinToastUtil.showMessage(context, "用户已退出登录");
					}
				});

				// The assignment inside the argument keeps this listener in the field that relogin
				// passes back to the proxy.
				BeldelinProxy.getInstance().doLogin(KLSDK.this, loginListener = new Beldelin.LoginListener() {

					@Override
					public void onComplete(int ret, String msg, BeldelinEntity beldelinEntity) {
						if (ret == 0) {
							String uid = beldelinEntity.getUserId();
							String klUname = beldelinEntity.getUname();
							String sessionId = beldelinEntity.getKLSSO();
							String Ipv4 = beldelinEntity.getIpv4();

							// isNewUser is sent as the string "1" or "0", not as a JSON boolean.
							String isNewUser = "0";
							if (beldelinEntity.getIsNewUser())
								isNewUser = "1";

							// Only new users trigger initAd and the AppsFlyer "Register" event.
							if (beldelinEntity.getIsNewUser()) {
								Beldelin.initAd(context, "th.in.siamgame.ggplay.ppsgthcbt");
								AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "Register", "");
								Log.e("here is appsflyer register :::::", "register");
							}
							BeldelinToastUtil.showMessage(context, "Welcome back ：" + beldelinEntity.getUname());

							JSONObject json = new JSONObject();
							try {
								// Prefixing with "" turns a null uid into the text "null" instead
								// of dropping the key.
								json.put("uid", "" + uid);
								json.put("sid", sessionId);
								json.put("klUname", klUname);
								json.put("Ipv4", Ipv4);
								json.put("isNewUser", isNewUser);
								json.put("msg", "Login succeeded");

								String data = String2Json(0, json.toString());
								sendMessageToUnity(CALLBACK_LOGIN, data);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							BeldelinToastUtil.showMessage(context, msg);

							// The failure payload keeps the same keys with empty values and uses
							// code -1, so Unity can read both cases the same way.
							JSONObject json = new JSONObject();
							try {
								json.put("uid", "");
								json.put("sid", "");
								json.put("klUname", "");
								json.put("Ipv4", "");
								json.put("isNewUser", "");
								json.put("msg", "Login failed");

								String data2 = String2Json(-1, json.toString());
								sendMessageToUnity(CALLBACK_LOGIN, data2);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});
	}

	private Beldelin.LoginListener loginListener;

	public void SdkCustomEvent1() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "Character", "");
				Log.e("here is appsflyer event1 :::::", "sdkcustomevent1");
			}
		});
	}

	public void SdkCustomEvent2() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "1stjuqing", "");
				Log.e("here is appsflyer event2 :::::", "sdkcustomevent2");
			}
		});
	}

	public void SdkCustomEvent5() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "Zjzhaidebao", "");
				Log.e("here is appsflyer event5 :::::", "sdkcustomevent5");
			}
		});
	}

	// -------------------------------------------------------------------------------------------------
	// relogin

	public void relogin() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// Reuses the listener stored by SdkLogin; the field is still null if SdkLogin has
				// not run.
				BeldelinProxy.getInstance().reLogin(KLSDK.this, loginListener);
			}
		});
	}

	// -------------------------------------------------------------------------------------------------
	// enter game

	public void SdkEnterGame(String zoneId, String roleId, String roleName) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// Only zoneId is passed on; roleId and roleName are not used here.
				BeldelinProxy.getInstance().setBeldelinServerId(zoneId);
				Log.e("current SDKServerID  is :::::", zoneId);
			}
		});
	}

	// -------------------------------------------------------------------------------------------------
	// on purchase

	public void SdkOrderGoods(final String orderNumber, double price, final String productName, final int productType, String extra,
			String role) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				Log.e("skd order good ", "running");
				// productType 1 to 6 picks index 0 to 5; for example, productType 3 picks the
				// third entry. Any other value throws on the main thread.
				String[] products = new String[] { "792_1_66", "792_2_332", "792_3_666", "792_4_1332", "792_5_3332", "792_6_6666", };
				final String productID = products[productType - 1];

				int payCode = 0;

				int billingPoint = 20;
				BeldelinProxy.getInstance().purchase(activity, productID, payCode, billingPoint, orderNumber, new Beldelin.PurchaseDialogListener() {

					// Unity gets code 0 and the order number whatever ret and msg hold, once the
					// purchase dialog finishes.
					@Override
					public void onComplete(int ret, String msg) {
						BeldelinUtil.logd("PurchaseDialogListener:", "Puchase process finished");

						JSONObject json = new JSONObject();
						try {
							json.put("orderNumber", orderNumber);
							json.put("msg", "beldelin purchase done");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						String data = String2Json(0, json.toString());
						sendMessageToUnity(CALLBACK_PAY, data);
					}
				});

				// The success listener is installed after the purchase call and replaced on every
				// order.
				BeldelinProxy.getInstance().setPurchaseSuccessListener(new Beldelin.PurchaseListener() {

					@Override
					public void onComplete(int ret, String msg) {
						// On success msg must be JSON with a data object holding pay_amount and
						// pay_coins; pay_coins becomes the value of the "payment" event.
						if (ret == 0) {
							try {
								JSONObject jso = BeldelinUtil.parseJson(msg);
								JSONObject data = jso.getJSONObject("data");

								String pay_amount = data.getString("pay_amount");
								String pay_coins = data.getString("pay_coins");
								BeldelinUtil.logd("PurchaseSuccess", jso + "|" + data + "|" + pay_amount + "|" + pay_coins);
								AppsFlyerLib.sendTrackingWithEvent(getApplicationContext(), "payment", pay_coins);// 打金币数
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * The player center, forum and floating-icon methods report no support or do nothing, so the
	 * game sees none of these features.
	 */
	public boolean SdkHasPlayerCenter() {
		return false;
	}

	public boolean SdkHasLogoutInPlayerCenter() {
		return false;
	}

	public void SdkShowPlayerCenter() {

	}

	public boolean SdkHasForum() {
		return false;
	}

	public void SdkShowForum() {

	}

	public void SdkShowOrHideFloatingIcon(boolean show) {

	}

	public void SdkLogout() {
	}

	public void SdkResumeGame() {
	}

	public void SdkRequestRemainingBalance() {
	}

	public void SdkExit() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls SdkExit, which does nothing, and skips super.onKeyDown, so the
		// default key-down handling is bypassed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SdkExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
