package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK and app: the app supports payment unless a test lowers supportAPI;
 * a request is logged under tag "WeChat" and pays nothing.
 */
public class WXAPIFactory {
	public static int supportAPI = 0x22000001;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public int getWXAppSupportAPI() {
				return supportAPI;
			}

			public boolean sendReq(BaseReq req) {
				Log.i("WeChat", "sendReq " + req);
				return true;
			}
		};
	}
}
