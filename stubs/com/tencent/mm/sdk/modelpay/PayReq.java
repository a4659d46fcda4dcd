package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's payment request. */
public class PayReq extends BaseReq {
	public String appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData;

	@Override
	public String toString() {
		return "PayReq appId=" + appId + " prepayId=" + prepayId + " extData=" + extData;
	}
}
