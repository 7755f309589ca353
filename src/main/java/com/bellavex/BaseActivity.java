/*
 * Keeps a static stack of live BaseActivity subclasses so other code can reach the top one and ask
 * whether it is in the foreground. onCreate pushes the instance, and finish or onDestroy removes
 * it, whichever runs first. A per-instance flag tracks visibility between onResume and onPause.
 */
package com.bellavex;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.LinkedList;

public class BaseActivity extends AppCompatActivity {

    private boolean isActivityVisible = true;
    private static final LinkedList<BaseActivity> activities = new LinkedList<>();
    /**
     * Mirrors the list's length; each add or remove changes both together.
     */
    private static int size;

    public static synchronized BaseActivity getTopActivity(){
        try {
            // With an empty stack the index is -1, so get throws and null is returned.
            return activities.get(size - 1);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean isActivityVisible(){
        return isActivityVisible;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        activities.add(this);
        size++;
        Log.i("activities", "size " + size);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        // The contains check skips a second removal when onDestroy follows finish, so size drops
        // only once per activity.
        if (activities.contains(this)){
            activities.remove(activities.indexOf(this));
            size--;
            Log.i("activities", "size " + size);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (activities.contains(this)){
            activities.remove(activities.indexOf(this));
            size--;
            Log.i("activities", "size " + size);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityVisible = false;
    }

    public static boolean isVisible(){
        // False when no activity is registered.
        return getTopActivity() !=null && getTopActivity().isActivityVisible();
    }
}
