/*
 * Holds helpers that screens call for toasts, layout tweaks, animations, sharing, folders,
 * downloads and a one-time guide. The typeface loaded in the constructor is pushed into Toasty's
 * global config by setToasty, which the toast helpers here and in DownloadTask call just before
 * each toast. DownloadMP3 and DownloadApp take the file name from the link's last path segment.
 * They skip the download when that file already exists, and otherwise start a DownloadTask that
 * writes into the folders CreateFolder makes. Guide shows the walkthrough only while the stored
 * flag is true, and clears the flag when the sequence finishes.
 */
package MyInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bellavex.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import me.leolin.shortcutbadger.ShortcutBadger;

public class Info {

    Context context;
    Typeface typeface;
    /**
     * Guide overwrites this from sharedPrefs before reading it, so the initial true is never the
     * value it decides on.
     */
    boolean isGuideActive = true;

    /**
     * Stores the guide-seen flag across launches through getGuideActive and setGuideActive.
     */
    SharedPrefs sharedPrefs;

    public Info(Context context) {
        this.context = context;
        sharedPrefs = new SharedPrefs();
        //FONT
        typeface = Typeface.createFromAsset(context.getAssets(), "font/IRANSans_FaNum.ttf");

    }

    //SETTINGS
    public void setToasty() {

        // The config is global, so every later Toasty toast in the process uses this typeface
        // until it is changed again.
        Toasty.Config.getInstance()
                .setToastTypeface(typeface)
                .apply(); // required
    }

    public void getStatusBarHeight(Context context, View view) {
        int result = 0;
        // Looks up the platform's own status bar dimension; an id of 0 means it was not found, and
        // the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = context.getResources().getDimensionPixelSize(resourceId);

        // Only on API 19 does the view's top margin become the status bar height; on every other
        // version the layout is left unchanged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.topMargin = result;
        }

    }
    //badge
    public void badge() {
        // Sets the launcher badge to a fixed count of 1, whatever the number of new items.
        ShortcutBadger.applyCount(context, 1);
    }

    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True whenever some network is active; this does not test whether a server can actually
        // be reached.
        return conMgr.getActiveNetworkInfo() != null;
    }

    //HIDE SOFT KEYBOARD
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the window token of the currently focused view.
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    //Bottom sheet MENU
    public void openMenu(BottomSheetBehavior mSheetBehavior) {
        mSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void closeMenu(BottomSheetBehavior mSheetBehavior) {
        mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void bottomBarMenuItemChanged(ImageView imgHome, ImageView imgTrends, ImageView imgSearch, ImageView imgDownloads, ImageView imgSettings) {
        // Home gets the darker grey and the other four get the lighter grey, so home is always
        // drawn as the selected item whichever one was tapped.
        imgHome.setColorFilter(context.getResources().getColor(R.color.colorGrey));
        imgTrends.setColorFilter(context.getResources().getColor(R.color.colorLightGrey4));
        imgSearch.setColorFilter(context.getResources().getColor(R.color.colorLightGrey4));
        imgDownloads.setColorFilter(context.getResources().getColor(R.color.colorLightGrey4));
        imgSettings.setColorFilter(context.getResources().getColor(R.color.colorLightGrey4));
    }

    //Animations
    public void FadeIn(Activity activity, int id) {
        // Durations are 280 ms for the fades, 720 ms for the slow fade and 220 ms for the pulse;
        // each finds the view by id in the given activity.
        YoYo.with(Techniques.FadeIn).duration(280).playOn(activity.findViewById(id));
    }

    public void SlowFadeIn(Activity activity, int id) {
        YoYo.with(Techniques.FadeIn).duration(720).playOn(activity.findViewById(id));
    }

    public void FadeOut(Activity activity, int id) {
        YoYo.with(Techniques.FadeOut).duration(280).playOn(activity.findViewById(id));
    }

    public void PulseAnim(Activity activity, int id) {
        YoYo.with(Techniques.Pulse).duration(220).playOn(activity.findViewById(id));
    }

    //Share Music
    public void shareMusic(String title, String artist, String link) {
        Intent I = new Intent();
        I.setAction(Intent.ACTION_SEND);

        I.putExtra("android.intent.extra.SUBJECT", "");
        // The text is "title - artist", a blank line, then a download prompt and the app link.
        I.putExtra("android.intent.extra.TEXT", title + " - " + artist + "\n\n" + "جهت دانلود این آهنگ اپلیکیشن به موزیک را از لینک زیر دریافت نمایید.:" + "\n" + "https://music-app.example/app.apk");
        I.setType("text/plain");
        context.startActivity(Intent.createChooser(I, "اشتراک گذاری با ..."));
    }

    //Share Application
    public void shareAppLink() {
        Intent I = new Intent();
        I.setAction(Intent.ACTION_SEND);

        I.putExtra("android.intent.extra.SUBJECT", "");
        I.putExtra("android.intent.extra.TEXT", "به موزیک، بزرگترین مرجع دانلود آهنگ های پارسی" + "\n" + "\n" + "دریافت اپلیکیشن به موزیک از لینک زیر:" + "\n" + "https://music-app.example/app.apk");
        I.setType("text/plain");
        context.startActivity(Intent.createChooser(I, "اشتراک گذاری با ..."));
    }

    /**
     * Shares the caller's text unchanged, with no subject extra.
     */
    public void shareMusicTxt(String txt) {
        Intent I = new Intent();
        I.setAction(Intent.ACTION_SEND);

        I.putExtra("android.intent.extra.TEXT", txt);
        I.setType("text/plain");
        context.startActivity(Intent.createChooser(I, "اشتراک گذاری با ..."));
    }

    //Create folders
    public void CreateFolder() {
        // mkdir creates only one level, so the parent folder must be made before its two
        // subfolders; the boolean results are ignored.
        File sdcard = new File(Environment.getExternalStorageDirectory(), "BellaVex");
        File myMusic = new File(Environment.getExternalStorageDirectory(), "BellaVex/my_musics");
        File app = new File(Environment.getExternalStorageDirectory(), "BellaVex/app");
        if (!sdcard.exists()) {
            sdcard.mkdir();
        }
        if (!myMusic.exists()) {
            myMusic.mkdir();
        }
        if (!app.exists()) {
            app.mkdir();
        }
    }

    //get app version code
    public int getVersionCode() {
        int verCode = 0;
        try {
            // Falls back to 0 if the package lookup fails.
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    //DownloadMP3
    public void DownloadMP3(Context context, ProgressBar mProgress, String songURL) {
        // Example: ".../songs/My%20Song.mp3" is checked as my_musics/My Song.mp3; if that file
        // exists, only an error toast is shown.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BellaVex/my_musics/" + getFileName(songURL));
        if (file.exists()) {
            setToasty();
            Toasty.error(context, "این آهنگ قبلا دانلود شده است.", Toast.LENGTH_SHORT, false).show();
        } else {
            String fileName = getFileName(songURL);
            final DownloadTask downloadTask = new DownloadTask(context, mProgress, fileName, 1);
            downloadTask.execute(songURL);
        }
    }
    //DOWNLOAD APP
    public void DownloadApp(Context context, ProgressBar mProgress, String DownloadLink) {
        String fileName = getFileName(DownloadLink);
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BellaVex/app/" + fileName);
        if (file.exists()) {
            setToasty();
            Toasty.error(context, "این فایل قبلا دانلود شده است.", Toast.LENGTH_SHORT, false).show();
        } else {
            // dl 2 makes the task save into the app folder and open the installer when it
            // finishes.
            final DownloadTask downloadTask = new DownloadTask(context, mProgress, fileName, 2);
            downloadTask.execute(DownloadLink);
        }
    }

    //Get File name
    private String getFileName(String link) {
        String[] temp;
        // split drops trailing empty strings, so "a/b/" yields "b"; only %20 is decoded, and other
        // percent escapes stay as they are.
        temp = link.split("/");
        return temp[temp.length - 1].replace("%20", " ");
    }


    //Guide
    public void Guide(Activity A) {
        // All four targets are non-cancelable, so the user must tap through each one; their view
        // ids must exist in A's layout.
        TapTargetSequence sequence = new TapTargetSequence(A)
                .targets(
                        TapTarget.forView(A.findViewById(R.id.btnShareMusic), "اشتراک گذاری آهنگ", "با استفاده از این دکمه می توانید این آهنگ را در شبکه های اجتماعی به اشتراک بگذارید.")
                                .transparentTarget(true).cancelable(false).textTypeface(IranSans()).outerCircleColor(R.color.colorDeepPurple).targetCircleColor(R.color.colorWhite)
                                .targetRadius(40)
                                .id(0),
                        TapTarget.forView(A.findViewById(R.id.btnDownloadMusic), "منوی دانلود آهنگ", "در اینجا نیز یک منو به شما نمایش داده خواهد شد که با انتخاب کیفیت مورد نظرتان، دانلود آهنگ شروع شده و در لیست دانلودها قرار می گیرد.").dimColor(R.color.colorWhite).outerCircleColor(R.color.colorDeepPurple).targetCircleColor(R.color.colorWhite).transparentTarget(true).cancelable(false).textTypeface(IranSans()).textColor(R.color.colorWhite)
                                .targetRadius(40)
                                .id(1),
                        TapTarget.forView(A.findViewById(R.id.btnComment), "لیست نظرات", "در اینجا هم می توانید نظرات سایر کاربران را ببینید و خودتان نیز نظر ارسال کنید.").dimColor(R.color.colorWhite).outerCircleColor(R.color.colorDeepPurple).targetCircleColor(R.color.colorWhite).transparentTarget(true).cancelable(false).textTypeface(IranSans())
                                .targetRadius(40).textColor(R.color.colorWhite)
                                .id(2),
                        TapTarget.forView(A.findViewById(R.id.btnVocalistSongs), "لیست آخرین آهنگ های خواننده", "در اینجا هم به لیستی از آخرین آهنگ های خواننده دسترسی خواهید داشت.").dimColor(R.color.colorWhite).outerCircleColor(R.color.colorDeepPurple).targetCircleColor(R.color.colorWhite).transparentTarget(true).cancelable(false).textTypeface(IranSans())
                                .targetRadius(40).textColor(R.color.colorWhite)
                                .id(3))
                .listener(new TapTargetSequence.Listener() {
                    // marks the guide as seen once the sequence finishes
                    @Override
                    public void onSequenceFinish() {
                        // Only a finished sequence clears the flag; the cancel callback does
                        // nothing.
                        sharedPrefs.setGuideActive(false);
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {

                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {

                    }
                });

        // The sequence is built on every call but started only while the stored flag is still
        // true.
        isGuideActive = sharedPrefs.getGuideActive();

        if (isGuideActive) {
            sequence.start();
        }
    }

    Typeface IranSans() {
        // Creates a new Typeface from the same asset on each call instead of reusing the field.
        return Typeface.createFromAsset(context.getAssets(), "font/IRANSans_FaNum.ttf");
    }

    public void shareApplication() {
        ApplicationInfo app = context.getApplicationContext().getApplicationInfo();
        // sourceDir is the path of the installed APK, which is then copied so it can be shared.
        String filePath = app.sourceDir;

        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("*/*");

        // Append file and send Intent
        File originalApk = new File(filePath);

        // The copy goes to <external cache>/ExtractedApk/<label lowercased, spaces removed>.apk;
        // if the folder or file cannot be created, the method returns without sharing.
        try {

            //Make new directory in new location
            File tempFile = new File(context.getExternalCacheDir() + "/ExtractedApk");
            //If directory doesn't exists create new
            if (!tempFile.isDirectory())
                if (!tempFile.mkdirs())
                    return;
            //Get application's name and convert to lowercase
            tempFile = new File(tempFile.getPath() + "/" + context.getString(app.labelRes).replace(" ", "").toLowerCase() + ".apk");
            //If file doesn't exists create new
            if (!tempFile.exists()) {
                if (!tempFile.createNewFile()) {
                    return;
                }
            }
            //Copy file to new location
            InputStream in = new FileInputStream(originalApk);
            OutputStream out = new FileOutputStream(tempFile);

            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; each chunk is up to 1024
            // bytes.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();
            System.out.println("File copied.");
            //Open share dialog
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
            context.startActivity(Intent.createChooser(intent, "Share app via"));
        } catch (IOException e) {
            // An IOException is only logged, and no share dialog appears.
            e.printStackTrace();
        }
    }
}
