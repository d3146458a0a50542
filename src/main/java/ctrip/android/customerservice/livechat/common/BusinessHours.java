/*
 * Reports whether the device clock's local hour is from 9:00 through 17:59.
 */
package ctrip.android.customerservice.livechat.common;

import java.util.Calendar;

public class BusinessHours {
    public static boolean isWithinBusinessHours() {

        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // The upper bound is exclusive, so 17:59 passes and 18:00 fails.
        return hour>=9&&hour<18;
    }
}
