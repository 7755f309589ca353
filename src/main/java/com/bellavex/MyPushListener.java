package com.bellavex;

import MyInfo.Info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push messages as the broadcast "com.bellavex.PUSH_MESSAGE", whose extra "json" holds
 * the message as a JSON object. A message with "type":"music" announces a new song (id, name,
 * vocalist, vocalist_id, cover, link64, link128, link320, date) and opens NewNotifyMusic; any other
 * message (post_id, subject, description, img, link) is stored in the notif table.
 */
public class MyPushListener extends BroadcastReceiver {

    public static final String ACTION = "com.bellavex.PUSH_MESSAGE";

    // The new song that NewNotifyMusic shows and plays.
    public static int id;
    public static String name;
    public static String vocalist;
    public static int vocalist_id;
    public static String cover;
    public static String link64;
    public static String link128;
    public static String link320;
    public static String date;

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("json");
        if (message == null)
            return;
        try {
            JSONObject json = new JSONObject(message);
            if ("music".equals(json.optString("type"))) {
                id = json.optInt("id");
                name = json.optString("name");
                vocalist = json.optString("vocalist");
                vocalist_id = json.optInt("vocalist_id");
                cover = json.optString("cover");
                link64 = json.optString("link64");
                link128 = json.optString("link128");
                link320 = json.optString("link320");
                date = json.optString("date");
                Intent newMusic = new Intent(context, NewNotifyMusic.class);
                newMusic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newMusic);
            } else {
                database.insertNewNotify("notif", json.optInt("post_id"), json.optString("subject"),
                        json.optString("description"), json.optString("img", null), json.optString("link"));
                new Info(context).badge();
            }
        } catch (JSONException e) {
            Log.e("MyPushListener", "bad push message: " + message);
        }
    }
}
