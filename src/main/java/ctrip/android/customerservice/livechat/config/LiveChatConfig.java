/*
 * Holds static storage paths for chat images and avatars, and an enabled flag. Because the flag is
 * static, every instance reads and writes one shared value, which starts at false.
 */
package ctrip.android.customerservice.livechat.config;

import android.os.Environment;

public class LiveChatConfig {
	
	public static String imageDir = Environment.getExternalStorageDirectory()
			+ "/LiveChat/image/";
	public static String avatarDir = "/sdcard/LiveChat/avatar/";
	
	private static Boolean enabled = false;
	
	public void setEnabled(Boolean aEnabled) {
		try {
			enabled = aEnabled;		

		} catch (Exception ex) {
			
		}
	}	
	
	public Boolean getEnabled() {
		return enabled;
	}
}
