package com.fenrelin.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/** Tells when the soft keyboard shows or hides, from changes of the window's visible height. */
public class SoftBoardListenerUtil {

    public interface OnSoftKeyBoardChangedListener {
        void onShow(int showHeight);

        void onHide(int hideHeight);
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangedListener listener) {
        View root = activity.getWindow().getDecorView();
        int[] lastHeight = {0};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int height = r.height();
            if (lastHeight[0] != 0 && lastHeight[0] - height > 200) listener.onShow(lastHeight[0] - height);
            else if (lastHeight[0] != 0 && height - lastHeight[0] > 200) listener.onHide(height - lastHeight[0]);
            lastHeight[0] = height;
        });
    }
}
