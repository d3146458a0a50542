package ctrip.android.customerservice.livechat.common;

import android.util.Base64;

import ctrip.android.customerservice.livechat.entity.LogicEntity.QuestionItem;
import ctrip.foundation.util.LogUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

/**
 * customer service String Helper
 * 
 * 
 */
public class StringHelper {

	/**
	 * Used only as the log tag for parseIntSafe.
	 */
	private static String logTag = "StringUtils";

	/**
	 * get string splitted item by index
	 * 
	 * @param originalStr
	 * @param separator
	 * @param index
	 * @return
	 */
	public static String getSplitPart(String originalStr, String separator,
			int index) {
		// Stays "" whenever the part cannot be produced, including when an exception is caught
		// below.
		String result = "";
		try {
			if (originalStr == null) {
				result = "";
			} else {
				// The separator is a regular expression, so characters such as "." or "|" must be
				// escaped by the caller.
				String[] strings = originalStr.split(separator);
				// An index equal to the length or negative passes this check and then fails below,
				// so it also ends as "" after the stack trace is printed.
				if (strings.length < index) {
					result = "";
				} else {
					result = strings[index];
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * parse integer safe
	 * 
	 * @param originalStr
	 * @return
	 */
	public static Integer parseIntSafe(String originalStr) {
		// Returns 0 for null, empty or non-numeric input, so a real 0 cannot be told apart from a
		// failure; the result is never null.
		Integer result = 0;
		try {
			result = Integer.valueOf(originalStr);
		} catch (Exception ex) {
			LogUtil.d(logTag, ex.getMessage());
		}
		return result;
	}

	/**
	 * if no item text is longer than original string
	 * 
	 * @param originalStr
	 * @param items
	 * @return
	 */
	public static Boolean allItemsWithinLength(String originalStr,
			List<QuestionItem> items) {
		// An empty item list gives true; a null originalStr or item text throws.
		Boolean result = true;
		Integer maxLength = originalStr.length();
		for (QuestionItem item : items) {
			if (item.getItemText().length() > maxLength) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * encode file to base64 string
	 * 
	 * @param fileName
	 * @return
	 */
	public static String encodeFileBase64(String fileName) {
		InputStream inputStream;
		byte[] buffer = null;
		try {
			inputStream = new FileInputStream(fileName);
			// The buffer is sized by available() and filled by one read() call.
			int length = inputStream.available();
			buffer = new byte[length];
			inputStream.read(buffer);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// NO_WRAP keeps the output on a single line with no line breaks. A file that can't be read
		// gives null.
		return buffer == null ? null : Base64.encodeToString(buffer, Base64.NO_WRAP);
	}

	/**
	 * if number1 less than number2
	 * 
	 * @param number1
	 * @param number2
	 * @return
	 */
	public static boolean isNumberLessThan(String number1, String number2) {
		// Returns false if either value is not an integer, and also when the two are equal.
		boolean result = false;
		Integer int1 = -1;
		Integer int2 = -1;
		try {
			int1 = Integer.valueOf(number1);
			int2 = Integer.valueOf(number2);
		} catch (Exception ex) {
			return result;
		}
		if (int1 < int2) {
			result = true;
		}
		return result;
	}

	/**
	 * hashtags Highlight
	 * 
	 * @param replyMsg
	 * @return
	 */
	public static String highlightHashtags(String replyMsg) {
		String[] splitMsg = null;
		if (replyMsg == null) {
			replyMsg = "";
		} else {
			// Splitting drops trailing empty parts, so "a#b#" gives ["a","b"] and becomes "a" plus
			// a highlighted "#b#". Example: "see #refund# now" gives three parts and only "refund"
			// is wrapped. With four or more parts the message is returned unchanged.
			splitMsg = replyMsg.split("#");
			if (splitMsg.length == 1) {

			} else if (splitMsg.length == 2) {
				replyMsg = new StringBuilder(splitMsg[0])
						.append("<font color='#099fde'><b>#")
						.append(splitMsg[1]).append("#</b></font>").toString();
			} else if (splitMsg.length == 3) {
				replyMsg = new StringBuilder(splitMsg[0])
						.append("<font color='#099fde'><b>#")
						.append(splitMsg[1]).append("#</b></font>")
						.append(splitMsg[2]).toString();
			}
		}
		return replyMsg;
	}

	/**
	 * url-encode a string as utf-8
	 * 
	 * @param str
	 * @return
	 */
	public static String urlEncode(String str) {
		String encoded = "";
		// Null or empty input returns "" rather than null.
		if (str != null && !str.equals("")) {
			try {
				// URLEncoder turns a space into "+" rather than "%20".
				encoded = URLEncoder.encode(new String(str.getBytes(), "UTF-8"),
						"UTF-8");
			} catch (Exception ex) {

			}
		}
		return encoded;
	}
}
