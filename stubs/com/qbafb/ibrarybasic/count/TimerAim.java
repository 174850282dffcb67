// Replacement for the ibrarybasic library's TimerAim: what a captcha countdown is for.
package com.qbafb.ibrarybasic.count;

public enum TimerAim {
    ForRegister
}
