package net.fenvaro.android.xmlparser.application;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

/**
 * Base of the app's Application: keeps the running instance and watches the process come to the
 * foreground through AdPresentationLifecycleObserver.
 */
public abstract class AbstractApplication extends Application {
    private static Application application;

    public static Application getApplication() {
        return application;
    }

    public abstract int getLogLevel();

    public abstract boolean isAdEnabled();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AdPresentationLifecycleObserver(this));
    }

    /**
     * The process came to the foreground. An app-open ad would show here; ads are a service the
     * build stands in for (AdHelper), so there is none to show.
     */
    public void onAppForeground() {
    }
}
