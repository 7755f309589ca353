/*
 * Downloads one URL on a background thread into a file on external storage, shows percent progress
 * on a ProgressBar, and then either shows a toast or opens the package installer. The dl field
 * decides both the folder chosen in OutputFile and the ending in onPostExecute. A value of 1 means
 * a song saved to my_musics with a success toast; any other value means an APK saved to app and
 * opened with ACTION_VIEW. doInBackground returns null on success and an error text otherwise, and
 * onPostExecute checks only that null. A partial wake lock is held for the whole transfer.
 */
package MyInfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    /**
     * Used only to push the custom typeface into the Toasty config before each toast.
     */
    Info info;
    private ProgressBar mProgress;
    String FileName;
    /**
     * 1 selects the music folder and a success toast; any other value selects the app folder and
     * the installer launch.
     */
    int dl;


    public DownloadTask(Context context, ProgressBar mProgress, String FileName, int dl) {
        this.context = context;
        this.info = new Info(context);
        this.mProgress = mProgress;
        this.FileName = FileName;
        this.dl = dl;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        // keep the CPU running while the download is in progress
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU awake while the screen may turn off; it is tagged with
        // this class's name.
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        wl.acquire();

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            // Only the first argument is used; any further URLs passed to execute are ignored.
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // expect HTTP 200 OK
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any non-200 code, including redirects, ends the task with a message before an
                // output file is created, so nothing is left on disk.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();

            // The target folder must already exist (Info.CreateFolder makes it); otherwise
            // FileOutputStream throws and the catch returns its message.
            output = new FileOutputStream(OutputFile());

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // stop when the task is cancelled, and drop the part already written
                if (isCancelled()) {
                    OutputFile().delete();
                    return null;
                }
                // total is a long so total * 100 cannot overflow on large files; e.g. 2048 of 8192
                // bytes gives 2048*100/8192 = 25 percent.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }

        } catch (Exception e) {
            // a part written before the error is no file; drop it so a new try saves it whole
            if (output != null)
                OutputFile().delete();
            // The message text is never shown; onPostExecute only checks that it is non-null.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            try {
                if (connection != null)
                    connection.disconnect();
            } finally {
                // The release sits in an inner finally so the lock is freed even if disconnect
                // throws.
                wl.release();
            }
        }
        // Null is the success signal that onPostExecute relies on.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // if we get here, length is known, now set indeterminate to false
        mProgress.setIndeterminate(false);
        // This runs only when the length is known, so the bar stays indeterminate for downloads
        // without a Content-Length.
        mProgress.setMax(100);
        mProgress.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        // Any non-null result, whether an HTTP code or an exception text, produces the same error
        // toast.
        if (result != null)
            ErrorToast("خطا در دریافت فایل!");
        else
            if (dl == 1)
                SuccessToast("با موفقیت دانلود شد.");
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The file URI points at the APK just written, and the MIME type makes the package
                // installer handle it. FLAG_ACTIVITY_NEW_TASK lets this start from a context that
                // is not an Activity.
                intent.setDataAndType(Uri.fromFile(OutputFile()), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
    }

    /** The file the download writes: a song under my_musics, the app under app. */
    File OutputFile() {
        // Example: dl 1 and FileName "a b.mp3" give <external storage>/…/my_musics/a b.mp3, the
        // same path Info.DownloadMP3 checks before starting.
        return new File(Environment.getExternalStorageDirectory() + (dl == 1 ? "/BellaVex/my_musics/" : "/BellaVex/app/") + FileName);
    }

    void SuccessToast(String txt) {
        info.setToasty();
        Toasty.success(context, txt, Toast.LENGTH_SHORT, false).show();
    }

    void ErrorToast(String txt) {
        info.setToasty();
        Toasty.error(context, txt, Toast.LENGTH_SHORT, false).show();
    }
}
