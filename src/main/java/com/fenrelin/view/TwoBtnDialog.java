package com.fenrelin.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fenrelin.R;

/**
 * A prompt with two buttons. The listener gets 1 for the left button and 0 for the right one, as
 * the main screen's prompts read them ("取消"/"不再提示" left, "确定"/"去设置" right).
 */
public class TwoBtnDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView btnLeft;
    private final TextView btnRight;
    private OnItemClickListener listener;

    public TwoBtnDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_two_btn);
        tvTitle = findViewById(R.id.tv_dialog_title);
        btnLeft = findViewById(R.id.btn_dialog_left);
        btnRight = findViewById(R.id.btn_dialog_right);
        btnLeft.setOnClickListener(v -> listener.onClickListener(1));
        btnRight.setOnClickListener(v -> listener.onClickListener(0));
    }

    public void setTitleStr(String title) {
        tvTitle.setText(title);
    }

    public void setBtnString(String left, String right) {
        btnLeft.setText(left);
        btnRight.setText(right);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onClickListener(int position);
    }
}
