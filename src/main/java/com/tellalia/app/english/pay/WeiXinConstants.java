package com.tellalia.app.english.pay;

/**
 * All values are compile-time constants inlined into callers, so changing one needs callers
 * recompiled.
 */
public class WeiXinConstants
{
	/**
	 * 微信开放平台审核通过的应用APPID
	 */
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";

	/**
	 * 微信支付分配的商户号 ID
	 */
	public static final String PARTNER_ID = "商户号";

	/**
	 * 微信支付 package 字段的值
	 */
	public static final String PACKAGE_VALUE = "Sign=WXPay";
}
