/*
 * Runs as a bound and started Android service that owns one MediaPlayer, plays a track from a
 * stored URI, reports progress about once a second to a listener, reacts to audio focus changes,
 * and shows a foreground custom notification. The notification's buttons send action intents back
 * to this service, which onStartCommand routes to playback calls or to the notificationAction
 * listener. The usual order is setpreInfo, then playSong, which resets, sets the data source and
 * prepares asynchronously; onPrepared then starts playback, starts the progress loop and marks the
 * player prepared. After play, pause, stop and completion the notification is rebuilt, but only
 * when enableNotification and notificationActive are both true, and notificationActive only
 * becomes true once showNotification has posted successfully.
 */
package com.welrilor.xplayerservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

public class MusicService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, AudioManager.OnAudioFocusChangeListener {

    private progressUpdaing progressUpdaing;
    private onEventhappen onEventhappen;
    private notificationAction notificationAction;
    /**
     * Set only in onStartCommand, so it stays null until the service has received a start command.
     */
    private static MusicService instance = null;
    private AudioManager mAudioManager;
    private MediaPlayer mediaPlayer;
    private String songUri;
    private final IBinder musicBind = new MusicBinder();
    /**
     * Playback state to restore on the next audio focus gain; user toggles and focus losses both
     * update it.
     */
    boolean wasPlaying = true;
    private String SongID = "0";
    private boolean enableNotification = false;
    /**
     * Set only after showNotification has posted the notification; it gates every later automatic
     * refresh.
     */
    private boolean notificationActive = false;
    private String ntf_artist;
    private String ntf_title;
    private Bitmap ntf_cover;

    private static RemoteViews NotificationView;
    private static RemoteViews NotificationViewSmall;
    private static NotificationCompat.Builder notification;
    private static Notification notificationMain;
    private int notificationBackground = 0;
    private int notificationSmallIcon = 0;
    private boolean enableNotificationButtons = true;
	private Handler handler;
	/**
	 * True from onPrepared until the next reset, and onStartCommand uses it to choose between
	 * toggling and loading the track.
	 */
	private boolean isPlayerPrepared = false;
    private RelativeLayout.LayoutParams widthParam = null;
    private RelativeLayout.LayoutParams heightParam = null;

    public static MusicService getInstance(){
        return instance;
    }

    private void notifyNotificationActionIfNeeded() {
        if (this.notificationAction != null) {
            this.notificationAction.notificationPlayPaused(isPlaying());
        }
    }

    public notificationAction getNotificationAction() {
        return this.notificationAction;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("service","on start "+instance+" vs "+this);
        instance=this;
		// The action strings match those put into the notification's PendingIntents in
		// showNotification.
		if (intent!=null)
		if (intent.getAction()!=null){
			if (intent.getAction().equals("com.welrilor.xplayerservice.action.play")){
				playPause();
                // If the player was never prepared, the toggle can't play anything, so the stored
                // URI is loaded and prepared instead; otherwise the listener gets the new play
                // state.
                if (isPlayerPrepared)
                    notifyNotificationActionIfNeeded();
				else
					playSong();
			} else if (intent.getAction().equals("com.welrilor.xplayerservice.action.stopforeground")){
                pause();
				stopForeground(true);
			} else if (intent.getAction().equals("com.welrilor.xplayerservice.action.bodyclick")){
                if (notificationAction != null)
                    notificationAction.notificationClicked();
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			} else if (intent.getAction().equals("com.welrilor.xplayerservice.action.next")){
				if (notificationAction != null)
                    notificationAction.notificationNext();
			} else if (intent.getAction().equals("com.welrilor.xplayerservice.action.prev")){
				if (notificationAction != null)
                    notificationAction.notificationPrev();
			} else if (intent.getAction().equals("END")) {
                pause();
            }
		}
        // START_NOT_STICKY means the system won't recreate the service on its own after killing
        // it.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        //create the service
        super.onCreate();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
        initMusicPlayer();
    }

    private void startAudioFocusCountdownTimer() {
        new CountDownTimer(100, 100) {
            public void onTick(long millisUntilFinished) {
                //empty implementation needed
            }
            public void onFinish() {
            }
        }.start();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        System.out.println("Service Disconnected");
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A loss records whether music was playing, for the gain that follows it.
        if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
            wasPlaying = isPlaying();
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume if playback was running when focus was lost
                if (!mediaPlayer.isPlaying() && wasPlaying) {
                    mediaPlayer.start();
                    if (onEventhappen != null)
                        onEventhappen.onFocusChange(true);
                    // The progress loop stops rescheduling while playback is paused, so it has to
                    // be restarted on resume.
                    SeekProgress();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time:
                // pause playback, still prepared so that play resumes it, and give up audio focus
                mediaPlayer.pause();
                if (onEventhappen != null)
                    onEventhappen.onFocusChange(false);
                // Focus is given up, and pause() is still called after the direct pause so that
                // the notification is refreshed.
                mAudioManager.abandonAudioFocus(this);
                pause();
                break;
            // wasPlaying was recorded above, so the next gain resumes only if music was playing at
            // this loss.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time: pause playback.
                // We don't release the media player because playback
                // is likely to resume
                mediaPlayer.pause();
                if (onEventhappen != null)
                    onEventhappen.onFocusChange(false);
                break;
            default:
                break;
        }
    }

    public boolean isNotificationActive() {
        return this.notificationActive;
    }

    @Override public void onTaskRemoved(Intent rootIntent) {
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // 101 is the same id startForeground uses in showNotification.
        notificationManager.cancel(101);
        mAudioManager.abandonAudioFocus(this);
        super.onTaskRemoved(rootIntent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mAudioManager.abandonAudioFocus(this);
    }

    private void initMusicPlayer() {
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Rebuilding on completion lets the play button switch back to the play icon.
        if (enableNotification && notificationActive) showNotification();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Resetting also clears pending progress updates and the prepared flag. Returning true
        // tells MediaPlayer the error is handled, so the completion listener is not called for it.
        reset();
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        // On API 19 only, playback is moved back to the start right after starting.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            mediaPlayer.seekTo(0);
        }
        try {
            SeekProgress();
        } catch (Exception e){
            // Any exception here resets the player, which leaves it unprepared while
            // isPlayerPrepared is still set true below.
            mediaPlayer.reset();
        }
        if (enableNotification && notificationActive) showNotification();
        isPlayerPrepared = true;
        wasPlaying = true;
    }

    /**
     * Repeats the playback part of onPrepared for an already prepared player, without touching the
     * flags.
     */
    public void start() {
        mediaPlayer.start();
        try {
            SeekProgress();
        } catch (Exception e){
            mediaPlayer.reset();
        }

        if (enableNotification && notificationActive) showNotification();
    }

    public void stop() {
        mediaPlayer.stop();
        if (enableNotification && notificationActive) showNotification();
    }

    public void pause() {
        // Exceptions are swallowed, for example when the player is not in a state that can be
        // paused.
        try {
            mediaPlayer.pause();
            if (enableNotification && notificationActive) showNotification();
        }catch (Exception e){

        }
    }

    public void release() {
        mediaPlayer.release();
    }

    public void reset() {
        mediaPlayer.reset();
        try {
            // handler stays null until SeekProgress first runs, so this call sits inside a try.
            handler.removeCallbacksAndMessages(null);
        }catch (Exception e){
        }
        isPlayerPrepared = false;
    }

    public void prepateAsync() {
        try {
            // Calling this outside a valid player state throws IllegalStateException, which is
            // ignored.
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e){

        }
    }

    public boolean isPlayerPrepared() {
        return isPlayerPrepared;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Stops any pending progress tick and publishes a zeroed progress, resets the player, sets the
     * source from songUri, and starts asynchronous preparation, with onPrepared finishing the
     * start. A failure to set the source is logged and the prepare failure that follows is
     * swallowed, so nothing plays.
     */
    public void playSong() {
		try {
            handler.removeCallbacksAndMessages(null);
            if (progressUpdaing != null) {
                progressUpdaing.publishUpdate(true, 0, "0:00", "0:00");
            }
		} catch (Exception e){
        }
		
        try {
            reset();
        } catch (Exception e) {

        }
		
        Uri trackUri = null;
        try {
            trackUri = Uri.parse(songUri);
            mediaPlayer.setDataSource(getApplicationContext(), trackUri);
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
        }

        try {
            mediaPlayer.prepareAsync();
        } catch (Exception e) {

        }

    }
	
    public void setpreInfo(@NonNull String songUri) {
        this.songUri = songUri;
    }
	
    public String getUri(){
        return this.songUri;
    }

    public void setSongID(@NonNull String SongID) {
        this.SongID = SongID;
    }
	
    public String getSongID() {
        return SongID;
    }

    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * wasPlaying follows the user's choice, so a later focus gain doesn't resume a track the user
     * paused.
     */
    public void playPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            wasPlaying = false;
        } else {
            mediaPlayer.start();
            try {
                SeekProgress();
            } catch (Exception noPrepare){
                mediaPlayer.reset();
            }
            wasPlaying = true;
        }
        if (enableNotification && notificationActive) showNotification();

    }

	public void setProgress(@IntRange(from = 0, to = 100) int pos) {
        Log.i("touch", "seeking to " + pos);
        // The duration is divided before multiplying, so the target is truncated: 245678 ms / 100
        // = 2456, and at pos 50 that gives 122800 ms.
        int seekto = mediaPlayer.getDuration() / 100 * pos;
        mediaPlayer.seekTo(seekto);
    }

    int cur_duration = 0;

    /**
     * Each call makes a new Handler on the calling thread's looper, computes the percent played,
     * and posts a task one second later. While the player is playing, that task calls SeekProgress
     * again to schedule the next tick and then publishes the percent and both times. For example,
     * 61000 ms into 245000 ms gives 6100000 / 245000 = 24. A zero duration throws in the division,
     * which is caught, so the method returns 0 without posting a task.
     */
    private int SeekProgress() {
        handler = new Handler();
        cur_duration = 0;
		try {
			cur_duration = mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration();
            Log.i("mmmm", cur_duration + " vs " + mediaPlayer.getCurrentPosition() + " vs " + mediaPlayer.getDuration());
			Runnable updateTask = new Runnable() {

				@Override
				public void run() {
					if (mediaPlayer.isPlaying()) {
						SeekProgress();
						if (progressUpdaing != null)
							progressUpdaing.publishUpdate(true, cur_duration, CurrentDurationTranslate(mediaPlayer.getCurrentPosition()), getDuration());
					}
				}
			};
			handler.postDelayed(updateTask, 1000);
		} catch (Exception e){
        }
        return cur_duration;
    }

    /**
     * Minutes are not padded here: 245000 ms gives "4:05".
     */
    public String getDuration() {

        try {
            int totalDuration = mediaPlayer.getDuration();
            int seconds = (totalDuration / 1000);
            int minutes = seconds / 60;
            seconds = seconds - (minutes * 60);
            return (minutes + ":" + ((seconds < 10) ? "0" + seconds : "" + seconds));
        } catch (Exception e){
            return "0";
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds with division and remainder, and pads
     * only the seconds. For example, 3725000 ms gives h = 1, leaving 125000; then m = 2, leaving
     * 5000; then s = 5, so the result is "1:2:05". Below one hour the hours part is omitted.
     */
    public String CurrentDurationTranslate(long time) {
        int h = (int) (time / (1000 * 60 * 60));
        time %= 1000 * 60 * 60;
        int m = (int) (time / (1000 * 60));
        time %= 1000 * 60;
        int s = (int) (time / 1000);
        return ((h > 0 ? h + ":" : "") + m + ":" + (s < 10 ? "0" + s : "" + s));
    }

    // local binder
    public class MusicBinder extends Binder {
        /**
         * onBind returns an instance of this binder, so a bound client in the same process can
         * call the service directly.
         */
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public void setUpdateListner(progressUpdaing progressUpdaing) {
        this.progressUpdaing = progressUpdaing;
    }

    public void setOnEventhappen(onEventhappen onEventhappen) {
        this.onEventhappen = onEventhappen;
    }

    public void setNotificationAction(notificationAction notificationAction) {
        this.notificationAction = notificationAction;
    }

    /**
     * The stored values appear the next time showNotification runs, not right away.
     */
    public void setupNotificationInfo(String ntf_title, String ntf_artist, Bitmap ntf_cover){
        this.ntf_title = ntf_title;
        this.ntf_artist = ntf_artist;
        this.ntf_cover = ntf_cover;
    }

    /**
     * Builds new big and small RemoteViews on every call. All five PendingIntents use request code
     * 0 but have different actions, so they stay distinct and each one reaches onStartCommand with
     * its own action. The play button's icon follows isPlaying at build time.
     */
    public void showNotification() {
        NotificationView = new RemoteViews(getPackageName(), R.layout.notification_layout);
        NotificationViewSmall = new RemoteViews(getPackageName(), R.layout.notification_layout_small);
		Intent nintent = new Intent(this, MusicService.class);
		nintent.setAction("com.welrilor.xplayerservice.action.bodyclick");
		nintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent bodyClick = PendingIntent.getService(this, 0, nintent, 0);
     
		Intent nplay = new Intent(this, MusicService.class);
		nplay.setAction("com.welrilor.xplayerservice.action.play");
		PendingIntent pplay = PendingIntent.getService(this, 0, nplay, 0);
        
		Intent closeIntent = new Intent(this, MusicService.class);
		closeIntent.setAction("com.welrilor.xplayerservice.action.stopforeground");
		PendingIntent pendingcloseIntent = PendingIntent.getService(this, 0, closeIntent, 0);
        
		Intent nnext = new Intent(this, MusicService.class);
		nnext.setAction("com.welrilor.xplayerservice.action.next");
		PendingIntent pnext = PendingIntent.getService(this, 0, nnext, 0);
        
		Intent nprev = new Intent(this, MusicService.class);
		nprev.setAction("com.welrilor.xplayerservice.action.prev");
		PendingIntent pprev = PendingIntent.getService(this, 0, nprev, 0);

        // When the buttons are disabled, prev and next are hidden rather than wired.
        if (enableNotificationButtons) {
            NotificationView.setOnClickPendingIntent(R.id.notification_button_next, pnext);
            NotificationView.setOnClickPendingIntent(R.id.notification_button_prev, pprev);
        } else {
            NotificationView.setViewVisibility(R.id.notification_button_next, View.INVISIBLE);
            NotificationView.setViewVisibility(R.id.notification_button_prev, View.INVISIBLE);
        }
        NotificationView.setImageViewResource(R.id.notification_button_play, R.drawable.ic_play_all);
        NotificationView.setOnClickPendingIntent(R.id.notification_button_play, pplay);
        NotificationView.setOnClickPendingIntent(R.id.notification_button_close, pendingcloseIntent);

        NotificationView.setTextViewText(R.id.notification_track_name, ntf_title);
        NotificationView.setTextViewText(R.id.notification_artist_name, ntf_artist);
        NotificationView.setImageViewBitmap(R.id.notification_album_art, ntf_cover);
        if (notificationBackground != 0)
            NotificationView.setImageViewResource(R.id.notificationbg, notificationBackground);

        if (isPlaying())
            NotificationView.setImageViewResource(R.id.notification_button_play, R.drawable.ic_pause_all);
        else
            NotificationView.setImageViewResource(R.id.notification_button_play, R.drawable.ic_play_all);



        if (enableNotificationButtons) {
            NotificationViewSmall.setOnClickPendingIntent(R.id.notification_button_next, pnext);
            NotificationViewSmall.setOnClickPendingIntent(R.id.notification_button_prev, pprev);
        } else {
            NotificationViewSmall.setViewVisibility(R.id.notification_button_next, View.INVISIBLE);
            NotificationViewSmall.setViewVisibility(R.id.notification_button_prev, View.INVISIBLE);
        }
        NotificationViewSmall.setImageViewResource(R.id.notification_button_play, R.drawable.ic_play_all);
        NotificationViewSmall.setOnClickPendingIntent(R.id.notification_button_play, pplay);
        NotificationViewSmall.setOnClickPendingIntent(R.id.notification_button_close, pendingcloseIntent);

        NotificationViewSmall.setTextViewText(R.id.notification_track_name, ntf_title);
        NotificationViewSmall.setTextViewText(R.id.notification_artist_name, ntf_artist);
        NotificationViewSmall.setImageViewBitmap(R.id.notification_album_art, ntf_cover);
        if (notificationBackground != 0)
            NotificationViewSmall.setImageViewResource(R.id.notificationbg, notificationBackground);

        if (isPlaying())
            NotificationViewSmall.setImageViewResource(R.id.notification_button_play, R.drawable.ic_pause_all);
        else
            NotificationViewSmall.setImageViewResource(R.id.notification_button_play, R.drawable.ic_play_all);

		
		try {
            int smallIcon = R.drawable.ic_launcher;
            // A zero icon means none was set, so the launcher icon is kept.
            if (notificationSmallIcon != 0)
                smallIcon = notificationSmallIcon;
            notification = new NotificationCompat.Builder(this, "M_CH_ID")
                    .setCustomBigContentView(NotificationView)
                    .setContent(NotificationViewSmall)
                    .setContentIntent(bodyClick)
                    .setSmallIcon(smallIcon);
            notificationMain = notification.build();
            // The ongoing flag keeps the user from swiping the notification away.
            notificationMain.flags |= Notification.FLAG_ONGOING_EVENT;
            // Any exception from building or posting is swallowed, and notificationActive then
            // keeps its previous value.
            startForeground(101, notificationMain);
            notificationActive = true;
        }catch (Exception e){
        }
    }

    public void hideNotification() {
        try {
            stopForeground(true);
        } catch (Exception e){
        }
    }

    public void enableNotification(boolean enabled) {
        this.enableNotification = enabled;
    }

    /**
     * 0 leaves the layout's own background in place.
     */
    public void setNotificationBackground(@DrawableRes int background) {
        this.notificationBackground = background;
    }

    /**
     * 0 keeps the launcher icon as the small icon.
     */
    public void setNotificationIcon(@DrawableRes int icon) {
        this.notificationSmallIcon = icon;
    }

    public void enablePrevNextNotificationButton(boolean enabled) {
        this.enableNotificationButtons = enabled;
    }

    public void setPictureLayoutParams(RelativeLayout.LayoutParams widthParam,  RelativeLayout.LayoutParams heightParam){
        this.widthParam = widthParam;
        this.heightParam = heightParam;
    }

    /**
     * Receives the prepared flag, the percent played (0 to 100), the current position text and the
     * duration text; playSong sends zeros, and each progress tick sends live values.
     */
    public interface progressUpdaing {
        void publishUpdate(boolean prepared, int percent, String currentPosition, String duration);
    }

    /**
     * Called with true when a focus gain resumes playback, and with false on permanent or
     * transient focus loss.
     */
    public interface onEventhappen {
        void onFocusChange(boolean gainded);
    }

    /**
     * Each callback is triggered by a notification action handled in onStartCommand;
     * notificationPlayPaused receives the play state after the toggle.
     */
    public interface notificationAction {
        void notificationClicked();
        void notificationPlayPaused(boolean isPlaying);
        void notificationNext();
        void notificationPrev();
    }
}
