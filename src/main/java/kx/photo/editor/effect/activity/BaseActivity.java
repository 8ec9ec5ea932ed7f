/*
 * Common activity base that, after normal creation, makes the status bar translucent over the
 * content with zero alpha and switches it to dark mode.
 */
package kx.photo.editor.effect.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.jaeger.library.StatusBarUtil.setTranslucentForImageView(this, 0, null);
        com.jaeger.library.StatusBarUtil.setDarkMode(this);
    }
}
