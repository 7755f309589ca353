package co.ronash.pushe;

import android.content.Context;

/**
 * Stand-in for the Pushe push service (not served by any registry here): initialize does
 * nothing, so the app starts. Push messages reach com.bellavex.MyPushListener as broadcasts.
 */
public class Pushe {

    public static void initialize(Context context, boolean showDialog) {
    }
}
