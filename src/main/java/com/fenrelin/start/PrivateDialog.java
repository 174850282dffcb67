/*
 * A privacy choice dialog that back presses and outside taps cannot dismiss; the refuse and agree
 * buttons report 0 or 1 to the listener. Neither button closes the dialog itself, and setListener
 * must be called before any tap.
 */
package com.fenrelin.start;

import android.app.Dialog;
import android.content.Context;

import com.fenrelin.R;

public class PrivateDialog extends Dialog {
    private OnChooseListener listener;

    public PrivateDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_private);
        setCancelable(false);
        findViewById(R.id.tv_refuse).setOnClickListener(v -> listener.onChoose(0));
        findViewById(R.id.tv_agree).setOnClickListener(v -> listener.onChoose(1));
    }

    /** type: 0 refuse, 1 agree */
    public void setListener(OnChooseListener listener) {
        this.listener = listener;
    }

    public interface OnChooseListener {
        void onChoose(int type);
    }
}
