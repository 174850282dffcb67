// Replacement for the ibrarybasic library's KeyboardWatcher: tells listeners when the soft keyboard opens or closes.
package com.qbafb.ibrarybasic;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class KeyboardWatcher {
    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardSize);

        void onSoftKeyboardClosed();
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private boolean opened;

    /** Watches the window holding rootView: a visible frame shorter than the root by over 100dp means an open keyboard. */
    public KeyboardWatcher(View rootView) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int keyboard = rootView.getRootView().getHeight() - r.bottom;
            boolean open = keyboard > DensityUtil.dip2px(rootView.getContext(), 100);
            if (open == opened) return;
            opened = open;
            for (SoftKeyboardStateListener l : new ArrayList<>(listeners)) {
                if (open) l.onSoftKeyboardOpened(keyboard);
                else l.onSoftKeyboardClosed();
            }
        });
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }
}
