package net.fenvaro.android.xmlparser.gift;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import fenvaro.app.photo.editor.effect.R;

/**
 * The recommended apps and games screen. Its list comes from the promotion service, which the
 * build stands in for (promo.app.gift.core.AppUtils) and which lists none, so it shows that.
 */
public class GiftWithGameActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_with_game);
        findViewById(R.id.gift_back).setOnClickListener(v -> finish());
    }
}
