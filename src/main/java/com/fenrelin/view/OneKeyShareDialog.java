package com.fenrelin.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fenrelin.R;

/** Asks before handing the images and text to WeChat at once; the listener does the share. */
public class OneKeyShareDialog extends Dialog {
    private View.OnClickListener listener;

    public OneKeyShareDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_one_key_share);
        findViewById(R.id.tv_onekey_go).setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
