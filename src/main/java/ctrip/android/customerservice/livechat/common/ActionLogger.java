/*
 * Static helpers pass a click code or page name to CtripActionLogUtil and catch any Exception it
 * throws, so a failed log does not interrupt the caller.
 */
package ctrip.android.customerservice.livechat.common;

import ctrip.base.logical.util.CtripActionLogUtil;

/**
 * 点击事件需要调用的log
 */
public class ActionLogger {
	/**
	 * 记录code
	 * @param code
	 */
	public static void logCode(String code){
		try {
			CtripActionLogUtil.logCode(code);
		} catch (Exception e) {
			// 忽略记录失败
		}
	}

	/**
	 * 记录打开了某一页
	 * @param page
	 */
	public static void logPage(String page){
		try {
			CtripActionLogUtil.logPage(page);
		} catch (Exception e) {
			// 忽略记录失败
		}
	}
}
