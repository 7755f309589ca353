package com.bellavex;

/**
 * MyApplication as a phone runs it. A phone never calls Application.onTerminate, but Robolectric
 * calls it at the end of every test, so here it does nothing (robolectric.properties names this
 * class).
 */
public class HostApplication extends MyApplication {
    @Override
    public void onTerminate() {
    }
}
