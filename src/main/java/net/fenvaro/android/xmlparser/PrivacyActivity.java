package net.fenvaro.android.xmlparser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fenvaro.app.photo.editor.effect.R;

/**
 * The privacy policy screen. start() passes the policy's address (null for the app's own text) and
 * whether the screen opens on the first start.
 */
public class PrivacyActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FIRST_START = "first_start";

    public static void start(Context context, String url, boolean firstStart) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FIRST_START, firstStart);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            ((TextView) findViewById(R.id.privacy_text)).setText(url);
        }
        findViewById(R.id.privacy_back).setOnClickListener(v -> finish());
    }
}
