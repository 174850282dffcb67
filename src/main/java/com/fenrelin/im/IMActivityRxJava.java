/*
 * Shows the "data" string extra of the launching intent in a single text view built in code. No
 * layout file is used.
 */
package com.fenrelin.im;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** The message screen a notification opens: it shows the notification's data. */
public class IMActivityRxJava extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        // A missing extra leaves the view without text.
        textView.setText(getIntent().getStringExtra("data"));
        setContentView(textView);
    }
}
