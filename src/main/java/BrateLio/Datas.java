/*
 * Sends requests to the app's backend through Retrofit, using myService.listService() for calls
 * that return lists of ModelMusic or ModelUser and myService.Service() for calls that return a raw
 * ResponseBody. Each public method enqueues one asynchronous call and handles the result in its
 * callback. List methods set the RecyclerView's layout manager first and attach a new adapter only
 * when the response arrives. Action methods such as sign-up, login, comments, likes and follows
 * show a Toasty message, and some also save values in SharedPrefs or dismiss a dialog. Several
 * callbacks write to static fields of MainActivity, PlayMusic, SignUp and Popular, so those
 * screens must have set those fields before the response lands.
 */
package BrateLio;

import Adapters.AdapterAlbum;
import Adapters.AdapterComments;
import Adapters.AdapterMusic;
import Adapters.AdapterSingerMusic;
import Adapters.AdapterVocalist;
import Adapters.AdapterVocalistMusic;

import Calendar.ChangeDate;

import Models.ModelMusic;
import Models.ModelUser;

import MyInfo.Dialogs;
import MyInfo.Info;
import MyInfo.SharedPrefs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellavex.MainActivity;
import com.bellavex.PlayMusic;
import com.bellavex.Popular;
import com.bellavex.R;
import com.bellavex.SignUp;
import com.bellavex.User;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Datas {
    /**
     * Sent as the first argument of every request here except sendMessage.
     */
    String API_KEY;
    /**
     * Context given to the constructor. Callbacks of methods without their own Context parameter
     * use it, for example getPost, signuser, login and the send methods. In methods that take a
     * Context parameter, that parameter shadows this field inside the anonymous callbacks, so
     * adapters there get the caller's context.
     */
    Context context;
    GetRetrofit getRetrofit;
    MyService myService;
    /**
     * Helper used for toast setup, view fades, opening the bottom sheet, the installed version
     * code and the app download.
     */
    Info info;

    SharedPrefs sharedPrefs;
    /**
     * Holds the most recent AdapterMusic built. getNewMusic, getCat, getSearchMusic and
     * getAlbumVocalistMusic all assign it, so it refers to whichever of those responses arrived
     * last.
     */
    AdapterMusic adapterMusic;
    AdapterVocalistMusic adapterVocalistMusic;
    AdapterVocalist adapterVocalist;
    AdapterComments adapterComments;
    ChangeDate changeDate;
    AdapterSingerMusic adapterSingerMusic;
    AdapterAlbum adapterAlbum;
    /**
     * getPost replaces this with a new flag set to true on every call. The cover fade-in runs only
     * while the flag reads true.
     */
    AtomicBoolean playAnimation;


    /**
     * Every helper is built here, before any call can be enqueued, because each callback relies on
     * info, sharedPrefs and myService being non-null.
     */
    public Datas(Context context) {
        this.context = context;
        info = new Info(context);
        sharedPrefs = new SharedPrefs();
        info.setToasty();
        getRetrofit = new GetRetrofit();
        myService = new MyService();
        API_KEY = "YOUR_API_KEY";

    }

    //get new music
    public void getNewMusic(Context context, final RecyclerView recyclerView, String list, final int horizontal, int count) {
        // The list argument picks both the endpoint and the layout. "new" calls getNewMusic and
        // shows a three-column grid. "top" calls getTopMusic, which also receives list itself, and
        // shows a linear list. count is passed unchanged to the endpoint as the number of items
        // asked for.
        Call<List<ModelMusic>> newMusic = null;
        if (list.equals("new")) {

            newMusic = myService.listService().getNewMusic(API_KEY, count);
            // The grid is created with one span and then set to three, so nine items show as three
            // rows of three.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
            gridLayoutManager.setSpanCount(3);
            recyclerView.setLayoutManager(gridLayoutManager);

        } else if (list.equals("top")) {

            newMusic = myService.listService().getTopMusic(API_KEY, count, list);
            // With horizontal == 1 the row is also reversed, so item 0 sits at the right edge.
            // Any other value gives a vertical list.
            if (horizontal == 1) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                linearLayoutManager.setReverseLayout(true);

            } else {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);

            }
        }
        // Applies to both branches. It is set before the call, so the layout is in place before
        // any adapter arrives.
        recyclerView.setHasFixedSize(true);

        newMusic.enqueue(new Callback<List<ModelMusic>>() {
            // Until this runs, the RecyclerView has a layout manager but no adapter. onFailure
            // does nothing, so after a network error the list simply stays empty.
            @Override
            public void onResponse(Call<List<ModelMusic>> call, Response<List<ModelMusic>> response) {
                List<ModelMusic> musics = response.body();
                // The adapter's fourth flag follows horizontal, matching the layout chosen above.
                if (horizontal == 1) {

                    adapterMusic = new AdapterMusic(context, musics, true, true, false);

                } else {
                    adapterMusic = new AdapterMusic(context, musics, true, false, false);
                }

                recyclerView.setAdapter(adapterMusic);

            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });

    }


    /**
     * req chooses the period: "day", "week" and "month" map to their own endpoints, and any other
     * string goes to getYear. For example, "year" and "yearly" both end up there. count is the
     * number of items requested.
     */
    public void getCat(Context context, final RecyclerView recyclerView, final boolean horizontal, int count, final String req) {
        Call<List<ModelMusic>> newMusic = null;
        if (req.equals("day")) {

            newMusic = myService.listService().getDay(API_KEY, count);

        } else if (req.equals("week")) {
            newMusic = myService.listService().getWeek(API_KEY, (count));


        } else if (req.equals("month")) {
            newMusic = myService.listService().getMonth(API_KEY, count);


        } else {
            newMusic = myService.listService().getYear(API_KEY, count);

        }

        // true gives a horizontal row reversed like the "top" row in getNewMusic, so item 0 sits
        // at the right edge. false gives a vertical list. Either way the adapter built later gets
        // a matching fourth flag.
        if (horizontal) {

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setReverseLayout(true);
            recyclerView.setHasFixedSize(true);
        } else {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setHasFixedSize(true);
        }

        newMusic.enqueue(new Callback<List<ModelMusic>>() {
            // The adapter's fourth flag follows horizontal, so the item layout matches the layout
            // manager set above.
            @Override
            public void onResponse(Call<List<ModelMusic>> call, Response<List<ModelMusic>> response) {
                List<ModelMusic> musics = response.body();
                if (horizontal) {

                    adapterMusic = new AdapterMusic(context, musics, true, true, false);

                } else {
                    adapterMusic = new AdapterMusic(context, musics, true, false, false);
                }

                recyclerView.setAdapter(adapterMusic);

                // Only the month response hides MainActivity.loadingLayout, so the loading overlay
                // waits for that list alone, whatever the day, week or year calls do. If the month
                // call fails, the overlay stays visible. MainActivity.loadingLayout must already
                // be set when this runs.
                if (req.equals("month")) {
                    MainActivity.loadingLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });

    }


    /**
     * key is sent as typed, and results always go into a vertical list with the same adapter flags
     * as the vertical "top" list.
     */
    public void getSearchMusic(Context context, final RecyclerView recyclerView, String key) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);


        Call<List<ModelMusic>> call = myService.listService().getSearchMusic(API_KEY, key);

        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, Response<List<ModelMusic>> response) {
                List<ModelMusic> musics = response.body();

                adapterMusic = new AdapterMusic(context, musics, true, false, false);
                recyclerView.setAdapter(adapterMusic);
                // The method's context parameter is cast to Activity for both fades, so the caller
                // must pass an Activity that contains the views recyVocalistMusicList and
                // searchLayer. The results fade in and the search layer fades out on every
                // response.
                info.FadeIn((Activity) context, R.id.recyVocalistMusicList);
                info.FadeOut((Activity) context, R.id.searchLayer);
                // An empty result still replaces the adapter and swaps the layers, then shows a
                // "nothing found" toast. A failed status has no list and shows none.
                if (musics != null && musics.size() < 1) {
                    Toasty.info(context, "موردی یافت نشد.", Toast.LENGTH_SHORT, false).show();
                }

            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });

    }


    /**
     * Fetches one post by id and reads only element 0 of the returned list. That item fills the
     * title, singer and cover views and the PlayMusic static fields. A step 100 ms later sets the
     * comment count and loads the singer's other songs. Nothing runs on a failed status or a
     * network failure.
     */
    public void getPost(final TextView music, final TextView vocalist, final TextView comment_count, final ImageView cover, int id) {
        playAnimation = new AtomicBoolean(true);

        Call<List<ModelMusic>> call = myService.listService().get_post(API_KEY, id);
        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, final Response<List<ModelMusic>> response) {
                if (response.isSuccessful()) {

                    // Picasso loads the cover image asynchronously. Its own callback runs a 200 ms
                    // alpha fade from 0 to 1 with an accelerating curve, but only once the image
                    // is in place and only if playAnimation is still true.
                    Picasso.with(context).load(response.body().get(0).getImage()).into(cover, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            if (playAnimation.get()) {
                                AlphaAnimation fadeIn = new AlphaAnimation(0.00f, 1.00f);
                                // set interpolator
                                fadeIn.setInterpolator(new AccelerateInterpolator());
                                fadeIn.setDuration(200);
                                cover.startAnimation(fadeIn);
                            }
                        }

                        @Override
                        public void onError() {

                        }
                    });

                    music.setText(response.body().get(0).getName());
                    vocalist.setText(response.body().get(0).getSinger());

                    // The three stream links and the text are stored in PlayMusic's static fields
                    // rather than on views: getOnline goes to url32, getLink_128 to url128,
                    // getLink_320 to url320, and getMatn to matn.
                    PlayMusic.url32 = response.body().get(0).getOnline();
                    PlayMusic.url128 = response.body().get(0).getLink_128();
                    PlayMusic.url320 = response.body().get(0).getLink_320();
                    PlayMusic.matn = response.body().get(0).getMatn();
                    // Takes getId() of element 0. This is the value the delayed step below passes
                    // to getSingerMusic.
                    singer_id = response.body().get(0).getId();

                    // The Thread object is only passed to postDelayed as a Runnable and is never
                    // started. Its run method executes on the Handler's looper 100 ms after the
                    // response. The comment count is converted with Integer.toString because
                    // setText with a bare int would be treated as a string resource id.
                    new Handler().postDelayed(new Thread() {
                        public void run() {
                            comment_count.setText(Integer.toString(response.body().get(0).getComments()));
                            // Uses the field context and PlayMusic.recyOtherMusics, so PlayMusic
                            // must have assigned that static RecyclerView before this step runs.
                            getSingerMusic(context, PlayMusic.recyOtherMusics, singer_id);

                        }
                    }, 100);

                }
            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });
    }

    /**
     * singer_id is a field, not a local, so the delayed step in getPost reads whatever value the
     * latest getPost response wrote before it fires.
     */
    int singer_id = 0;

    /**
     * Shows a reversed horizontal row, with item 0 at the right edge, of every song returned by
     * getSingerSong for singerId. The adapter gets flags false, true, false.
     */
    public void getSingerMusic(Context context, final RecyclerView recyclerView, int singerId) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);


        Call<List<ModelMusic>> call = myService.listService().getSingerSong(API_KEY, singerId);

        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, Response<List<ModelMusic>> response) {
                List<ModelMusic> musics = response.body();
                adapterSingerMusic = new AdapterSingerMusic(context, musics, false, true, false);
                recyclerView.setAdapter(adapterSingerMusic);

            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });

    }

    /**
     * Calls the same getSingerSong endpoint as getSingerMusic, but shows the result as a vertical
     * list built with AdapterVocalistMusic and all-false flags.
     */
    public void getPopularMusic(Context context, final RecyclerView recyclerView, int singerId) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);


        Call<List<ModelMusic>> call = myService.listService().getSingerSong(API_KEY, singerId);

        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, Response<List<ModelMusic>> response) {
                List<ModelMusic> musics = response.body();
                adapterVocalistMusic = new AdapterVocalistMusic(context, musics, false, false, false);
                recyclerView.setAdapter(adapterVocalistMusic);
                // Popular's progress bar is hidden only when a response arrives. On failure it
                // stays visible. MusicList uses this list too, before any Popular may exist.
                if (Popular.progress != null) {
                    Popular.progress.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });

    }

    /**
     * The singer's albums, laid out as getPopularMusic lays out the singer's songs; a tapped row
     * opens the album.
     */
    public void getPopularAlbum(Context context, final RecyclerView recyclerView, int singerId) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);


        // The album list arrives as ModelMusic items and is handed to AdapterAlbum with its flag
        // set to true.
        Call<List<ModelMusic>> call = myService.listService().getPopularAlbum(API_KEY, singerId);

        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, Response<List<ModelMusic>> response) {
                List<ModelMusic> albums = response.body();
                adapterAlbum = new AdapterAlbum(context, albums, true);
                recyclerView.setAdapter(adapterAlbum);
            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });

    }

    /**
     * orderPos is passed to topSinger as sent. The singers fill a three-column grid the same way
     * as the "new" list in getNewMusic.
     */
    public void getTopSinger(Context context, final RecyclerView recyclerView, int orderPos) {
        recyclerView.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
        gridLayoutManager.setSpanCount(3);
        recyclerView.setLayoutManager(gridLayoutManager);

        Call<List<ModelMusic>> call = myService.listService().topSinger(API_KEY, orderPos);

        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, Response<List<ModelMusic>> response) {
                List<ModelMusic> musics = response.body();
                adapterVocalist = new AdapterVocalist(context, musics, false);
                recyclerView.setAdapter(adapterVocalist);
            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });

    }


    public void signuser(final String phone, final String username) {


        // The reply is a raw ResponseBody whose content is never read. Only the HTTP status
        // decides which branch runs.
        Call<ResponseBody> call = myService.Service().signup_user(API_KEY, phone, username);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A successful response tells the user to wait for the activation SMS. After 500
                // ms the username is saved, the phone is put where the code check reads it (the
                // sign-up dialog has its own field) and SignUp's bottom sheet is opened and marked
                // as open.
                if (response.isSuccessful()) {
                    Toasty.success(context, "منتظر دریافت پیامک فعالسازی", Toast.LENGTH_SHORT, false).show();
                    new Handler().postDelayed(new Thread() {
                        @Override
                        public void run() {
                            sharedPrefs.setUsername(username);
                            SignUp.etPhone.setText(phone);
                            SignUp.llList.setVisibility(View.VISIBLE);
                            info.openMenu(SignUp.bottomSheetBehavior);
                            SignUp.bottomSheetOpened = true;
                        }
                    }, 500);

                } else {
                    // Any non-2xx status shows this same error toast, whatever the server's
                    // reason. A network failure shows nothing.
                    Toasty.error(context, "این نام کاربری قبلا انتخاب شده است.", Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }


    /**
     * Sends the username and the code the user entered. On a 2xx response, 500 ms later, the first
     * item's error code is checked. Only the value 100 finishes the current Activity, marks the
     * user as logged in and shows the success toast. For example, 100 activates the account, while
     * 101 leaves the screen as it is with no message. A non-2xx status shows the failure toast.
     */
    public void opt(String username, int opt) {
        Call<List<ModelMusic>> call = myService.listService().opt(API_KEY, username, opt);
        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, final Response<List<ModelMusic>> response) {

                // The body is read before the status check, but it is used only in the success
                // branch, where the list is present.
                final List<ModelMusic> commentResponses = response.body();

                if (response.isSuccessful()) {
                    new Handler().postDelayed(new Thread() {
                        public void run() {
                            // context is cast to Activity for finish(), so the constructor's
                            // context must be an Activity for this path.
                            if (commentResponses.get(0).getError() == 100) {
                                ((Activity)context).finish();
                                sharedPrefs.setLogined(true);
                                Toasty.success(context, "حساب کاربری شما فعال شد.", Toast.LENGTH_SHORT, false).show();
                            }
                        }
                    }, 500);
                } else {
                    Toasty.error(context, "ناموفق", Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });
    }

    public void login(final String username, final String password, final Dialog dialog) {

        Call<List<ModelUser>> call = myService.listService().login(API_KEY, username, password);
        call.enqueue(new Callback<List<ModelUser>>() {
            @Override
            public void onResponse(Call<List<ModelUser>> call, Response<List<ModelUser>> response) {

                // A non-empty user list means the credentials matched. An empty list means a wrong
                // username or password. A failed status has no list and shows the server error toast.
                if (!response.isSuccessful()) {
                    info.setToasty();
                    Toasty.error(context, "خطای سرور", Toast.LENGTH_LONG).show();
                } else if (response.body().size() > 0) {
                    // The order matters: the dialog is dismissed and both preferences are written
                    // before the User screen starts, so that screen can read the logged-in state
                    // and the username.
                    Toast.makeText(context, "با موفقیت وارد شدید.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    sharedPrefs.setLogined(true);
                    sharedPrefs.setUsername(username);
                    context.startActivity(new Intent(context, User.class));

                } else {

                    // Logs the HTTP status message, which on a 2xx reply is the server's reason
                    // phrase rather than anything about the credentials.
                    Log.e("My Response: ", response.message());
                    Toasty.error(context, "نام کاربری یا رمز عبور اشتباه است.", Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFailure(Call<List<ModelUser>> call, Throwable t) {
                // A network failure shows the same server-error toast as a non-2xx status, after
                // the same info.setToasty() call.
                info.setToasty();
                Toasty.error(context, "خطای سرور", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows singers whose name matches singer_name in a vertical list, using the same
     * AdapterVocalist as getTopSinger. The result fades in recyVocalist inside the caller's
     * Activity.
     */
    public void getVocalistSearch(Context context, final RecyclerView recyclerView, String singer_name) {
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        Call<List<ModelMusic>> call = myService.listService().getVocalistSearch(API_KEY, singer_name);
        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, final Response<List<ModelMusic>> response) {
                List<ModelMusic> ListVocalistSearch = response.body();
                adapterVocalist = new AdapterVocalist(context, ListVocalistSearch, false);
                recyclerView.setAdapter(adapterVocalist);
                info.FadeIn((Activity) context, R.id.recyVocalist);
            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });
    }

    /**
     * Posts the author, email and content for post_id. On success the author and email are saved
     * in SharedPrefs and the dialog is dismissed 500 ms after the success toast. A non-2xx status
     * shows response.message(); the "" + prefix makes a null message print as the text "null"
     * instead of throwing.
     */
    public void sendComment(final int post_id, final String comment_author, final String comment_author_email, final String comment_content, final Dialog dialog) {

        Call<ResponseBody> call = myService.Service().sendComment(API_KEY, post_id, comment_author, comment_author_email, comment_content);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Toasty.success(context, "پیام شما با موفقیت ارسال شد.", Toast.LENGTH_SHORT, false).show();
                    new Handler().postDelayed(new Thread() {
                        public void run() {
                            sharedPrefs.setComment_author(comment_author);
                            sharedPrefs.setComment_email(comment_author_email);
                            dialog.dismiss();
                        }
                    }, 500);
                } else {
                    Toasty.error(context, "" + response.message(), Toast.LENGTH_SHORT, false).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Writes the first item's getMatn into txt and hides the progress bar, but only on a 2xx
     * response. On a failed status or a network error the spinner keeps showing.
     */
    public void getSongTxt(final TextView txt, int id, final ProgressBar progress) {
        Call<List<ModelMusic>> call = myService.listService().get_song_txt(API_KEY, id);
        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, Response<List<ModelMusic>> response) {
                if (response.isSuccessful()) {
                    txt.setText(response.body().get(0).getMatn());
                    progress.setVisibility(View.INVISIBLE);

                }

            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });
    }

    /**
     * Compares the server's version code with the installed one from info.getVersionCode(). The
     * update layout is revealed only when the server value is strictly greater: server 12 against
     * installed 11 shows it, while 11 against 11 does nothing.
     */
    public void getVersionCode(final RelativeLayout layout, final ProgressBar progress) {
        Call<List<ModelMusic>> call = myService.listService().getVersionCode(API_KEY);
        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, Response<List<ModelMusic>> response) {
                if (response.isSuccessful()) {
                    if (response.body().get(0).getVersion_code() > info.getVersionCode()) {
                        info.FadeIn((Activity) context, R.id.RlUpdate);
                        layout.setVisibility(View.VISIBLE);
                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                info.DownloadApp(context, progress, context.getString(R.string.update_url));
                                // This check runs on the same click, right after DownloadApp is
                                // called, so it sees the bar's progress at that moment. The layout
                                // is hidden only by a click made once the bar already reads 99 or
                                // more.
                                if (progress.getProgress() >= 99) {
                                    layout.setVisibility(View.INVISIBLE);
                                }

                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends name, email and body without the API key. On success the toast is shown and the
     * current Activity, cast from the constructor's context, is finished.
     */
    public void sendMessage(final String name, String email, String body) {

        Call<ResponseBody> call = myService.Service().sendMessage(name, email, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Toasty.success(context, "پیام شما با موفقیت ارسال شد.", Toast.LENGTH_SHORT, false).show();
                    ((Activity)context).finish();
                } else {
                    Toasty.error(context, "" + response.message(), Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Uses AdapterMusic with all three flags false, unlike the search and chart lists, which pass
     * true first.
     */
    public void getAlbumVocalistMusic(Context context, final RecyclerView recyclerView, int id) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        Call<List<ModelMusic>> call = myService.listService().getAlbumVocalistMusic(API_KEY, id);
        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, Response<List<ModelMusic>> response) {
                List<ModelMusic> musics = response.body();
                adapterMusic = new AdapterMusic(context, musics, false, false, false);
                recyclerView.setAdapter(adapterMusic);
                // If the cast or the fade throws, the exception is swallowed and setVisibility is
                // skipped. The adapter has already been attached before the try block.
                try {
                    info.FadeIn((Activity) context, R.id.recyVocalistMusicList);
                    recyclerView.setVisibility(View.VISIBLE);
                } catch (Exception ex) {

                }

            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });

    }


    /**
     * The comments arrive as ModelMusic items and are handed to AdapterComments. recyComments
     * fades in inside the caller's Activity, and the progress bar is hidden only when a response
     * arrives.
     */
    public void getComments(Context context, final RecyclerView recyclerView, final int post_id, final ProgressBar progressBar) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        Call<List<ModelMusic>> call = myService.listService().getComments(API_KEY, post_id);
        call.enqueue(new Callback<List<ModelMusic>>() {
            @Override
            public void onResponse(Call<List<ModelMusic>> call, Response<List<ModelMusic>> response) {
                List<ModelMusic> musics = response.body();
                adapterComments = new AdapterComments(context, musics);
                recyclerView.setAdapter(adapterComments);
                info.FadeIn((Activity) context, R.id.recyComments);
                progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<List<ModelMusic>> call, Throwable t) {

            }
        });

    }

    /**
     * Sends the post id and userKey. There are three outcomes: an info toast on a 2xx reply, an
     * error toast on a failed status, and a different error toast on a network failure.
     */
    public void likeMusic(final int id, String userKey) {

        Call<ResponseBody> call = myService.Service().getMusicLike(API_KEY, id, userKey);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Toasty.info(context, "لایک شد.", Toast.LENGTH_SHORT, false).show();

                } else {
                    Toasty.error(context, "مشکلی پیش آمده است.", Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toasty.error(context, "خطا در ارسال اطلاعات", Toast.LENGTH_SHORT, false).show();

            }
        });
    }


    /**
     * number is passed to the server unchanged. On a 2xx reply, only a positive number shows a
     * toast: 1 gives the message, while 0 or a negative value succeeds silently. Errors show a
     * toast in either case.
     */
    public void followVocalist(int vocalist_id, int number) {
        Call<ResponseBody> call = myService.Service().getVocalistLike(API_KEY, vocalist_id, number);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (number > 0) {
                        Toasty.info(context, "به لیست علاقمندی اضافه شد.", Toast.LENGTH_SHORT, false).show();
                    }
                } else {
                    Toasty.error(context, "مشکلی پیش آمده است.", Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toasty.error(context, "خطا در ارسال اطلاعات", Toast.LENGTH_SHORT, false).show();

            }
        });

    }


    /**
     * This differs from sendComment above: it calls the four-argument sendComment overload with
     * name, email and postID but no comment text, saves nothing to SharedPrefs, and dismisses the
     * dialog 1000 ms after the success toast.
     */
    public void SendComment(int postID, String name, String email, final Dialog dialog) {
        Call<ResponseBody> call = myService.Service().sendComment(API_KEY, name, email, postID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Toasty.success(context, "نظر شما با موفقیت ارسال شد و پس از تایید منتشر می شود.", Toast.LENGTH_SHORT, false).show();
                    new Handler().postDelayed(new Thread() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1000);
                } else {
                    Toasty.error(context, "پیام شما ارسال نشد.", Toast.LENGTH_SHORT, false).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    public void SendRequest(String name, String vocalist, final Dialog dialog) {

        // name and vocalist are sent as given. On success the dialog is dismissed one second after
        // the toast, so the message stays readable above it.
        Call<ResponseBody> call = myService.Service().sendReq(API_KEY, name, vocalist);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Toasty.info(context, "با موفقیت ارسال شد.", Toast.LENGTH_SHORT, false).show();

                    new Handler().postDelayed(new Thread() {
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 1000);

                } else {
                    Toasty.error(context, "پیام شما ارسال نشد.", Toast.LENGTH_SHORT, false).show();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toasty.error(context, "خطا در ارسال اطلاعات", Toast.LENGTH_SHORT, false).show();

            }
        });
    }

    /**
     * The result is ignored: both callbacks are empty, so neither success nor failure changes the
     * UI.
     */
    public void updateMusicLikes(int id) {
        Call<ResponseBody> call = myService.Service().updateMusicLikes(API_KEY, id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Reads the version code from element 0 of a ModelUser list. When the installed version is
     * lower, the dialog helper is built at once, but the preference is checked only when the 2000
     * ms delay ends. The update dialog therefore appears only if getDownloadMsg() is true at that
     * moment.
     */
    public void getUpdateApp() {

        Call<List<ModelUser>> call = myService.listService().getUpdate(API_KEY);
        call.enqueue(new Callback<List<ModelUser>>() {
            @Override
            public void onResponse(Call<List<ModelUser>> call, final Response<List<ModelUser>> response) {
                if (response.isSuccessful()) {
                    int current_version = info.getVersionCode();
                    int server_version = response.body().get(0).getVersion_code();
                    if (current_version < server_version) {
                        final Dialogs dialogs = new Dialogs(context);
                        new Handler().postDelayed(new Thread() {
                            public void run() {
                                if (sharedPrefs.getDownloadMsg()) {
                                    dialogs.diUpdateMsg();
                                }
                            }
                        }, 2000);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ModelUser>> call, Throwable t) {

            }
        });

    }

}
