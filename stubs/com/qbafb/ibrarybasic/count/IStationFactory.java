// Replacement for the ibrarybasic library's captcha-countdown callback: what the "get code" control shows.
package com.qbafb.ibrarybasic.count;

public interface IStationFactory {
    /** The countdown is over: a code may be asked for again. */
    void setAble(String before);

    /** num seconds are left. */
    void setDisable(String num);
}
