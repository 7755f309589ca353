/*
 * Application subclass that keeps a static reference to itself, set in onCreate, so other code can
 * reach the application context through getInstance. MultiDex is installed in attachBaseContext,
 * before onCreate and before any other app code runs. WriteToFile copies a string or stream into a
 * file, but only while external-storage write permission is granted. onTerminate closes the shared
 * database and stops the music service before the platform shutdown runs.
 */
package com.bellavex;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;

import com.welrilor.xplayerservice.MusicService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyApplication extends Application {
    private static MyApplication instance;

    /**
     * Returns the object stored by onCreate; if called before onCreate has run, it constructs a
     * new object instead.
     */
    public static MyApplication getInstance() {
        if (instance == null)
            instance = new MyApplication();
        return instance;
    }

    public static boolean terminated = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onCreate() {
        super.onCreate();
        // Replaces the VM policy with one built with no detections enabled.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        instance = this;
    }

    private void WriteToFile(File fileToProcess, String content, boolean append) {
        // getBytes uses the platform default charset, and the boolean result of the stream
        // overload is dropped.
        InputStream in = new ByteArrayInputStream(content.getBytes());
        WriteToFile(fileToProcess, in, append);
    }

    public boolean WriteToFile(File fileToProcess, InputStream content, boolean append) {
        // Returns false without touching the file when permission is missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        if (!fileToProcess.getParentFile().exists())
            fileToProcess.getParentFile().mkdirs();

        FileOutputStream fos;

        try {
            // The append flag decides whether existing bytes are kept or the file is truncated.
            fos = new FileOutputStream(fileToProcess, append);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        byte[] buff = new byte[1024];
        int read = 0;
        try {
            // Copies at most 1024 bytes per pass until read returns -1.
            while ((read = content.read(buff)) != -1) {
                fos.write(buff, 0, read);
            }
        } catch (IOException e) {
            // Both streams are closed on failure too, so the caller's stream is closed whether the
            // copy succeeds or fails, unless the file could not be opened.
            try {
                content.close();
                fos.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
            return false;
        }

        try {
            content.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onTerminate() {
        // Closes the database and stops playback before delegating to the superclass.
        database.getDB().close();
        MusicService.getInstance().stop();
        super.onTerminate();
    }

}
