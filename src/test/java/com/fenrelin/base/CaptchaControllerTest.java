package com.fenrelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qbafb.ibrarybasic.count.IStationFactory;
import com.qbafb.ibrarybasic.count.TimerAim;
import com.qbafb.ibrarybasic.count.YTCaptchaController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The register screen's "get code" countdown. */
@RunWith(RobolectricTestRunner.class)
public class CaptchaControllerTest {
    private final List<String> shown = new ArrayList<>();

    @Test
    public void countsDownOnceASecondAndRefusesCodesMeanwhile() {
        YTCaptchaController controller = new YTCaptchaController(TimerAim.ForRegister);
        controller.setFactory(new IStationFactory() {
            @Override
            public void setAble(String before) {
                shown.add("able");
            }

            @Override
            public void setDisable(String num) {
                shown.add(num + "s");
            }
        });
        assertTrue(controller.isHit("13800138000"));
        assertFalse(controller.isHit("1380013800"));

        controller.startTimer(3);
        assertEquals(List.of("2s"), shown);
        assertFalse(controller.isHit("13800138000"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("2s", "1s"), shown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("2s", "1s", "able"), shown);
        assertTrue(controller.isHit("13800138000"));

        controller.startTimer(60);
        controller.stopTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("2s", "1s", "able", "59s", "able"), shown);
    }
}
