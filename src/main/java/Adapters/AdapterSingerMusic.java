/*
 * Binds a list of songs to RecyclerView rows. Tapping a row loads that song into the static fields
 * and views of PlayMusic, then plays it through the MusicService singleton. After a 150 ms wait
 * the tap sets the service's source URL and plays it, registers the progress listener, posts the
 * notification and saves the song to SharedPrefs. currentIndex is shared with the notification's
 * next and previous handlers, so setDatas and Replay can step through the same list. Playback
 * state lives in PlayMusic's static fields and in the service, so the adapter that acted last owns
 * the listener and the notification actions.
 */
package Adapters;

import Calendar.ChangeDate;

import Models.ModelMusic;

import BrateLio.Datas;

import MyInfo.Info;
import MyInfo.SharedPrefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrilor.xplayerservice.MusicService;
import com.bellavex.MainActivity;
import com.bellavex.PlayMusic;
import com.bellavex.R;
import com.bellavex.database;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdapterSingerMusic extends RecyclerView.Adapter<AdapterSingerMusic.ViewHolder> {
    private List<ModelMusic> list;
    private LayoutInflater layoutInflater;
    private Context context;
    Info info;
    Datas datas;
    ChangeDate changeDate;
    SharedPrefs sharedPrefs;
    /**
     * Last cover bitmap fetched by loadImage and read by the delayed notification setup. A fetch
     * that throws leaves the earlier bitmap here.
     */
    Bitmap image;
    /**
     * Position of the last tapped row. The notification's next and prev handlers keep it within
     * 0..size-1 and pass it to setDatas.
     */
    int currentIndex;
    Timer timer;
    boolean isVisibleVocalName, isHorizontal, isVisibleDelete;
    /**
     * Starts true, and the fade-in after each cover load runs only while it is true.
     */
    AtomicBoolean playAnimation;

    public AdapterSingerMusic(Context context,
                              List<ModelMusic> list,
                              boolean isVisibleVocalName,
                              boolean isHorizontal,
                              boolean isVisibleDelete) {

        this.context             = context;
        this.list                = list;
        this.info                = new Info(context);
        this.sharedPrefs         = new SharedPrefs();
        this.layoutInflater      = LayoutInflater.from(context);
        this.datas               = new Datas(context);
        this.isVisibleVocalName  = isVisibleVocalName;
        this.isHorizontal        = isHorizontal;
        this.isVisibleDelete     = isVisibleDelete;
        this.playAnimation       = new AtomicBoolean(true);
    }
    public List<ModelMusic> getList() {
        return list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view;
        // A true isHorizontal inflates row_music_v and a false one inflates row_music_h.
        if (isHorizontal)
             view = layoutInflater.inflate(R.layout.row_music_v, parent, false);
        else
             view = layoutInflater.inflate(R.layout.row_music_h, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ModelMusic model = list.get(position);

        try {

            // First tries Picasso's cache only (OFFLINE), so a cached cover shows without a
            // network round trip; onError then retries with the normal policy. Both requests
            // resize the cover to 150x150 px.
            Picasso.with(context).load(model.getImage())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .resize(150, 150)
                    .into(holder.imgCover, new Callback() {
                        @Override
                        public void onSuccess() {

                            // The 200 ms fade from alpha 0 to 1 plays only after a cache hit, not
                            // after the network retry in onError.
                            if (playAnimation.get()){
                                Animation animation = new AlphaAnimation((float) 0.0,1);
                                animation.setInterpolator(new AccelerateInterpolator());
                                animation.setDuration(200);
                                holder.imgCover.startAnimation(animation);
                            }
                        }
                        @Override
                        public void onError() {
                            Picasso.with(context).load(model.getImage())
                                    .resize(150, 150)
                                    .into(holder.imgCover);
                        }
                    });

        } catch (Exception e) {
            // An empty cover address throws; the recycled row then shows no cover, not the last one.
            Picasso.with(context).cancelRequest(holder.imgCover);
            holder.imgCover.setImageDrawable(null);
        }
        holder.music_name.setText(model.getName());
        holder.vocalist_name.setText(model.getSinger());

        holder.Row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A count below 1 means this id has no entry in music_likes, so the favourite
                // button shows off; a count of 1 or more shows it on.
                if (database.countLike("music_likes", model.getId()) < 1) {
                    PlayMusic.btnFav.setImageResource(R.drawable.ic_favorite_off);
                }
                else {
                    PlayMusic.btnFav.setImageResource(R.drawable.ic_favorite_on);
                }
                // Stored so that notification next and prev step from this row; position is the
                // one captured when the row was bound.
                currentIndex = position;
                MainActivity.music_id = model.getId();
                PlayMusic.id = model.getId();
                PlayMusic.cover = model.getImage400();
                PlayMusic.txtMusictName.setText(model.getName());
                PlayMusic.txtVocalistName.setText(model.getSinger());
                // url32 takes the getOnline link, and that is the URL the service plays; url128
                // and url320 are only stored on PlayMusic.
                PlayMusic.url32 = model.getOnline();
                PlayMusic.url128 = model.getLink_128();
                PlayMusic.url320 = model.getLink_320();

                // The 400 cover goes to the player screen with the default network policy. A
                // failure leaves the previous cover in place and plays no fade.
                Picasso.with(context).load(model.getImage400()).into(PlayMusic.imgCover, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (playAnimation.get()){
                            Animation animation = new AlphaAnimation((float) 0.0,1);
                            animation.setInterpolator(new AccelerateInterpolator());
                            animation.setDuration(300);
                            PlayMusic.imgCover.startAnimation(animation);
                        }

                    }
                    @Override
                    public void onError() {

                    }
                });

                // Playback starts only when the URL has at least 2 characters. For an empty or
                // one-character link the player fields are still updated, but nothing plays and
                // nothing is saved.
                if (PlayMusic.url32.length() > 1) {

                    PlayMusic.txtMusicDuration.setText("00:00");
                    PlayMusic.txtCurrentPosition.setText("00:00");
                    // The spinner shows and the play button hides until the first progress update
                    // from updater makes the button visible again.
                    PlayMusic.song_progressbar.setVisibility(View.VISIBLE);
                    PlayMusic.btnPlay.setVisibility(View.INVISIBLE);
                    // The Thread serves only as a Runnable: the Handler runs it on this UI thread
                    // after 150 ms, and it is never started as a thread of its own.
                    new Handler().postDelayed(new Thread() {
                        @Override
                        public void run() {

                            // The source must be set before playSong. updater is registered right
                            // after, so the first progress update can restore the play button.
                            MusicService.getInstance().setpreInfo(PlayMusic.url32);

                            MusicService.getInstance().playSong();
                            updater();
                            // The notification gets the small image, while the player screen gets
                            // getImage400.
                            showNotification(model, model.getImage());
                            // Saved so that notificationClicked can rebuild the PlayMusic intent
                            // from prefs.
                            sharedPrefs.setSongData(model.getId(),
                                    model.getName(),
                                    model.getSinger(),
                                    0,
                                    model.getImage400(),
                                    model.getOnline(),
                                    model.getLink_128(),
                                    model.getLink_320(),
                                    model.getDate());
                        }
                    }, 150);

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return (list == null) ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout Row;
        ImageView imgCover;
        TextView music_name;
        TextView vocalist_name;

        public ViewHolder(View itemView) {
            super(itemView);
            Row = itemView.findViewById(R.id.Row);
            imgCover = itemView.findViewById(R.id.imgCover);
            music_name = itemView.findViewById(R.id.music_name);
            vocalist_name = itemView.findViewById(R.id.vocalist_name);
        }
    }


    /**
     * A blocking download and decode, so it has to run off the main thread, as showNotification
     * does. Any exception, such as a bad URL or a network error, is swallowed and leaves
     * this.image unchanged. A stream that decodes to no image stores null.
     */
    private void loadImage(String image) {
        try {
            URL url = new URL(image);
            Bitmap bitmap = null;
            try (InputStream in = url.openConnection().getInputStream()) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            this.image = bitmap;
        } catch (Exception e) {

        }
    }


    /**
     * The cover is fetched on a thread of its own, as the main thread may not use the network. The
     * notification is set up 1 s after the fetch and reads the image field at that moment, so it
     * shows whatever loadImage last stored there. The action listener is replaced on every call,
     * so the last adapter to call this handles the notification buttons.
     */
    private void showNotification(ModelMusic model, String image) {

        // Created on the calling thread, so the delayed notification setup runs on that thread's
        // looper rather than on the download thread.
        final Handler handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                loadImage(image);
                // The 1000 ms delay counts from the end of the download, so the notification
                // appears about 1 s after the bitmap arrives or the fetch fails.
                handler.postDelayed(new Thread() {
                    @Override
                    public void run() {
                        MusicService.getInstance().setupNotificationInfo(model.getName(),
                                model.getSinger(),
                                AdapterSingerMusic.this.image);
                        MusicService.getInstance().enableNotification(true);
                        MusicService.getInstance().enablePrevNextNotificationButton(true);
                        MusicService.getInstance().setNotificationIcon(R.drawable.ic_play_circle_filled);
                        MusicService.getInstance().showNotification();

                    }
                }, 1000);
            }
        }.start();

        // Registered at once, before the cover download has finished.
        MusicService.getInstance().setNotificationAction(new MusicService.notificationAction() {
            @Override
            public void notificationClicked() {

                Intent intent = new Intent(context, PlayMusic.class);
                // The intent is rebuilt from prefs, not from the list, so it reflects the last
                // song saved by a tap or by setDatas.
                MainActivity.music_id = sharedPrefs.getMusicId();
                intent.putExtra("id", sharedPrefs.getMusicId());
                intent.putExtra("name", sharedPrefs.getMusicName());
                intent.putExtra("vocalist", sharedPrefs.getVocalistName());
                intent.putExtra("cover", sharedPrefs.getCover());
                intent.putExtra("url32", sharedPrefs.getLink64());
                intent.putExtra("link128", sharedPrefs.getLink128());
                intent.putExtra("link320", sharedPrefs.getLink320());
                intent.putExtra("date", sharedPrefs.getDate());
                context.startActivity(intent);
                // Re-registers this adapter's progress listener after opening the player.
                updater();
            }

            @Override
            public void notificationNext() {

                // Stops at the last index. In a 5-item list, index 4 stays at 4 and Next does
                // nothing.
                if (currentIndex < getList().size() - 1) {
                    currentIndex++;
                    setDatas(currentIndex);
                }

            }

            @Override
            public void notificationPrev() {

                // At index 0 Prev does nothing, so the list does not wrap around.
                if (currentIndex > 0) {
                    currentIndex--;
                    setDatas(currentIndex);
                }

            }

            @Override
            public void notificationPlayPaused(boolean isPlaying) {
                // Reads the play state from the service itself. The icon changes only while
                // MainActivity.music_id equals PlayMusic.id.
                if (MusicService.getInstance().isPlaying()) {
                    if (MainActivity.music_id == PlayMusic.id)
                        PlayMusic.btnPlay.setImageResource(R.drawable.ic_pause);
                } else {
                    if (MainActivity.music_id == PlayMusic.id)
                        PlayMusic.btnPlay.setImageResource(R.drawable.ic_play_arrow);
                }

            }
        });
    }


    /**
     * Loads the song at index into PlayMusic's fields and views and saves it to prefs. After 300
     * ms it calls Replay if the URL has at least 2 characters. Any exception, such as an index
     * outside the list, stops the work at the failing step and is swallowed without a message.
     */
    void setDatas(int index) {

        try {
            final ModelMusic music = getList().get(index);
            PlayMusic.cover = music.getImage400();
            PlayMusic.vocalist = music.getSinger();
            PlayMusic.musicName = music.getName();
            PlayMusic.txtMusictName.setText(music.getName());
            PlayMusic.txtVocalistName.setText(music.getSinger());
            PlayMusic.id = music.getId();
            MainActivity.music_id = music.getId();
            PlayMusic.url32 = music.getOnline();
            PlayMusic.url128 = music.getLink_128();
            PlayMusic.url320 = music.getLink_320();
            // Integer.toString is needed because setText with an int would be taken as a string
            // resource id.
            PlayMusic.txtCommentCount.setText(Integer.toString(music.getComments()));
            Picasso.with(context).load(music.getImage400()).into(PlayMusic.imgCover);
            sharedPrefs.setSongData(music.getId(),
                    music.getName(),
                    music.getSinger(),
                    0,
                    music.getImage400(),
                    music.getOnline(),
                    music.getLink_128(),
                    music.getLink_320(),
                    music.getDate());

            new Handler().postDelayed(new Thread() {
                @Override
                public void run() {
                    // url32 is read again after the 300 ms wait, so a change made within that
                    // window decides whether Replay runs.
                    if (PlayMusic.url32.length() > 1) {
                        Replay(music);
                    }
                }
            }, 300);

        } catch (Exception e) {

        }

    }

    /**
     * Plays whatever PlayMusic.url32 holds at once, with no 150 ms wait as on a tap; music only
     * feeds the notification, which is posted 500 ms later with the 400 cover. Nothing happens
     * when url32 is shorter than 2 characters.
     */
    public void Replay(ModelMusic music) {

        if (PlayMusic.url32.length() > 1) {

            PlayMusic.txtMusicDuration.setText("00:00");
            PlayMusic.txtCurrentPosition.setText("00:00");
            MusicService.getInstance().setpreInfo(PlayMusic.url32);

            MusicService.getInstance().playSong();
            PlayMusic.song_progressbar.setVisibility(View.VISIBLE);
            PlayMusic.btnPlay.setVisibility(View.INVISIBLE);
            updater();
            new Handler().postDelayed(new Thread() {
                @Override
                public void run() {

                    showNotification(music, music.getImage400());

                }
            }, 500);
        }
    }


    /**
     * Sets the duration text once, then updates the position text every 1000 ms on the UI thread.
     * The timer cancels itself on the first tick where the service is not playing. The context
     * must be an Activity for the cast to work. Each call cancels the Timer of the call before and
     * starts its own.
     */
    void showTime() {

        // With no service instance nothing is scheduled, and any earlier timer keeps running.
        if (MusicService.getInstance() != null) {
            if (timer != null)
                timer.cancel();
            timer = new Timer();

            // The duration is read only once here; for example, 215000 ms shows as 03:35.
            PlayMusic.txtMusicDuration.setText(millisecToTime(MusicService.getInstance().getMediaPlayer().getDuration()));
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This already runs on the UI thread, and the extra post queues the
                            // text update behind it.
                            if (MusicService.getInstance() != null && MusicService.getInstance().isPlaying())
                                PlayMusic.txtCurrentPosition.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlayMusic.txtCurrentPosition.setText(millisecToTime(MusicService.getInstance().getMediaPlayer().getCurrentPosition()));
                                    }
                                });
                            else {
                                // The task cancels its own timer, and purge then drops the
                                // cancelled tasks from the timer's queue.
                                timer.cancel();
                                timer.purge();
                            }
                        }
                    });


                }
            }, 0, 1000);
        }

    }

    // Formats as mm:ss; for an hour or more only the minutes within the hour are shown
    String millisecToTime(int ms) {

        // Example: 3725000 ms gives 3725 % 60 = 5 seconds and 62 minutes; the hour branch cuts the
        // minutes to 2, giving 02:05.
        int seconds = (ms / 1000) % 60;
        int minutes = ms / (1000 * 60);

        StringBuilder timeInfo;

        if (minutes >= 60) {
            minutes = minutes % 60;
            timeInfo = new StringBuilder().append(minutes < 10 ? "0" + minutes : minutes)
                    .append(":").
                            append(seconds < 10 ? "0" + seconds : seconds);
        } else {
            // Under an hour, 65000 ms gives 1 minute and 5 seconds, shown as 01:05.
            timeInfo = new StringBuilder().append(minutes < 10 ? "0" + minutes : minutes)
                    .append(":").
                            append(seconds < 10 ? "0" + seconds : seconds);
        }

        return timeInfo.toString();
    }

    /**
     * Registers the progress listener on the service, replacing any earlier one. Every update
     * shows the play button again and picks its icon from the service's current state.
     */
    private void updater() {

        MusicService.getInstance().setUpdateListner(new MusicService.progressUpdaing() {
            @Override
            public void publishUpdate(boolean prepared, int progress, String currentPosition, String duration) {
                PlayMusic.song_progressbar.setProgress(progress);
                PlayMusic.btnPlay.setVisibility(View.VISIBLE);
                if (MusicService.getInstance().isPlaying()) {
                    PlayMusic.btnPlay.setImageResource(R.drawable.ic_pause);
                    // Each update that finds the service playing calls showTime, which replaces
                    // the clock timer and sets the duration text again.
                    showTime();
                } else {
                    PlayMusic.btnPlay.setImageResource(R.drawable.ic_play_arrow);
                }
            }
        });
    }

}
