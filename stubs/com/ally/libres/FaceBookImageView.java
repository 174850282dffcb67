// Replacement for the libres library's FaceBookImageView: an ImageView that loads a URL (through Glide).
package com.ally.libres;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

public class FaceBookImageView extends AppCompatImageView {
    public FaceBookImageView(Context context) {
        super(context);
    }

    public FaceBookImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceBookImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadUrl(String url) {
        Glide.with(this).load(url).into(this);
    }
}
