/*
 * Keeps the app's settings, signed-in user details and the last song and album data in one private
 * SharedPreferences file named "Prefs", reached through the application-wide context. Each setter
 * opens its own editor on the cached preferences field, writes one or more keys and calls apply().
 * That updates memory at once and writes to disk in the background. Getters read through
 * getPreferences(), so each read re-fetches the same file. Every key keeps one value type: reading
 * a key with a getter of another type throws ClassCastException.
 */
package MyInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.bellavex.MyApplication;

import es.dmoral.toasty.Toasty;

/**
 * Holds no state beyond the two fields below, so separate instances read and write the same stored
 * values.
 */
public class SharedPrefs {
    /**
     * Resolved when the object is built, so MyApplication.getInstance() must already be set by
     * then, or the next field's initializer fails with a NullPointerException.
     */
    Context context = MyApplication.getInstance();
    /**
     * Opened with MODE_PRIVATE, so only this app can read the file; setters write through this
     * cached reference.
     */
    SharedPreferences preferences = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);


    /**
     * Re-fetches the "Prefs" file and stores it back in the field before returning it; Android
     * hands back the same shared object for the same name, so writes made by setters are visible
     * here.
     */
    public SharedPreferences getPreferences() {
        preferences = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        return preferences;
    }

    public void setFirtRun(boolean isFirstRun) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first", isFirstRun);
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install counts as a first run until setFirtRun(false) is
     * stored.
     */
    public boolean getFirtRun() {
        return getPreferences().getBoolean("first", true);
    }

    public void setGuideActive(boolean isActuve) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("active", isActuve);
        editor.apply();
    }

    /**
     * Also defaults to true when "active" has never been written.
     */
    public boolean getGuideActive() {
        return getPreferences().getBoolean("active", true);
    }


    public void setLogined(boolean isLogined) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isLogined", isLogined);
        editor.apply();
    }

    /**
     * Defaults to false: the user counts as signed out until setLogined(true) is stored.
     */
    public boolean getLogined() {
        return getPreferences().getBoolean("isLogined", false);
    }

    public void setAutoPlay(boolean isAutoPlay) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("autoPlay", isAutoPlay);
        editor.apply();
    }

    public boolean getAutoPlay() {
        return getPreferences().getBoolean("autoPlay", false);
    }

    public void activeDownloadMsg(boolean isActuve) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("dl_msg", isActuve);
        editor.apply();
    }

    /**
     * Reads "dl_msg", the key that activeDownloadMsg writes; it is off by default.
     */
    public boolean getDownloadMsg() {
        return getPreferences().getBoolean("dl_msg", false);
    }

    /**
     * Stored as an int under "volume"; putting a value of another type under that key later would
     * break int reads.
     */
    public void setMusicVolume(int volume) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("volume", volume);
        editor.apply();
    }

    public void setMusicQuality(int quality) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("quality", quality);
        editor.apply();
    }

    /**
     * Falls back to 128 when no quality has been saved yet.
     */
    public int getMusicQuality() {
        return getPreferences().getInt("quality", 128);
    }

    public void setLanguage(String language) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("language", language);
        editor.apply();
    }

    /**
     * Falls back to "fa" when no language has been saved yet.
     */
    public String getLanguage() {
        return getPreferences().getString("language", "fa");
    }

    /**
     * Writes all four album keys in one editor, so they are applied together as a single update.
     */
    public void setData(int AlbumId, String AlbumName, String VocalistName, String AlbumCover) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("AlbumId", AlbumId);
        editor.putString("AlbumName", AlbumName);
        editor.putString("VocalistName", VocalistName);
        editor.putString("AlbumCover", AlbumCover);
        editor.apply();
    }

    public void setUsername(String username) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("username", username);
        editor.apply();
    }

    /**
     * Returns an empty string, never null, when no username is stored; user-text getters below
     * follow the same rule.
     */
    public String getUsername() {
        return getPreferences().getString("username", "");
    }

    public void setNickName(String nickname) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("NickName", nickname);
        editor.apply();
    }

    public String getNickName() {
        return getPreferences().getString("NickName", "");
    }

    public void setEmail(String email) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Email", email);
        editor.apply();
        // Shows an info toast on the application context after each save, so it runs only when
        // called on the main thread.
        Toasty.info(context, "نام مستعار شما با موفقیت ثبت شد.", Toast.LENGTH_SHORT, false).show();
    }

    public String getEmail() {
        return getPreferences().getString("Email", "");
    }


    /**
     * Stores the current song as nine keys in one apply(), so readers never see a mix of old and
     * new song fields; an id of 0 from getMusicId means no song has been saved.
     */
    public void setSongData(int id, String name, String vocalist, int vocalist_id, String cover, String link64, String link128, String link320, String date) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("id", id);
        editor.putString("name", name);
        editor.putString("vocalist", vocalist);
        editor.putInt("vocalist_id", vocalist_id);
        editor.putString("cover", cover);
        editor.putString("link64", link64);
        editor.putString("link128", link128);
        editor.putString("link320", link320);
        editor.putString("date", date);
        editor.apply();
    }

    public int getMusicId() {
        return getPreferences().getInt("id", 0);
    }

    public String getMusicName() {
        return getPreferences().getString("name", "");
    }

    public String getVocalistName() {
        return getPreferences().getString("vocalist", "");
    }

    public int getVocalistId() {
        return getPreferences().getInt("vocalist_id", 0);
    }

    public String getCover() {
        return getPreferences().getString("cover", "");
    }

    public String getLink64() {
        return getPreferences().getString("link64", "");
    }

    public String getLink128() {
        return getPreferences().getString("link128", "");
    }

    public String getLink320() {
        return getPreferences().getString("link320", "");
    }

    public String getDate() {
        return getPreferences().getString("date", "");
    }


    /**
     * Kept under "Comment_author" and "Comment_email", separate from "username" and "Email", so
     * commenter details never overwrite the account values.
     */
    public void setComment_author(String author) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Comment_author", author);
        editor.apply();
    }

    public String getComment_author() {
        return getPreferences().getString("Comment_author", "");
    }

    public void setComment_email(String email) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("Comment_email", email);
        editor.apply();
    }

    public String getComment_email() {
        return getPreferences().getString("Comment_email", "");
    }
}
