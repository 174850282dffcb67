package com.fenrelin.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.fenrelin.R;

/** Share choices: 0 WeChat friends, 1 moments, 2 copy link (hidden when hideCopyLink). */
public class ShareDialog extends Dialog {
    private OnShareClickListener listener;

    public ShareDialog(Activity activity, Boolean hideCopyLink) {
        super(activity);
        setContentView(R.layout.dialog_share);
        int[] ids = {R.id.tv_share_wx, R.id.tv_share_moments, R.id.tv_copy_link};
        for (int i = 0; i < ids.length; i++) {
            int position = i;
            findViewById(ids[i]).setOnClickListener(v -> {
                dismiss();
                listener.onClick(position);
            });
        }
        findViewById(R.id.tv_copy_link).setVisibility(hideCopyLink ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setClickListener(OnShareClickListener listener) {
        this.listener = listener;
    }

    public interface OnShareClickListener {
        void onClick(int position);
    }
}
