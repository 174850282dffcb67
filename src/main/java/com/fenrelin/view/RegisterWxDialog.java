package com.fenrelin.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ally.libres.FaceBookImageView;
import com.fenrelin.R;

/** Tells how to register: a title, a text and the QR code to scan. */
public class RegisterWxDialog extends Dialog {

    public RegisterWxDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_register_wx);
    }

    public void bindData(String title, String content, String imgUrl) {
        ((TextView) findViewById(R.id.tv_remind_title)).setText(title);
        ((TextView) findViewById(R.id.tv_remind_text)).setText(content);
        ((FaceBookImageView) findViewById(R.id.img_qrcode)).loadUrl(imgUrl);
    }
}
