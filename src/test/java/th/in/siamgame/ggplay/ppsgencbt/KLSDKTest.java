package th.in.siamgame.ggplay.ppsgencbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.paypal.android.MEP.PayPal;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class KLSDKTest {
	ActivityController<KLSDK> controller;
	KLSDK sdk;

	/** Runs the main looper until done. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of a 10 ms sleep, about five seconds plus looper time, before the
		// assertion fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for a message under tag that holds text, and returns it. */
	static String await(String tag, String text) throws InterruptedException {
		String[] found = new String[1];
		// anyMatch stops at the first match, so found holds the earliest message under tag with
		// text, even one logged before the step being awaited.
		waitFor(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> (found[0] = item.msg).contains(text)));
		return found[0];
	}

	/** Orders the product of productType and picks the pay channel. */
	void order(String orderNumber, int productType, int channel) throws InterruptedException {
		sdk.SdkLogin();
		await("Unity", "OnSdkLoginResult");
		sdk.SdkOrderGoods(orderNumber, 0, "", productType, "", "");
		// Runs posted main-looper work so the pay channel dialog exists before
		// getLatestAlertDialog reads it.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(channel);
	}

	static void setDeviceId(String id) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	@Before
	public void start() throws InterruptedException {
		setDeviceId(UUID.randomUUID().toString());
		WXAPIFactory.supportAPI = 0x22000001;
		PayPal.payInTest(false);
		controller = Robolectric.buildActivity(KLSDK.class).setup();
		sdk = controller.get();
		await("BeldelinUtil", "/init");
	}

	@Test
	public void startInitsAndTracksLaunch() throws InterruptedException {
		assertEquals("AndroidCallbackObject.OnSdkInitResult {\"code\":0,\"data\":\"{\\\"msg\\\":\\\"\\\"}\"}", await("Unity", "OnSdkInitResult"));
		await("AppsFlyer", "key YOUR_APPSFLYER_DEV_KEY");
		await("AppsFlyer", "launch");
		assertTrue(await("BeldelinUtil", "/init").contains("792_6_6666"));
	}

	@Test
	public void newDeviceLogsInAsNewUser() throws InterruptedException {
		sdk.SdkLogin();
		String login = await("Unity", "OnSdkLoginResult");
		assertTrue(login, login.contains("{\"code\":0,") && login.contains("isNewUser\\\":\\\"1") && login.contains("Ipv4\\\":\\\"127.0.0.1"));
		await("AppsFlyer", "Register");
		assertTrue(await("BeldelinUtil", "/ad?").contains("\"code\":0"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Welcome back"));
	}

	@Test
	public void loginWithoutDeviceIdFails() throws InterruptedException {
		setDeviceId(null);
		sdk.SdkLogin();
		assertTrue(await("Unity", "OnSdkLoginResult").contains("{\"code\":-1,"));
		assertEquals("No device id", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reloginLogsOutAndLogsInAgain() throws InterruptedException {
		sdk.SdkLogin();
		// The same device id logs in again, so the second answer has is_new 0.
		await("Unity", "isNewUser\\\":\\\"1");
		sdk.relogin();
		await("Unity", "isNewUser\\\":\\\"0");
		assertTrue(ShadowToast.showedToast("用户已退出登录"));
	}

	@Test
	public void enteredServerGoesWithOrders_oldWeChatClosesPurchase() throws Exception {
		sdk.SdkEnterGame("7", "role", "name");
		WXAPIFactory.supportAPI = 0;
		order("G2", 3, 0);
		assertTrue(await("BeldelinUtil", "/order?").contains("server_id=7"));
		assertTrue(await("Unity", "OnSdkOrderResult").contains("G2"));
		assertEquals("很抱歉，当前微信版本不支持。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weChatOrderGoesToWeChatAndClosesBackInGame() throws Exception {
		order("G1", 1, 0);
		String order = await("BeldelinUtil", "/order?");
		// The logged line is the URL, " -> ", then the answer; adding 4 skips that separator.
		JSONObject data = new JSONObject(order.substring(order.indexOf(" -> ") + 4)).getJSONObject("data");
		String req = await("WeChat", "sendReq");
		assertTrue(req, req.contains("prepayId=" + data.getJSONObject("PayParams").getString("prepayid") + " extData=G1_orderId=" + data.getString("order_id")));
		// Pausing and resuming stands for coming back from WeChat: onResume finds the open order
		// and closes it.
		controller.pause().resume();
		assertTrue(await("Unity", "OnSdkOrderResult").contains("{\\\"orderNumber\\\":\\\"G1\\\""));
	}

	@Test
	public void payPalOrderPaidTracksCoins() throws Exception {
		PayPal.payInTest(true);
		order("G3", 2, 1);
		waitFor(() -> ShadowDialog.getLatestDialog().getClass() == Dialog.class);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
		waitFor(() -> ShadowToast.showedToast("Succeeded!"));
		controller.pause().resume();
		// 332 is the coin count in product 792_2_332, returned as pay_coins by the paid query.
		await("AppsFlyer", "payment 332");
		assertTrue(await("Unity", "OnSdkOrderResult").contains("G3"));
	}

	@Test
	public void cancellingPayChannelsClosesPurchase() throws InterruptedException {
		// Without a login, cancelling the channel dialog closes the purchase with no order, and
		// Unity still gets a result naming G4.
		sdk.SdkOrderGoods("G4", 0, "", 4, "", "");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		assertTrue(await("Unity", "OnSdkOrderResult").contains("G4"));
	}

	@Test
	public void customEventsAreTracked() throws InterruptedException {
		sdk.SdkCustomEvent1();
		sdk.SdkCustomEvent2();
		sdk.SdkCustomEvent5();
		await("AppsFlyer", "Character");
		await("AppsFlyer", "1stjuqing");
		await("AppsFlyer", "Zjzhaidebao");
	}
}
