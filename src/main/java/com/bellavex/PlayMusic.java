/*
 * Runs a music player screen. onCreate reads the track from the launching intent's extras, shows
 * its title and singer, and sets the like icon from the local likes table. It then either starts
 * and binds the MusicService singleton or, if an instance already exists, hands it the url32
 * address at once. Play and Replay start playback through the service, and updater registers a
 * progress listener that drives the progress bar, the elapsed-time timer in showTime and the
 * play/pause icon. Next and previous, from the buttons or the notification, step index through the
 * recyOtherMusics adapter list and load the chosen entry through setDatas. Track fields are static
 * and shared, and each screen update first checks that MainActivity.music_id equals this screen's
 * id.
 */
package com.bellavex;

import Adapters.AdapterSingerMusic;

import Models.ModelMusic;

import BrateLio.Datas;

import MyInfo.Dialogs;
import MyInfo.Info;
import MyInfo.SharedPrefs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welrilor.xplayerservice.MusicService;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles every button click itself through onClick. The listeners are registered in onCreate only
 * after castViews has filled the view fields they use.
 */
public class PlayMusic extends BaseActivity implements View.OnClickListener {
    /**
     * Static view fields: each onCreate replaces them with the newest instance's views, so every
     * reference to them, here or elsewhere, then points at that layout.
     */
    public static RecyclerView recyOtherMusics;
    public static ImageView btnPlay;
    public static ImageView imgCover;
    public static ImageView btnForward;
    public static ImageView btnRewind;
    public static ImageButton btnFav;

    public static ImageView bt_prev_pos;
    public static ImageView bt_next_pos;


    public static ImageView btnShareMusic;
    public static ImageView btnDownload;
    public static ImageView btnComment;
    public static ImageView btnOptions;
    public static ImageView btnVocalistSongs;
    public static ImageView btnSongTxt;

    public static TextView txtMusicDuration;
    public static TextView txtCurrentPosition;
    public static TextView txtMusictName;
    public static TextView txtVocalistName;
    public static TextView txtCommentCount;
    public static ProgressBar song_progressbar;
    /**
     * The track now on screen. setDatas overwrites these fields when stepping through the list,
     * and the service listener, the timer and the notification callbacks read them when they run.
     */
    public static int id;
    public static String fileUrl;
    public static String cover;
    public static String vocalist;
    public static int vocalist_id;
    public static String musicName;
    public static String url32;
    public static String url128;
    public static String url320;
    public static String date;

    /**
     * Copies taken by setData each time Play or Replay starts a track, so they keep the started
     * track's values even after id and the fields above change again.
     */
    public static int mid;
    public static int mvocalist_id;
    public static String murl32;
    public static String murl128;
    public static String murl320;
    public static String mvocalist;
    public static String mmusicName;
    public static String mcover;
    public static String mdate;
    public static String matn;

    /**
     * Download progress bar passed to info.DownloadMP3. diDownload starts a new download only
     * while it reads 0 or 100, and Play, Replay, the seek buttons and getNext/getPrev reset it to
     * 0.
     */
    ProgressBar mProgressBar;
    Dialogs dialogs;

    Datas datas;
    Bundle bundle;

    BottomSheetBehavior bottomSheetBehavior;
    LinearLayout llBottomSheet;
    CoordinatorLayout llList;

    Info info;
    SharedPrefs sharedPrefs;

    /**
     * Cover bitmap produced by loadImage. If a fetch throws, it keeps whatever it held before,
     * which may be null or the previous track's cover.
     */
    private Bitmap image = null;

    /**
     * Position in the recyOtherMusics adapter list. It starts at 0 whatever track the intent
     * opened, and getNext/getPrev keep it within 0 to size-1.
     */
    int index = 0;
    /**
     * Last progress value received from the service listener; the seek buttons add or subtract 10
     * from it.
     */
    int currentPos = 0;
    /**
     * Set from database.ReadLike in onCreate and to 1 by the favorite button.
     */
    int like = 0;

    boolean autoPlay = false;
    /**
     * True while the bottom-sheet list is open, so that Back closes the sheet before leaving the
     * screen.
     */
    boolean listOpened = false;
    boolean isListOpened = false;

    /**
     * Owned by showTime, which cancels the old timer before storing a new one.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        info = new Info(this);
        datas = new Datas(this);
        dialogs = new Dialogs(this);
        sharedPrefs = new SharedPrefs();


        // castViews must run first, because the listener registration and BottomSheetBehavior.from
        // below read the fields it sets.
        castViews();
        MainActivity.isPlayList = false;
        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        // A peek height of 0 combined with hideable keeps the sheet fully off screen until
        // btnVocalistSongs opens it.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setHideable(true);


        // The launching intent must carry extras. Missing keys default to 0 or empty strings, and
        // an empty url32 later makes Replay and the service hand-off do nothing.
        bundle = getIntent().getExtras();
        id = bundle.getInt("id", 0);
        url32 = bundle.getString("url32", "");
        cover = bundle.getString("cover", "");
        musicName = bundle.getString("name", "");
        vocalist = bundle.getString("vocalist", "");
        boolean moveToTaskBack = bundle.getBoolean("move_task_back", false);

        // The two nested posts run info.Guide on the main thread about 1010 ms after onCreate. The
        // Thread objects serve only as Runnables and are never started.
        new Handler().postDelayed(new Thread() {
            public void run() {
                new Handler().postDelayed(new Thread() {
                    public void run() {
                        info.Guide(PlayMusic.this);
                    }
                }, 1000);
            }
        }, 10);


        // Keeps the display awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        btnPlay.setOnClickListener(this);
        btnForward.setOnClickListener(this);
        btnRewind.setOnClickListener(this);
        btnFav.setOnClickListener(this);
        btnShareMusic.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        btnComment.setOnClickListener(this);
        btnVocalistSongs.setOnClickListener(this);
        btnSongTxt.setOnClickListener(this);

        bt_next_pos.setOnClickListener(this);
        bt_prev_pos.setOnClickListener(this);
        btnOptions.setOnClickListener(this);


        // With move_task_back set, the task goes to the background straight after setup, so the
        // screen is prepared without being brought to the front.
        if (moveToTaskBack) {
            moveTaskToBack(true);
        }


        txtMusictName.setText(musicName);
        txtVocalistName.setText(vocalist);
        datas.getPost(txtMusictName, txtVocalistName, txtCommentCount, imgCover, id);

        // A value above zero from the music_likes table shows the filled heart; anything else
        // shows the empty one.
        like = database.ReadLike("music_likes", id, 1);
        if (like > 0)
            btnFav.setImageResource(R.drawable.ic_favorite_on);
        else
            btnFav.setImageResource(R.drawable.ic_favorite_off);

        // With auto-play enabled, Play runs 1000 ms later. Play calls into
        // MusicService.getInstance(), so it needs the service to exist by then.
        if (sharedPrefs.getAutoPlay()) {
            new Handler().postDelayed(new Thread() {
                public void run() {
                    Play();
                }
            }, 1000);
        }

        //---------------------Player---------------------

        Intent intent = new Intent(this, MusicService.class);
        // On first launch the service is started with action Run and bound, and connection hands
        // over url32 once the binding completes. If an instance already exists, the hand-off and
        // listener registration happen at once. A url32 of length 0 or 1 counts as no address.
        if (MusicService.getInstance() == null) {
            intent.setAction("Run");
            startService(intent);
            bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else if (url32.length() > 1) {
            MusicService.getInstance().setpreInfo(url32);
            updater();
        }

    }


    /**
     * Passes url32 to the newly bound service and registers the progress listener. Disconnection
     * is not handled.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (url32.length() > 1)
                MusicService.getInstance().setpreInfo(url32);

            updater();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * Looks up every view in the inflated layout once per instance.
     */
    void castViews() {
        llBottomSheet = findViewById(R.id.bottom_sheet);
        llList = findViewById(R.id.llList);

        recyOtherMusics = findViewById(R.id.recyOtherMusics);

        btnPlay = findViewById(R.id.btnPlay);
        imgCover = findViewById(R.id.imgCover);
        btnForward = findViewById(R.id.btnForward);
        btnRewind = findViewById(R.id.btnRewind);
        btnFav = findViewById(R.id.btnFav);

        bt_next_pos = findViewById(R.id.bt_next_pos);
        bt_prev_pos = findViewById(R.id.bt_prev_pos);

        btnShareMusic = findViewById(R.id.btnShareMusic);
        btnDownload = findViewById(R.id.btnDownloadMusic);
        btnComment = findViewById(R.id.btnComment);
        btnOptions = findViewById(R.id.btnOptions);
        btnVocalistSongs = findViewById(R.id.btnVocalistSongs);
        btnSongTxt = findViewById(R.id.btnSongTxt);

        txtMusicDuration = findViewById(R.id.txtMusicDuration);
        txtCurrentPosition = findViewById(R.id.txtCurrentPosition);
        txtMusictName = findViewById(R.id.txtMusictName);
        txtVocalistName = findViewById(R.id.txtVocalistName);
        txtCommentCount = findViewById(R.id.txtCommentCount);
        song_progressbar = findViewById(R.id.song_progressbar);

        mProgressBar = findViewById(R.id.progress);
    }


    /**
     * Snapshots the current track into the m* statics and persists it through sharedPrefs.
     * notificationClicked later rebuilds an intent from those saved values.
     */
    void setData() {
        mid = id;
        mvocalist_id = vocalist_id;
        murl32 = url32;
        murl128 = url128;
        murl320 = url320;
        mvocalist = vocalist;
        mmusicName = musicName;
        mcover = cover;
        mdate = date;

        sharedPrefs.setSongData(id, musicName, vocalist, vocalist_id, cover, url32, url128, url320, date);
    }


    /**
     * A MusicService track other than this screen's id starts this track via Replay and then
     * claims music_id; otherwise the tap toggles the service. Example: with music_id 5 and id 7,
     * Replay starts track 7 and music_id becomes 7, so the next tap takes the toggle branch.
     */
    private void Play() {
        if (MainActivity.music_id != id) {
            mProgressBar.setProgress(0);
            txtMusicDuration.setText("00:00");
            txtCurrentPosition.setText("00:00");

            Replay();
            MainActivity.music_id = id;
            setData();
            isListOpened = true;
        } else {
            // When paused, one playPause resumes playback and updater's listener later sets the
            // icon. When playing, it pauses and sets the icon at once from the new state.
            if (!MusicService.getInstance().isPlaying())
                MusicService.getInstance().playPause();
            else {
                MusicService.getInstance().playPause();
                if (MusicService.getInstance().isPlaying())
                    btnPlay.setImageResource(R.drawable.ic_pause);
                else
                    btnPlay.setImageResource(R.drawable.ic_play_arrow);
            }
        }
    }

    /**
     * Does nothing unless url32 has at least 2 characters. setpreInfo must come before playSong so
     * the service plays this address. updater then re-registers the listener, and the notification
     * is built 700 ms later.
     */
    public void Replay() {
        if (url32.length() > 1) {
            setData();
            mProgressBar.setProgress(0);
            txtMusicDuration.setText("00:00");
            txtCurrentPosition.setText("00:00");

            //---------------------Player---------------------
            MusicService.getInstance().setpreInfo(url32);
            MusicService.getInstance().playSong();
            updater();

            new Handler().postDelayed(new Thread() {
                public void run() {
                    showNotification();
                }
            }, 700);
        }
    }

    /**
     * Replaces the service's progress listener with one bound to this instance. Progress only
     * updates the screen while the service's track is this screen's id.
     */
    private void updater() {
        MusicService.getInstance().setUpdateListner(new MusicService.progressUpdaing() {
            @Override
            public void publishUpdate(boolean prepared, int pos, String currentPosition, String duration) {
                if (MainActivity.music_id == id) {
                    song_progressbar.setProgress(pos);
                    currentPos = pos;
                    // showTime runs on every progress update, and each call cancels and restarts
                    // the elapsed-time timer.
                    showTime();

                    // near the end of the track, move on to the next one
                    if (pos > 98)
                        getNext();
                }
                // The icon follows the service's actual state rather than the last button pressed.
                if (MusicService.getInstance().isPlaying()) {
                    if (MainActivity.music_id == id)
                        btnPlay.setImageResource(R.drawable.ic_pause);
                } else {
                    if (MainActivity.music_id == id)
                        btnPlay.setImageResource(R.drawable.ic_play_arrow);
                }

            }
        });
    }

    /**
     * Each case pulses its button, then acts. Forward, rewind and the two seek buttons do nothing
     * while there is no service instance.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnPlay:
                info.PulseAnim(PlayMusic.this, R.id.btnPlay);
                Play();
                break;

            case R.id.btnReplay:
                info.PulseAnim(PlayMusic.this, R.id.btnReplay);
                Replay();
                break;

            case R.id.btnForward:
                info.PulseAnim(PlayMusic.this, R.id.btnForward);
                if (MusicService.getInstance() != null)
                    getNext();
                break;

            case R.id.btnRewind:
                info.PulseAnim(PlayMusic.this, R.id.btnRewind);
                if (MusicService.getInstance() != null)
                    getPrev();
                break;


            case R.id.bt_next_pos:
                info.PulseAnim(PlayMusic.this, R.id.btnForward);
                if (MusicService.getInstance() != null) {
                    mProgressBar.setProgress(0);
                    // Seeks forward 10 progress units only while the bar is below 90, so the
                    // target stays under 100. Example: at 85 it asks for currentPos + 10 = 95.
                    if (song_progressbar.getProgress() < 90)
                        MusicService.getInstance().setProgress(currentPos + 10);
                }
                break;
            case R.id.bt_prev_pos:
                info.PulseAnim(PlayMusic.this, R.id.btnRewind);
                if (MusicService.getInstance() != null) {
                    mProgressBar.setProgress(0);
                    // Seeks back only while above 10, so the target stays positive. Example: at 15
                    // it asks for 5.
                    if (song_progressbar.getProgress() > 10)
                        MusicService.getInstance().setProgress(currentPos - 10);
                }
                break;

            case R.id.btnFav:
                // A count below 1 means this id has not been liked here yet. The like is then sent
                // with the device's IPv4 address, recorded in music_likes, and the track is saved
                // to fav_music. Otherwise a warning toast appears and nothing changes.
                if (database.countLike("music_likes", id) < 1) {
                    datas.likeMusic(id, getLocalIpAddress());
                    database.insertLike("music_likes", id);
                    database.insertFavMusic("fav_music", id, musicName, cover, vocalist, vocalist_id, url32, url128, url320, date);

                    btnFav.setImageResource(R.drawable.ic_favorite_on);
                    like = 1;
                } else {
                    Toasty.warning(PlayMusic.this, "قبلا لایک کرده اید.", Toast.LENGTH_SHORT, false).show();
                }
                break;

            case R.id.btnShareMusic:
                info.shareMusic(vocalist, musicName, url128);
                break;

            case R.id.btnDownloadMusic:
                diDownload();
                break;

            case R.id.btnComment:
                Intent intent = new Intent(PlayMusic.this, Comments.class);
                intent.putExtra("post_id", id);
                startActivity(intent);
                break;

            // setHideable(false) stops the open sheet from being swiped away; onBackPressed closes
            // it.
            case R.id.btnVocalistSongs:
                listOpened = true;
                bottomSheetBehavior.setHideable(false);
                llList.setVisibility(View.VISIBLE);
                info.openMenu(bottomSheetBehavior);
                break;


            case R.id.btnSongTxt:
                Intent songText = new Intent(this, SongText.class);
                songText.putExtra("id", id);
                startActivity(songText);
                break;

            case R.id.btnOptions:
                Intent intent1 = new Intent(PlayMusic.this, Settings.class);
                startActivity(intent1);
                break;

            default:
                break;
        }
    }


    /**
     * Blocking network fetch of the cover address, so it has to run off the main thread. Any
     * exception, including one from an empty or malformed address, leaves image unchanged.
     */
    private void loadImage() {
        try {
            URL imageUrl = new URL(cover);
            image = BitmapFactory.decodeStream(imageUrl.openConnection().getInputStream());
        } catch (Exception e) {
        }
    }

    /**
     * loadImage runs on a thread of its own, as the main thread may not use the network. The
     * notification is built on the main thread 1000 ms after it ends, using whatever image it
     * produced.
     */
    private void showNotification() {
        // Created on the calling main thread, so the delayed post from the worker thread still
        // runs on the main looper.
        Handler handler1 = new Handler();
        new Thread() {
            public void run() {
                loadImage();

                handler1.postDelayed(new Thread() {
                    public void run() {
                        MusicService.getInstance().setupNotificationInfo(musicName, vocalist, image);
                        MusicService.getInstance().enableNotification(true);
                        MusicService.getInstance().enablePrevNextNotificationButton(true);
                        MusicService.getInstance().setNotificationIcon(R.drawable.ic_play_circle_filled);
                        MusicService.getInstance().showNotification();
                    }
                }, 1000);
            }
        }.start();


        // The action listener is registered at once, before the image fetch finishes.
        MusicService.getInstance().setNotificationAction(new MusicService.notificationAction() {
            @Override
            public void notificationClicked() {
                // Reopens this screen for the track saved by setData. music_id is set first, so
                // the new instance treats the service's track as its own and Play takes the toggle
                // branch.
                Intent intent = new Intent(PlayMusic.this, PlayMusic.class);

                MainActivity.music_id = sharedPrefs.getMusicId();
                intent.putExtra("id", sharedPrefs.getMusicId());
                intent.putExtra("name", sharedPrefs.getMusicName());
                intent.putExtra("vocalist", sharedPrefs.getVocalistName());
                intent.putExtra("cover", sharedPrefs.getCover());
                intent.putExtra("url32", sharedPrefs.getLink64());
                intent.putExtra("link128", sharedPrefs.getLink128());
                intent.putExtra("link320", sharedPrefs.getLink320());
                intent.putExtra("date", sharedPrefs.getDate());

                startActivity(intent);
                updater();
            }

            @Override
            public void notificationNext() {
                // Steps the same way as getNext but leaves the download bar alone.
                AdapterSingerMusic a = (AdapterSingerMusic) recyOtherMusics.getAdapter();
                if (a != null) {
                    if (a.getList() != null) {
                        if (!a.getList().isEmpty()) {
                            if (index < a.getList().size() - 1) {
                                index++;
                                setDatas(a, index);
                            }
                        }
                    }
                }
            }

            @Override
            public void notificationPrev() {
                // Steps the same way as getPrev but leaves the download bar alone.
                AdapterSingerMusic a = (AdapterSingerMusic) recyOtherMusics.getAdapter();
                if (a != null) {
                    if (a.getList() != null) {
                        if (!a.getList().isEmpty()) {
                            if (index > 0) {
                                index--;
                                setDatas(a, index);
                            }
                        }
                    }
                }
            }

            @Override
            public void notificationPlayPaused(boolean isPlay) {
                // The isPlay argument is ignored; the icon is set from the service's own state.
                if (MusicService.getInstance().isPlaying()) {
                    if (MainActivity.music_id == id)
                        btnPlay.setImageResource(R.drawable.ic_pause);
                } else {
                    if (MainActivity.music_id == id)
                        btnPlay.setImageResource(R.drawable.ic_play_arrow);
                }
            }
        });
    }

    /**
     * Advances only when a later entry exists. Example: with a list of size 3 and index 2, nothing
     * changes, so auto-advance from updater stops at the last entry.
     */
    private void getNext() {
        AdapterSingerMusic a = (AdapterSingerMusic) recyOtherMusics.getAdapter();
        if (a != null) {
            if (a.getList() != null) {
                if (!a.getList().isEmpty()) {
                    if (index < a.getList().size() - 1) {
                        index++;
                        setDatas(a, index);
                        mProgressBar.setProgress(0);
                    }
                }
            }
        }
    }

    /**
     * Steps back only while index is above 0. At the first entry nothing changes.
     */
    private void getPrev() {
        AdapterSingerMusic a = (AdapterSingerMusic) recyOtherMusics.getAdapter();
        if (a != null) {
            if (a.getList() != null) {
                if (!a.getList().isEmpty()) {
                    if (index > 0) {
                        index--;
                        setDatas(a, index);
                        mProgressBar.setProgress(0);
                    }
                }
            }
        }
    }

    /**
     * Copies entry in into the track fields and views, then restarts playback through Replay after
     * 300 ms. music_id is set here before Replay, so later Play taps toggle this track. Any
     * exception is swallowed, and fields set before the failure keep their new values.
     */
    void setDatas(AdapterSingerMusic a, int in) {

        try {
            ModelMusic s = a.getList().get(in);

            cover = s.getImage400();
            vocalist = s.getSinger();
            musicName = s.getName();

            txtMusicDuration.setText("00:00");
            txtCurrentPosition.setText("00:00");

            txtMusictName.setText(s.getName());
            txtVocalistName.setText(s.getSinger());
            id = s.getId();
            MainActivity.music_id = s.getId();
            url32 = s.getOnline();
            url128 = s.getLink_128();
            url320 = s.getLink_320();
            txtCommentCount.setText(Integer.toString(s.getComments()));
            // An empty address would throw; null only clears the cover.
            Picasso.with(PlayMusic.this).load(TextUtils.isEmpty(s.getImage400()) ? null : s.getImage400()).into(PlayMusic.imgCover);

            // url32 is read when the task runs, not when it is posted. If two steps happen within
            // 300 ms, both tasks replay the later address.
            new Handler().postDelayed(new Thread() {
                public void run() {
                    if (url32.length() > 1) {
                        Replay();
                    }
                }
            }, 300);

        } catch (Exception e) {
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Unbinding when not bound throws, and the exception is caught here. Unbinding does
            // not stop a service that was started with startService.
            unbindService(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // getInstance may return null here. The resulting exception is caught and the icon
            // stays as it was.
            if (MusicService.getInstance().isPlaying()) {
                if (MainActivity.music_id == id)
                    btnPlay.setImageResource(R.drawable.ic_pause);
            } else {
                if (MainActivity.music_id == id)
                    btnPlay.setImageResource(R.drawable.ic_play_arrow);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats milliseconds as mm:ss with two-digit padding, and minutes of 60 or more wrap modulo
     * 60. Examples: 65,000 ms gives "01:05", and 3,725,000 ms gives 3725 s, which is 62 min 5 s
     * and shows as "02:05".
     */
    String millisecToTime(int duration) {
        int time, sec, minute;

        time = duration / 1000;
        sec = time % 60;
        minute = time / 60;

        if (minute >= 60) {
            minute = minute % 60;
            return (minute < 10 ? "0" + minute : minute) + ":" + (sec < 10 ? "0" + sec : sec) + "";
        } else
            return (minute < 10 ? "0" + minute : minute) + ":" + (sec < 10 ? "0" + sec : sec) + "";
    }

    /**
     * Fills in the duration once, then refreshes the elapsed time every 1000 ms on the UI thread.
     * Each call cancels the timer of the call before; the timer also cancels itself as soon as
     * the service is gone or not playing.
     */
    void showTime() {
        if (MusicService.getInstance() != null) {
            if (timer != null)
                timer.cancel();
            timer = new Timer();

            if (MainActivity.music_id == id) {
                // The duration is filled only while playing, so if the service is paused at this
                // moment the old text remains.
                if (MusicService.getInstance().isPlaying())
                    txtMusicDuration.setText(millisecToTime(MusicService.getInstance().getMediaPlayer().getDuration()));
            }

            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so the view updates are moved onto
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (MusicService.getInstance() != null && MusicService.getInstance().isPlaying()) {
                                txtCurrentPosition.post(new Runnable() {
                                    public void run() {
                                        if (MainActivity.music_id == id)
                                            txtCurrentPosition.setText(millisecToTime(MusicService.getInstance().getMediaPlayer().getCurrentPosition()));
                                    }
                                });
                            } else {
                                // Stopping on pause freezes the elapsed time until the next
                                // progress update calls showTime again.
                                timer.cancel();
                                timer.purge();
                            }
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * Offers 128 and 320 downloads in a dialog. A link under 5 characters greys its button, and a
     * tap downloads only when the link has more than 7 characters, otherwise it shows a toast. The
     * dialog closes after either tap.
     */
    public void diDownload() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_download);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btn128 = dialog.findViewById(R.id.btn128);
        TextView btn320 = dialog.findViewById(R.id.btn320);

        if (url128.length() < 5)
            btn128.setTextColor(getResources().getColor(R.color.colorLightGrey3));
        if (url320.length() < 5)
            btn320.setTextColor(getResources().getColor(R.color.colorLightGrey3));

        btn128.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (url128.length() > 7) {
                    // fileUrl is static and keeps the address last chosen for download.
                    fileUrl = url128;
                    if (mProgressBar.getProgress() == 0 || mProgressBar.getProgress() == 100)
                        info.DownloadMP3(PlayMusic.this, mProgressBar, url128);
                    else
                        Toasty.error(PlayMusic.this, "در حال دانلود فایل صوتی ...", Toast.LENGTH_SHORT, false).show();

                } else
                    Toasty.error(PlayMusic.this, "این کیفیت موجود نمی باشد.", Toast.LENGTH_SHORT, false).show();
                dialog.dismiss();
            }
        });

        btn320.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (url320.length() > 7) {
                    fileUrl = url320;
                    if (mProgressBar.getProgress() == 0 || mProgressBar.getProgress() == 100)
                        info.DownloadMP3(PlayMusic.this, mProgressBar, url320);
                    else
                        Toasty.error(PlayMusic.this, "در حال دانلود فایل صوتی ...", Toast.LENGTH_SHORT, false).show();
                } else
                    Toasty.error(PlayMusic.this, "این کیفیت موجود نمی باشد.", Toast.LENGTH_SHORT, false).show();
                dialog.dismiss();
            }
        });

        // Back cancels the dialog; a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();

    }

    @Override
    public void onBackPressed() {
        // An open list sheet takes the first Back press; only a second press leaves the screen.
        if (listOpened) {
            info.closeMenu(bottomSheetBehavior);
            listOpened = false;
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Returns the first non-loopback IPv4 address found, scanning every interface in enumeration
     * order. IPv6 addresses are skipped, and the result is null if none is found or listing fails.
     */
    public String getLocalIpAddress() {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return null;
    }
}
