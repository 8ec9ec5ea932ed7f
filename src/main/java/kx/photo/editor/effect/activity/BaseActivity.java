package kx.photo.editor.effect.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls run after super.onCreate, for every activity extending this class.
        g.g.a.b.i(this, 0, null);
        g.g.a.b.e(this);
    }
}
