package com.fenrelin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenrelin.R;
import com.fenrelin.dynamic.DynamicDetailActivity;

/** The detail's "more" menu; its entry opens the one-key share. */
public class MorePopupWindow extends PopupWindow {

    public MorePopupWindow(DynamicDetailActivity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_more, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.tv_onekey_share).setOnClickListener(v -> {
            dismiss();
            activity.getOneKeyShareDialog().show();
        });
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
