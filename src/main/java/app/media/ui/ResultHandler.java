package app.media.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import f.j.e.l_2;

public interface ResultHandler {

    /**
     * Takes a request code and data but no result code.
     */
    void onActivityResult2(int requestCode, Intent data);

    void attach(FragmentActivity activity);

    l_2 getResultLauncher();
}
