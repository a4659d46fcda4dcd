package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's base request type. */
public abstract class BaseReq {
}
