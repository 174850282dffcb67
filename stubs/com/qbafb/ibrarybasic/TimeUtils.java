// Replacement for the ibrarybasic library's TimeUtils: today's date.
package com.qbafb.ibrarybasic;

import java.util.Calendar;

public class TimeUtils {
    public static int getSysYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public static int getSysMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getSysDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }
}
