/*
 * Drives KLSDK under Robolectric through launch, login, entering the game, a custom event, a
 * relogin and an order paid through WeChat, waiting at each step for the log line it should
 * produce, then prints every Unity, AppsFlyer and WeChat log line.
 */
package th.in.siamgame.ggplay.ppsgencbt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The start: Android launches KLSDK, the Unity game calls it, and what Unity and AppsFlyer receive is printed. */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() throws Exception {
		KLSDKTest.setDeviceId("example-device");
		ActivityController<KLSDK> android = Robolectric.buildActivity(KLSDK.class).setup();
		KLSDK sdk = android.get();
		// BeldelinUtil logs a request only once its answer has arrived, so this returns after the
		// /init answer.
		KLSDKTest.await("BeldelinUtil", "/init");
		sdk.SdkLogin();
		KLSDKTest.await("Unity", "OnSdkLoginResult");
		sdk.SdkEnterGame("1", "role1", "Hero");
		sdk.SdkCustomEvent1();
		sdk.relogin();
		// The awaited text expects an escaped isNewUser value of 0, so the relogin must be
		// reported as an existing user.
		KLSDKTest.await("Unity", "isNewUser\\\":\\\"0");
		sdk.SdkOrderGoods("GAME-ORDER-1", 0.99, "66 Diamonds", 1, "", "");
		// Runs the tasks queued on the main looper so the order's dialog exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		KLSDKTest.await("WeChat", "sendReq");
		// Pausing and resuming mimics a return from the WeChat app, and the order result is
		// awaited only after it.
		android.pause().resume();
		KLSDKTest.await("Unity", "OnSdkOrderResult");
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.tag.equals("Unity") || item.tag.equals("AppsFlyer") || item.tag.equals("WeChat"))
				System.out.println(item.tag + ": " + item.msg);
	}
}
