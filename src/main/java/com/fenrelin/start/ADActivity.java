/*
 * Shows a full-screen ad image with a skip label counting down the seconds, then moves on through
 * GuideImgActivity.goOn. Tapping skip, the countdown ending and tapping the image all go on; the
 * image tap also opens ad_url in WebActivity. Every path disposes the countdown first, so its
 * completion cannot go on a second time.
 */
package com.fenrelin.start;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ally.libres.FaceBookImageView;
import com.fenrelin.R;
import com.fenrelin.shop.WebActivity;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ADActivity extends AppCompatActivity {
    private Disposable countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        // A missing or non-numeric ad_time throws here.
        int ad_time = Integer.parseInt(getIntent().getStringExtra("ad_time"));
        String ad_url = getIntent().getStringExtra("ad_url");
        FaceBookImageView img_ad = findViewById(R.id.img_ad);
        img_ad.loadUrl(getIntent().getStringExtra("ad_img"));
        img_ad.setOnClickListener(v -> {
            goOn();
            WebActivity.start(this, ad_url);
        });
        TextView tv_skip = findViewById(R.id.tv_skip);
        tv_skip.setText(getString(R.string.str_skip, ad_time));
        tv_skip.setOnClickListener(v -> goOn());
        // Emits 1 to ad_time, one per second after a one-second wait; with ad_time 3 the label
        // reads 3, then 2, 1 and 0, and completion then goes on.
        countDown = Observable.intervalRange(1, ad_time, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(i -> tv_skip.setText(getString(R.string.str_skip, ad_time - i)), Throwable::printStackTrace, this::goOn);
    }

    private void goOn() {
        countDown.dispose();
        GuideImgActivity.goOn(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDown.dispose();
    }
}
