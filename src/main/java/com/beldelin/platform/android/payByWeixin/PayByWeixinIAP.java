/*
 * Reads the WeChat app id from the BeldelinProxy metadata, registers it with a fresh WeChat API
 * object, and stores the app id, price, product name and extra data as the static order payload
 * before asking Beldelin for a "wechat" order. The order callback hides the progress dialog. It
 * then either builds a PayReq from the server's PayParams and hands it to the WeChat app, or shows
 * a message and calls Beldelin.purchaseClose. The api field is only set by purchase, so getApi
 * returns null until purchase has run.
 */
package com.beldelin.platform.android.payByWeixin;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts a WeChat payment. It asks the Beldelin server for an order, then passes the returned prepay
 * parameters to the WeChat app.
 */
public class PayByWeixinIAP {
	private BeldelinProxy beldelinProxy;
	private Activity mActivity;
	private String appid;
	private IWXAPI api = null;
	/**
	 * Fixed value sent as the partner id of every PayReq; unlike the other request fields, it is
	 * not taken from the server's response.
	 */
	private String partnerId = "YOUR_WECHAT_PARTNER_ID";
	
	public IWXAPI getApi() {
		return this.api;
	}
	
	public void purchase(final Activity activity, final String order_price, final String product_name, final String extData) {
		this.beldelinProxy = BeldelinProxy.getInstance();
		this.mActivity = activity;
		
		//显示进度条,请求中
        BeldelinToastUtil.showProgressDialog(activity, "", "Please wait……");
        
		//微信appid
		appid = this.beldelinProxy.getMetaData().getString("Beldelin.weixin_appid");
		
		// Each purchase creates and registers a new API object, replacing the one getApi returned
		// before.
		api = WXAPIFactory.createWXAPI(activity, appid);
		//将该app注册到微信
		api.registerApp(appid);
		
		// For example, appid "wx1" gives the entry appid":"wx1, so listToJson only has to add the
		// outer quotes and braces.
		List<String> passParams = new ArrayList<String>();
		// Each entry already holds key and value joined by \":\". This is the form passed to
		// BeldelinUtil.listToJson below.
		passParams.add("appid\":\"" + appid);
		passParams.add("order_price\":\"" + order_price);
		passParams.add("product_name\":\"" + product_name);
		passParams.add("extData\":\"" + extData);
		
		// This is a static field, so each purchase overwrites it. It is set before Beldelin.getOrder
		// is called.
		Beldelin.PAY_ORDER_EXT = BeldelinUtil.listToJson(passParams);
		BeldelinUtil.logd(PayByWeixinIAP.class.getName(), passParams.toString());
		
		// The payload set above must already be in place here, since getOrder is what sends this
		// order request.
		Beldelin.getOrder("wechat", new Beldelin.GetOrderListener() {

			@Override
			public void onComplete(int retCode, String retMsg, BeldelinDataEntity beldelinEntity) {
				//关闭进度条
				BeldelinToastUtil.hideProgressDialog();
				
				// On a non-zero retCode the server's retMsg is shown as is and the purchase is
				// closed.
				if (retCode == 0) {
					String data = beldelinEntity.getData();
					try {
						JSONObject json = BeldelinUtil.parseJson(data);
						
						String order_id = json.getString("order_id");
						
						JSONObject payParams = json.getJSONObject("PayParams");
						
						String prepayid = payParams.getString("prepayid");
						String noncestr = payParams.getString("noncestr");
						String timestamp = payParams.getString("timestamp");
						String packageName = payParams.getString("package");
						String sign = payParams.getString("sign");
						
						// For example, extData "abc" with order_id "123" gives "abc_orderId=123",
						// so the order id travels back with the WeChat request.
						String reqExtData = extData + "_orderId=" + order_id;

						// The installed WeChat app must report at least this API level; below it
						// no request is sent and the purchase is closed.
						boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
						
						if (isPaySupported) {
							PayReq req = new PayReq();
							req.appId = appid;
							req.partnerId = partnerId;
							req.prepayId = prepayid;
							req.nonceStr = noncestr;
							req.timeStamp = timestamp;
							req.packageValue = packageName;
							req.sign = sign;
							req.extData = reqExtData;
							// On this path purchaseClose is not called here; the flow continues in
							// the WeChat app.
							api.sendReq(req);
						} else {
							BeldelinToastUtil.showMessage(mActivity, "很抱歉，当前微信版本不支持。");
							Beldelin.purchaseClose("wechat purchase finish");
						}
					} catch (JSONException e) {
						BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
						Beldelin.purchaseClose("wechat create order error");
					}
				} else {
					BeldelinToastUtil.showMessage(activity, retMsg);
					Beldelin.purchaseClose("wechat create order error");
				}
			}
		});
	}
}
