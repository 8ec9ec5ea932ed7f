/*
 * Base of a splash screen whose subclasses supply the permissions, the skip option, the duration
 * and the next screen. onCreate requests any missing permissions and posts a timer. The timer, the
 * skip button and the permission result each call openNext, which moves on only when both flags
 * are set, so whichever event comes last makes the switch. onDestroy drops the pending timer.
 */
package net.fenvaro.android.xmlparser.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fenvaro.app.photo.editor.effect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash screen: asks for getPermissions(), shows the splash for splashDuration seconds (with a
 * skip button only when isSplashSkippable()), then opens getNextActivityClass() and finishes. The
 * next screen opens once both the wait and the permission answer are over, whatever the answer.
 */
public abstract class AbstractLaunchActivity extends AppCompatActivity {
    public static final int REQUEST_PERMISSIONS = 1;
    /** Seconds the splash stays; subclasses set it in setSplashDuration. */
    protected int splashDuration = 3;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * splashOver is set by the timer or the skip button. permissionsAnswered is set by the
     * permission result, or right away when nothing is missing.
     */
    private boolean splashOver, permissionsAnswered;

    public abstract Class getNextActivityClass();

    public abstract String[] getPermissions();

    public abstract boolean isSplashSkippable();

    public abstract void setSplashDuration();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // This runs before the timer is posted, so a value set here is the one the delay uses;
        // otherwise the delay stays at 3 seconds.
        setSplashDuration();
        View skip = findViewById(R.id.splash_skip);
        skip.setVisibility(isSplashSkippable() ? View.VISIBLE : View.GONE);
        skip.setOnClickListener(v -> {
            splashOver = true;
            openNext();
        });
        List<String> missing = new ArrayList<>();
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When every permission is already granted, no request is made and no result will arrive,
        // so the flag has to be set here.
        permissionsAnswered = missing.isEmpty();
        if (!permissionsAnswered) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
        // The multiply is done in long, so a duration of 3 becomes 3000 ms.
        handler.postDelayed(() -> {
            splashOver = true;
            openNext();
        }, splashDuration * 1000L);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant and denial both count as answered: the next screen opens either way.
        if (requestCode == REQUEST_PERMISSIONS) {
            permissionsAnswered = true;
            openNext();
        }
    }

    private void openNext() {
        // Skip and the timer can both reach this point; after the first finish(), isFinishing()
        // stops the second, so the next screen opens only once.
        if (splashOver && permissionsAnswered && !isFinishing()) {
            startActivity(new Intent(this, getNextActivityClass()));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Removes the pending timer, so it cannot start the next screen after the splash has gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
