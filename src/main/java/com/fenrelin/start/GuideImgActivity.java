/*
 * Pages through the guide images from the guideImgs extra and leads on to the main or login
 * screen. A PagerAdapter builds one image view per url, and the enter button shows only on the
 * last page. goOn is also called by ADActivity, so the stored-user check decides where both
 * screens lead, and it always finishes the calling activity.
 */
package com.fenrelin.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ally.libres.FaceBookImageView;
import com.fenrelin.MainActivity;
import com.fenrelin.R;
import com.qbafb.ibrarybasic.SpfUtils;

import java.util.ArrayList;

public class GuideImgActivity extends AppCompatActivity {

    /** Goes on from the guide or the ad: the main screen when a user is stored, else the login. */
    static void goOn(Activity activity) {
        // The stored value is cast to String, matching the "" default passed in.
        boolean logged = !((String) SpfUtils.get(activity, "wx_user_id", "")).isEmpty();
        activity.startActivity(new Intent(activity, logged ? MainActivity.class : LoginActivity.class));
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_img);
        // The extra must be present; a null list throws on the size calls below.
        ArrayList<String> guideImgs = getIntent().getStringArrayListExtra("guideImgs");
        View tv_enter = findViewById(R.id.tv_enter);
        tv_enter.setOnClickListener(v -> goOn(this));
        // onPageSelected does not fire for the first page, so its state is set here: with one
        // image, or none, the button shows at once; with more it waits for the last page.
        tv_enter.setVisibility(guideImgs.size() > 1 ? View.GONE : View.VISIBLE);
        ViewPager vp_guide = findViewById(R.id.vp_guide);
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return guideImgs.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page gets a new view, which destroyItem removes again, so views are not
                // reused.
                FaceBookImageView img = new FaceBookImageView(container.getContext());
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.loadUrl(guideImgs.get(position));
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three images, pages 0 and 1 hide the button and page 2 shows it.
                tv_enter.setVisibility(position == guideImgs.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
