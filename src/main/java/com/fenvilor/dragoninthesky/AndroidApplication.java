package com.fenvilor.dragoninthesky;

import android.app.Application;

/**
 * The app's Application; models and utils reach the context through getInstance().
 */
public class AndroidApplication extends Application {

    private static AndroidApplication instance;

    public static AndroidApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
