/*
 * Lists the files in a BellaVex/my_musics folder on external storage, shows each with a cleaned-up
 * name and embedded cover, and plays them through the MusicService singleton. VocalisName and Path
 * are parallel arrays filled by ListFiles, and pos indexes both. Tapping a row sets pos and
 * currentPath and calls Replay, which restarts playback and registers updater. Next and previous
 * come from the notification action that showNotification installs, or from updater once progress
 * reaches 99 percent. The static MainActivity.isPlayList flag gates the progress and play-icon
 * updates in updater, Play and onResume.
 */
package Fragments;

import MyInfo.Info;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrilor.xplayerservice.MediaPlayerGetMetas;
import com.welrilor.xplayerservice.MusicService;
import com.bellavex.MainActivity;
import com.bellavex.R;

import java.io.File;

public class PlaylistFrag extends ListFragment implements View.OnClickListener {

    /**
     * Display names and full paths, one entry per file in the order listFiles returned them;
     * ListFiles gives both arrays length lists.
     */
    String[] VocalisName;
    String[] Path;
    /**
     * Path handed to the service by Play, Replay, onStart and the connection; it is null until a
     * row is tapped or next or previous plays a file.
     */
    String currentPath;
    /**
     * Index of the current file in both arrays; after stepping past either end, playNext and
     * playPrevious set it back to the last or first index.
     */
    int pos;
    int lists;
    /**
     * Reassigned for every row getView builds, so these hold only the most recently built row's
     * views.
     */
    RelativeLayout Row;
    TextView txtName, txtVocalist;
    ImageView imgCover;
    ImageView btnReplay, btnRewind, btnPlay, btnForward;
    ProgressBar progress;
    /**
     * False until this fragment first starts a song; Play uses it to choose between starting
     * currentPath and toggling pause.
     */
    boolean isPlay = false;
    Info info;
    Intent playIntent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_playlist, container,
                false);


        info = new Info(getActivity());

        // The progress bar is looked up before the setUserVisibleHint call at the end, which does
        // nothing while progress is null.
        progress = rootView.findViewById(R.id.progress);
        btnReplay = rootView.findViewById(R.id.btnReplay);
        btnRewind = rootView.findViewById(R.id.btnRewind);
        btnPlay = rootView.findViewById(R.id.btnPlay);
        btnForward = rootView.findViewById(R.id.btnForward);
        txtVocalist = rootView.findViewById(R.id.txtVocalist);

        btnReplay.setOnClickListener(this);
        btnRewind.setOnClickListener(this);
        btnPlay.setOnClickListener(this);
        btnForward.setOnClickListener(this);

        // A page made visible before its view was created is filled now.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    /**
     * Each time the page becomes visible, the folder is read again and the adapter rebuilt, so
     * added or deleted files appear. The progress reset happens only while the shared flag is
     * false, and the flag is then set. Until the view is created, onCreateView does this instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && progress != null) {
            ListFiles();
            setListAdapter(new Files());
            if (!MainActivity.isPlayList) {
                progress.setProgress(0);
                MainActivity.isPlayList = true;
            }
        }
    }

    /**
     * Rebuilds VocalisName, Path and lists from the folder's current contents, without sorting
     * them.
     */
    void ListFiles() {

        File dir = new File(Environment.getExternalStorageDirectory()
                + "/BellaVex/my_musics/");
        File[] list = dir.listFiles();
        try {
            // listFiles returns null when the folder is missing or can't be read, so .length
            // throws and is caught, leaving lists at 0, both arrays empty and the loop skipped.
            // With three files, lists is 3 and both arrays get three entries.
            lists = dir.listFiles().length;
        } catch (Exception ex) {
            lists = 0;
        }

        VocalisName = new String[lists];
        Path = new String[lists];

        for (int ii = 0; ii < lists; ii++) {
            VocalisName[ii] = list[ii].getName();
            Path[ii] = list[ii].getPath();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlay:
                info.PulseAnim(getActivity(), R.id.btnPlay);
                Play();
                break;
            case R.id.btnForward:
                info.PulseAnim(getActivity(), R.id.btnForward);
                // Forward and rewind work through the action that showNotification installs on the
                // service; while the service has no action, they do nothing.
                if (MusicService.getInstance().getNotificationAction() != null) {
                    MusicService.getInstance().getNotificationAction().notificationNext();
                }
                break;
            case R.id.btnRewind:
                info.PulseAnim(getActivity(), R.id.btnRewind);
                if (MusicService.getInstance().getNotificationAction() != null) {
                    MusicService.getInstance().getNotificationAction().notificationPrev();
                }
                break;
            case R.id.btnReplay:
                info.PulseAnim(getActivity(), R.id.btnReplay);
                Replay();
                break;

            default:
                break;
        }
    }


    /*
     *
     * Progress Updater
     *
     * */

    private void updater(){

        // Updates are applied only while MainActivity.isPlayList is true: the bar shows percent,
        // the button icon follows the playing state, and at 99 percent or more playNext moves on.
        // On the last file that call plays nothing and leaves pos at lists-1.
        MusicService.getInstance().setUpdateListner(new MusicService.progressUpdaing() {
            @Override
            public void publishUpdate(boolean prepared, int percent, String currentPosition, String duration) {
                if (MainActivity.isPlayList) {
                    progress.setProgress(percent);
                    if (MusicService.getInstance().isPlaying()) {
                        btnPlay.setImageResource(R.drawable.ic_pause);
                    } else {
                        btnPlay.setImageResource(R.drawable.ic_play);
                    }
                    if(percent>=99){
                        playNext();
                    }
                }
            }
        });
    }

    /**
     * The first press starts currentPath from its beginning, and later presses toggle pause and
     * resume, refreshing the icon only while the shared flag is set. Either way the notification
     * is rebuilt and its action reinstalled.
     */
    private void Play(){
        if(!isPlay){
            MusicService.getInstance().setpreInfo(currentPath);
            MusicService.getInstance().playSong();
            isPlay = true;
        }else {
            MusicService.getInstance().playPause();
            if (MainActivity.isPlayList) {
                if (MusicService.getInstance().isPlaying()) {
                    btnPlay.setImageResource(R.drawable.ic_pause);
                } else {
                    btnPlay.setImageResource(R.drawable.ic_play);
                }
            }
        }
        showNotification();
    }

    /**
     * Restarts currentPath from its beginning whatever isPlay says, then registers the progress
     * listener and the notification; row taps and the replay button both land here.
     */
    private void Replay() {
        MusicService.getInstance().setpreInfo(currentPath);
        MusicService.getInstance().playSong();
        isPlay = true;
        updater();

        showNotification();
    }

    /**
     * Steps pos forward and plays that file if it exists. Example with lists 4: pos 1 becomes 2
     * and Path[2] plays; pos 3 becomes 4, nothing plays and pos is set back to 3.
     */
    private void playNext() {
        pos++;
        if (pos >= 0 && pos < lists) {
            currentPath = Path[pos];
            MusicService.getInstance().setpreInfo(Path[pos]);
            MusicService.getInstance().playSong();
            isPlay = true;
            updater();
            changeNotification();
            // The label turns dashes into spaces and drops .mp3, so a file named A-B.mp3 shows as
            // A B.
            txtVocalist.setText(VocalisName[pos].replace("-", " ").replace(".mp3", ""));
        }
        if (pos >= lists) {
            pos = lists -1;
        }
    }

    /**
     * Mirrors playNext: from pos 0 it goes to -1, nothing plays, and pos is reset to 0.
     */
    private void playPrevious() {
        pos--;
        if (pos >= 0 && pos < lists) {
            currentPath = Path[pos];
            MusicService.getInstance().setpreInfo(Path[pos]);
            MusicService.getInstance().playSong();
            isPlay = true;
            updater();
            changeNotification();
            txtVocalist.setText(VocalisName[pos].replace("-", " ").replace(".mp3", ""));
        }
        if (pos < 0) {
            pos = 0;
        }
    }

    /**
     * Updates the notification for the file at pos, with the raw file name as title and an empty
     * second line; unlike showNotification, it does not set the icon, show the notification or
     * reinstall the action.
     */
    void changeNotification(){
        MediaPlayerGetMetas mediaPlayerGetMetas = new MediaPlayerGetMetas(getActivity(), Path[pos]);
        MusicService.getInstance().setupNotificationInfo(VocalisName[pos], "", mediaPlayerGetMetas.getCover());
        MusicService.getInstance().enableNotification(true);
    }

    /**
     * Titles the notification with the raw name at pos and subtitles it with the cleaned name,
     * using the cover read from currentPath.
     */
    private void showNotification() {

        try {
            MediaPlayerGetMetas mediaPlayerGetMetas = new MediaPlayerGetMetas(getActivity(), currentPath);
            MusicService.getInstance().setupNotificationInfo(VocalisName[pos], VocalisName[pos].replace("-", " ").replace(".mp3", ""), mediaPlayerGetMetas.getCover());
            MusicService.getInstance().enableNotification(true);
            MusicService.getInstance().setNotificationIcon(R.mipmap.ic_notification_music);
            MusicService.getInstance().showNotification();
        }catch (Exception ex){}

        // Any exception in the block above is ignored, so the action for the notification's
        // buttons is installed even when the notification could not be set up.
        MusicService.getInstance().setNotificationAction(new MusicService.notificationAction() {
            @Override
            public void notificationClicked() {
            }

            @Override
            public void notificationNext() {
                playNext();
            }

            @Override
            public void notificationPrev() {
                playPrevious();
            }

            // Unlike updater, this changes the icon without checking MainActivity.isPlayList.
            @Override
            public void notificationPlayPaused(boolean Status) {
                if (Status) {
                    btnPlay.setImageResource(R.drawable.ic_pause);
                } else {
                    btnPlay.setImageResource(R.drawable.ic_play);
                }
            }

        });
    }


    /**
     * Used when onStart had to create the service; once bound, it uses MusicService.getInstance()
     * rather than the binder to pass currentPath and register updater.
     */
    private ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder binder) {
            MusicService.getInstance().setpreInfo(currentPath);
            updater();
        }

        public void onServiceDisconnected(ComponentName className) {
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        try {
            // An existing service instance is reused directly; otherwise the service is started
            // with action "Run" and bound, and the connection finishes the setup.
            if (MusicService.getInstance() != null) {
                MusicService.getInstance().setpreInfo(currentPath);
                updater();
            } else {
                Intent intent = new Intent(getActivity(), MusicService.class);
                intent.setAction("Run");
                getActivity().startService(intent);
                getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // When onStart reused an existing instance no binding was made, so unbindService
            // throws IllegalArgumentException, which is caught here.
            getActivity().unbindService(connection);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Brings the play icon in line with the service on returning to the page; exceptions,
            // such as when no service instance exists yet, are ignored.
            if (MainActivity.isPlayList) {
                if (MusicService.getInstance().isPlaying()) {
                    btnPlay.setImageResource(R.drawable.ic_pause);
                } else {
                    btnPlay.setImageResource(R.drawable.ic_play);
                }
            }

        }catch (Exception ex){}
    }

    /**
     * Adapter over VocalisName; each getView inflates a new row instead of reusing convertView,
     * and reads the cover from the file at Path[position].
     */
    class Files extends ArrayAdapter<String> {

        public Files() {
            super(getActivity(), R.layout.row_play_list, VocalisName);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final File[] list;

            File dir = new File(Environment.getExternalStorageDirectory()
                    + "/BellaVex/my_musics/");
            // The folder is listed again for each row, and the delete handlers remove the entry at
            // the same position in this fresh list.
            list = dir.listFiles();

            LayoutInflater inflater = LayoutInflater.from(getActivity());

            View rowView = inflater.inflate(R.layout.row_play_list, parent, false);

            Row = rowView.findViewById(R.id.Row);
            txtName = rowView.findViewById(R.id.txtName);
            imgCover = rowView.findViewById(R.id.imgCover);

            txtName.setText(VocalisName[position].replace("-", " ").replace(".mp3", ""));

            MediaPlayerGetMetas mediaPlayerGetMetas = new MediaPlayerGetMetas(getActivity(), Path[position]);
            imgCover.setImageBitmap(mediaPlayerGetMetas.getCover());

            Row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pos = position;
                    txtVocalist.setText(VocalisName[position].replace("-", " ").replace(".mp3", ""));
                    currentPath = Path[position];
                    Replay();
                }
            });

            Row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // From Lollipop on, the dialog uses the platform's Material alert theme; the
                    // two branches are otherwise the same.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert)
                                .setTitle("حذف آهنگ")
                                .setMessage("آیا مایلید این آهنگ را حذف کنید؟")
                                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        list[position].delete();
                                        // A file before the playing one shifts it down a place.
                                        if (position < pos)
                                            pos--;
                                        // The folder is re-read and a new adapter set, so the
                                        // arrays, lists and rows match the files left. Example:
                                        // with pos 3, deleting position 1 leaves pos 2, still
                                        // pointing at the same file.
                                        ListFiles();
                                        setListAdapter(new Files());
                                    }
                                })
                                .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                })
                                .setIcon(R.drawable.ic_delete)
                                .show();
                    }else {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("حذف آهنگ")
                                .setMessage("آیا مایلید این آهنگ را حذف کنید؟")
                                .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        list[position].delete();
                                        // A file before the playing one shifts it down a place.
                                        if (position < pos)
                                            pos--;
                                        ListFiles();
                                        setListAdapter(new Files());
                                    }
                                })
                                .setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                })
                                .setIcon(R.drawable.ic_delete)
                                .show();
                    }
                    // Returning true consumes the long press, so the row's click handler does not
                    // also run.
                    return true;
                }
            });
            return rowView;
        }
    }

}
