package com.bellavex;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.welrilor.xplayerservice.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone does for the app under Robolectric: grants the storage permission as a user
 * would, starts the services the app asks for, and runs the main looper while the app's web
 * requests come back. Used by the start command and the tests.
 */
public class Host {

    /** Launches MainActivity as the launcher would and lets its first requests finish. */
    public static MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        grantStorage();
        // The system creates the service MainActivity asks for before the screen's pages bind it.
        controller.create();
        startServices();
        controller.start().postCreate(null).resume().visible();
        startServices();
        settle();
        return controller.get();
    }

    public static void grantStorage() {
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts each service the app asked for since the last call, with its intent. */
    public static void startServices() {
        ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            if (MusicService.class.getName().equals(intent.getComponent().getClassName())) {
                if (MusicService.getInstance() == null) {
                    Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
                } else {
                    MusicService.getInstance().onStartCommand(intent, 0, 1);
                }
            }
        }
    }

    /** Runs the main looper, with its delayed tasks, until the app's requests have come back. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
