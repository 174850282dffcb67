// Stand-in for the ID-card camera library (a camera is a device): instead of taking a photo it writes a
// small placeholder picture to the cache dir and hands its path back as the result.
package com.gx.cardcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CardCameraActivity extends Activity {

    /** side: 1 the front of the card, 2 the back. The result comes with request code 19. */
    public static void Start(Activity activity, int side) {
        activity.startActivityForResult(new Intent(activity, CardCameraActivity.class).putExtra("side", side), 19);
    }

    public static String getResult(Intent data) {
        return data == null ? null : data.getStringExtra("path");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getCacheDir(), "card_" + getIntent().getIntExtra("side", 1) + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(86, 54, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF9E9E9E);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            setResult(RESULT_OK, new Intent().putExtra("path", file.getPath()));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
