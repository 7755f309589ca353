/*
 * Runs the app's main screen: a right-side drawer menu, a bottom bar and a six-page view pager,
 * with every button sent to one click handler that switches pages or opens other screens. onCreate
 * looks up the views, registers the listeners and fills the pager. If no network is found at
 * start, it moves to the playlist page and clears the static isOnline flag; the guarded tabs then
 * refuse to open until the app is restarted. Static fields such as isHome and isPopularActive are
 * shared with other classes, and onBackPressed reads them to decide whether to go back to the home
 * page, restore the artist list or offer to exit. Storage permissions are requested at start, and
 * the music service is started when no instance of it exists.
 */
package com.bellavex;

import Fragments.FavFrag;
import Fragments.HomeFrag;
import Fragments.PlaylistFrag;
import Fragments.PopularFragment;
import Fragments.SearchFrag;
import Fragments.ViewPagerAdapter;
import Fragments.VocalistMusicList;

import BrateLio.Datas;

import MyInfo.Dialogs;
import MyInfo.Info;
import MyInfo.SharedPrefs;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.welrilor.xplayerservice.MusicService;

import es.dmoral.toasty.Toasty;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ویوهای صفحه ی اصلی و منوی کشویی
     */
    public static RelativeLayout mainHeader, loadingLayout;

    /**
     * Static, so it is shared by every instance of this activity. Clicking it reopens the player
     * with the track details that PlayMusic holds in its own static fields.
     */
    public static ImageView btnCurrentPlay;
    ImageView btnHome, btnPopular, btnFavs, btnSearch, btnPlaylist, btnNotify;
    RelativeLayout btnInsta, btnShareApp, btnShare, btnTelegram, btnMenuHome, btnContactUs, btnWebsite;
    /**
     * Page indexes follow the order in which onCreate adds the fragments: 0 home, 1 search, 2
     * playlist, 3 favourites, 4 artists, 5 the artist track list.
     */
    public static BottomNavigationViewPager mainViewPager;

    ViewPagerAdapter viewPagerAdapter;

    TextView btnAccount, txtNotifyCount;
    ImageView btnMenu;
    DrawerLayout drawerLayout;
    public static int music_id = 0;
    /**
     * While this is true, Back restores the artist list instead of leaving the page; onBackPressed
     * clears it after doing so.
     */
    public static boolean isPopularActive = false;

    public static boolean isPlayList;

    Info info;
    Datas datas;
    Dialogs dialogs;
    SharedPrefs sharedPrefs;

    RelativeLayout RlUpdate;
    ProgressBar progressUpdate;

    /**
     * True while the pager shows page 0. Each tab handler sets it before changing page, and
     * onBackPressed uses it to choose between exiting and returning home.
     */
    public static boolean isHome = true;
    /**
     * Set to false only by the delayed offline task in onCreate. After that, the Home, Search,
     * Favourites and Artists tabs show a restart message, and only the drawer's Home entry sets it
     * back to true.
     */
    public static boolean isOnline = true;

    /**
     * متغیر menuIsOpened برسی می کند که منوی کشویی باز است یا خیر
     */
    public static boolean menuIsOpened = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawer_layout);
        Pushe.initialize(this, true);
        // The permission request does not wait for an answer, so the CreateFolder call below runs
        // whether or not access has been granted yet; onRequestPermissionsResult calls
        // CreateFolder again once access is granted.
        checkPermission();
        info = new Info(this);
        datas = new Datas(this);
        /**
         * database دیتابیس برنامه
         */
        database.useable();
        sharedPrefs = new SharedPrefs();
        dialogs = new Dialogs(this);

        // Must run before the status bar, update and listener calls below, because all of them use
        // the views this method assigns.
        catViews();

        info.CreateFolder();
        info.getStatusBarHeight(this, mainHeader);
        info.setToasty();

        /**
         * برای حذف تعداد اعلان های روی آیکن برنامه
         */
        ShortcutBadger.removeCount(this);

        // گرفتن ورژن کد اپلیکیشن:
        datas.getVersionCode(RlUpdate, progressUpdate);
        datas.getUpdateApp();


        // ClickListeners:
        btnMenu.setOnClickListener(this);
        // Every button uses this activity as its listener, and onClick chooses what to do from the
        // clicked view's id.
        btnAccount.setOnClickListener(this);
        btnHome.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnPlaylist.setOnClickListener(this);
        btnFavs.setOnClickListener(this);
        btnPopular.setOnClickListener(this);
        btnNotify.setOnClickListener(this);
        btnCurrentPlay.setOnClickListener(this);

        // ClickListeners of Menu:
        btnMenuHome.setOnClickListener(this);
        btnContactUs.setOnClickListener(this);
        btnInsta.setOnClickListener(this);
        btnTelegram.setOnClickListener(this);
        btnWebsite.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnShareApp.setOnClickListener(this);
        RlUpdate.setOnClickListener(this);
        // ---

        // Fragments in mainViewPager:
        viewPagerAdapter.addFragments(new HomeFrag(), "خانه");
        viewPagerAdapter.addFragments(new SearchFrag(), "جستجو");
        viewPagerAdapter.addFragments(new PlaylistFrag(), "پلی لیست");
        viewPagerAdapter.addFragments(new FavFrag(), "علاقمندی ها");
        viewPagerAdapter.addFragments(new PopularFragment(), "هنرمندان");
        viewPagerAdapter.addFragments(new VocalistMusicList(), "لیست آهنگ های خواننده");

        // The order in which fragments are added sets the page indexes. The tab handlers use pages
        // 0 to 4, and none of the handlers in this class selects page 5.
        mainViewPager.setAdapter(viewPagerAdapter);
        mainViewPager.setCurrentItem(0, false);
        // A limit of 10 is larger than the six pages, so all fragments stay attached while the
        // user switches tabs.
        mainViewPager.setOffscreenPageLimit(10);

        // The first-run settings dialog shows and the flag is cleared only on API 16 and above.
        // Below that it stays true on every start.
        if (sharedPrefs.getFirtRun()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                dialogs.diFirstTime();
                sharedPrefs.setFirtRun(false);
            }
        }
        // The network is checked only once, here. When offline, a task posted 300 ms later moves
        // to page 2, hides the loading overlay, shows a notice and marks the session as offline.
        if (!info.isOnline()) {
            // The Thread object is used only as a Runnable. A Handler created on the main thread
            // runs it on the main looper, never as a separate thread, which is why it can touch
            // the views.
            new Handler().postDelayed(new Thread() {
                @Override
                public void run() {
                    isHome = false;
                    mainViewPager.setCurrentItem(2, false);
                    info.FadeIn(MainActivity.this, R.id.mainViewPager);
                    // The button for the chosen page is passed first, here and in every other call
                    // to this method.
                    info.bottomBarMenuItemChanged(btnPlaylist, btnSearch, btnHome, btnFavs, btnPopular);

                    MainActivity.loadingLayout.setVisibility(View.GONE);
                    /**
                     * پیام تستی به کاربر نشان داده می شود
                     */
                    /**
                     * متغییر isOnline بولین می باشد
                     * وقتی به اینترنت دسترسی نداشتم و متصل نیستیم فالس می شود
                     */

                    Toasty.info(MainActivity.this, "به اینترنت وصل نیستید و می توانید آهنگ های دانلود شده ی خود را گوش دهید.", Toast.LENGTH_LONG, false).show();
                    isOnline = false;
                }
            }, 300);
        }
        Intent serviceintent = new Intent(MainActivity.this, MusicService.class);
        serviceintent.setAction("Run");
        // The start command with action "Run" is sent only when MusicService has no instance, so a
        // service that already exists is not started again.
        if (MusicService.getInstance() == null) {
            startService(serviceintent);
        }
    }



    /**
     * تعریف ویوها و ویژگی های آنها
     */
    void catViews() {
        drawerLayout = findViewById(R.id.dl);
        // The adapter is created empty here and filled in onCreate after this method returns.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mainViewPager = findViewById(R.id.mainViewPager);
        mainHeader = findViewById(R.id.mainHeader);
        loadingLayout = findViewById(R.id.loadingLayout);
        txtNotifyCount = findViewById(R.id.txtNotifyCount);
        btnMenu = findViewById(R.id.btnMenu);
        btnAccount = findViewById(R.id.btnAccount);
        btnHome = findViewById(R.id.btnHome);
        btnSearch = findViewById(R.id.btnSearch);
        btnPlaylist = findViewById(R.id.btnPlaylist);
        btnFavs = findViewById(R.id.btnFavs);
        btnPopular = findViewById(R.id.btnPopular);
        btnNotify = findViewById(R.id.btnNotify);
        btnCurrentPlay = findViewById(R.id.btnCurrentPlay);

        /**
         * ویو های منوی همبرگری
         */
        btnMenuHome = findViewById(R.id.btnMenuHome);
        btnContactUs = findViewById(R.id.btnContactUs);
        btnInsta = findViewById(R.id.btnInsta);
        btnTelegram = findViewById(R.id.btnTelegram);
        btnWebsite = findViewById(R.id.btnWebsite);
        btnShare = findViewById(R.id.btnShare);
        btnShareApp = findViewById(R.id.btnShareApp);
        RlUpdate = findViewById(R.id.RlUpdate);
        progressUpdate = findViewById(R.id.progressUpdate);
        // ---
    }


    /**
     * تعریف ویژگی های کلیک شونده
     *
     * @param view ویوی کلیک شده
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /**
             * تنظیمات برای منوی همبرگری
             */
            case R.id.btnMenu:
                // The drawer is anchored to the right edge, so every open, close and isDrawerOpen
                // call uses Gravity.RIGHT to match.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;

            case R.id.btnAccount:
                drawerLayout.closeDrawer(Gravity.RIGHT);

                // Waits 500 ms after the close call before starting the next screen. The sign-up
                // screen opens unless the isLogined preference is true; when that preference is
                // unset it counts as false.
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {

                        if (!sharedPrefs.getPreferences().getBoolean("isLogined", false)) {
                            startActivity(new Intent(MainActivity.this, SignUp.class));
                        } else {
                            startActivity(new Intent(MainActivity.this, com.bellavex.User.class));
                        }
                    }
                }, 500);
                break;

            case R.id.btnHome:
                // There are two checks: first the live connection, then the session flag. For
                // example, a session that started offline stays blocked here even after the
                // network comes back, and gets the restart message.
                if (!info.isOnline()) {
                    Toasty.info(MainActivity.this, "به اینترنت متصل نیستید.", Toast.LENGTH_SHORT, false).show();
                } else if (!isOnline) {
                    Toasty.info(MainActivity.this, "برنامه را دوباره اجرا کنید.", Toast.LENGTH_SHORT, false).show();
                } else {
                    isOnline = true;
                    isHome = true;
                    mainViewPager.setCurrentItem(0, false);
                    info.FadeIn(MainActivity.this, R.id.mainViewPager);
                    info.bottomBarMenuItemChanged(btnHome, btnSearch, btnPlaylist, btnFavs, btnPopular);
                }
                break;

            case R.id.btnMenuHome:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Unlike the bottom Home button, this path runs neither check and forces isOnline
                // back to true. It does nothing when the home page is already showing.
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        if (!isHome) {
                            isOnline = true;
                            isHome = true;
                            mainViewPager.setCurrentItem(0, false);
                            info.FadeIn(MainActivity.this, R.id.mainViewPager);
                            info.bottomBarMenuItemChanged(btnHome, btnSearch, btnPlaylist, btnFavs, btnPopular);
                        }
                    }
                }, 100);
                break;

            case R.id.btnSearch:
                if (!info.isOnline()) {
                    Toasty.info(MainActivity.this, "به اینترنت متصل نیستید.", Toast.LENGTH_SHORT, false).show();
                } else if (!isOnline) {
                    Toasty.info(MainActivity.this, "برنامه را دوباره اجرا کنید.", Toast.LENGTH_SHORT, false).show();
                } else {
                    isHome = false;
                    mainViewPager.setCurrentItem(1, false);
                    info.FadeIn(MainActivity.this, R.id.mainViewPager);
                    info.bottomBarMenuItemChanged(btnSearch, btnHome, btnPlaylist, btnFavs, btnPopular);
                }
                break;

            // The playlist tab has no network check, which keeps it reachable in an offline
            // session; it is also the page the offline task in onCreate selects.
            case R.id.btnPlaylist:
                isHome = false;
                mainViewPager.setCurrentItem(2, false);
                info.FadeIn(MainActivity.this, R.id.mainViewPager);
                info.bottomBarMenuItemChanged(btnPlaylist, btnSearch, btnHome, btnFavs, btnPopular);
                break;

            case R.id.btnFavs:
                if (!info.isOnline()) {
                    Toasty.info(MainActivity.this, "به اینترنت متصل نیستید.", Toast.LENGTH_SHORT, false).show();
                } else if (!isOnline) {
                    Toasty.info(MainActivity.this, "برنامه را دوباره اجرا کنید.", Toast.LENGTH_SHORT, false).show();
                } else {
                    isOnline = true;
                    isHome = false;
                    mainViewPager.setCurrentItem(3, false);
                    info.FadeIn(MainActivity.this, R.id.mainViewPager);
                    info.bottomBarMenuItemChanged(btnFavs, btnSearch, btnPlaylist, btnHome, btnPopular);
                }
                break;

            case R.id.btnPopular:
                if (!info.isOnline()) {
                    Toasty.info(MainActivity.this, "به اینترنت متصل نیستید.", Toast.LENGTH_SHORT, false).show();
                } else if (!isOnline) {
                    Toasty.info(MainActivity.this, "برنامه را دوباره اجرا کنید.", Toast.LENGTH_SHORT, false).show();
                } else {
                    isHome = false;
                    mainViewPager.setCurrentItem(4, false);
                    info.FadeIn(MainActivity.this, R.id.mainViewPager);
                    info.bottomBarMenuItemChanged(btnPopular, btnFavs, btnSearch, btnPlaylist, btnHome);
                }
                break;

            case R.id.btnNotify:
                startActivity(new Intent(MainActivity.this, Notifications.class));
                break;


            case R.id.btnCurrentPlay:
                // The track fields are copied from PlayMusic's static fields into the extras that
                // the player screen reads.
                Intent intent = new Intent(MainActivity.this, PlayMusic.class);
                intent.putExtra("id", PlayMusic.mid);
                intent.putExtra("name", PlayMusic.mmusicName);
                intent.putExtra("vocalist", PlayMusic.mvocalist);
                intent.putExtra("vocalist_id", PlayMusic.mvocalist_id);
                intent.putExtra("cover", PlayMusic.mcover);
                intent.putExtra("url32", PlayMusic.murl32);
                intent.putExtra("link128", PlayMusic.murl128);
                intent.putExtra("link320", PlayMusic.murl320);
                intent.putExtra("date", PlayMusic.mdate);
                startActivity(intent);
                break;

            case R.id.btnContactUs:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Contact opens after 400 ms, and the other drawer entries after 500 ms; each
                // delay starts once the drawer has been told to close.
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        startActivity(new Intent(MainActivity.this, ContactUs.class));
                    }
                }, 400);
                break;

            case R.id.btnInsta:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        // ACTION_VIEW hands the address to whatever installed app handles it; the
                        // same pattern is used for the two links below.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://www.instagram.com/sample_app/"));
                        startActivity(intent);
                    }
                }, 500);
                break;

            case R.id.btnTelegram:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://t.me/sample_app"));
                        startActivity(intent);
                    }
                }, 500);
                break;

            case R.id.btnWebsite:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://www.app.example"));
                        startActivity(intent);
                    }
                }, 500);
                break;

            case R.id.btnShare:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        // Both share entries are delegated to Info after the drawer has closed.
                        info.shareAppLink();
                    }
                }, 500);
                break;

            case R.id.btnShareApp:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                new Handler().postDelayed(new Thread() {
                    @Override
                    public void run() {
                        info.shareApplication();
                    }
                }, 500);
                break;
        }
    }


    /**
     * عملیات خارج شدن از برنامه با کلید بازگشت
     */
    @Override
    public void onBackPressed() {
        /**
         * عملیات بستن منوی کشویی
         * اگر منو باز بود بسته میشه
         */
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
        /**
         * برسی می شود که آیا به اینترنت وصل هستیم یا نه
         * اگه فایلی در حال پخش بود برنامه بسته می شود و پخش ادامه پیدا می کند
         * و اگر نبود می پرسیم که آیا مایلید خارج شوید
         */
        else if (!info.isOnline()) {
            // When offline, Back never returns to the home page from another tab: it either
            // finishes or asks to exit, whatever page is showing.
            try{
                // If getInstance() returns null, the resulting exception is caught and the exit
                // dialog is shown, the same as when nothing is playing.
                if (MusicService.getInstance().isPlaying()) {
                    finish();
                } else {
                   dialogs.diExit2();
                }
            } catch (Exception e) {
                dialogs.diExit2();
            }
        }
        /**
         * اگر لیست آهنگ های خواننده در فرگمنت هنرمندان باز است
         * به لیست خوانندگان برمی گردیم
         * */
        else if (isPopularActive) {
            // Hides the track list, fades the artist list and header back in, and resets the
            // header text. Any language setting other than "fa" gets the English title.
            PopularFragment.recyVocalistMusic.setVisibility(View.INVISIBLE);
            info.FadeIn(this, R.id.recyVocalist);
            info.FadeIn(this, R.id.headerPopular);
            PopularFragment.recyVocalist.setVisibility(View.VISIBLE);
            if(sharedPrefs.getLanguage().equals("fa")){
                PopularFragment.headerPopular.setText("خوانندگان محبوب");
            }else {
                PopularFragment.headerPopular.setText("Popular");
            }
            isPopularActive = false;
        }
        /**
         * اگر کاربر در صفحه ی خانه قرار داشت
         */
        else if (isHome) {
            /**
             * چک میشود که آیا یک فایل چند رسانه ای در حال پخش هست یا خیر
             * اگر فایلی در حال پخش بود به کاربر اجازه می دهیم برگردد
             * وگرنه می گوییم آیا مایلید خارج شوید
             */
            try{
                if (MusicService.getInstance().isPlaying()) {
                    finish();
                } else {
                    dialogs.diExit2();
                }
            } catch (Exception e) {
                dialogs.diExit2();
            }
        } else {
            // From any other page, Back selects page 0 and marks the home page as active instead
            // of leaving the app.
            info.FadeIn(MainActivity.this, R.id.mainViewPager);
            info.bottomBarMenuItemChanged(btnHome, btnSearch, btnPlaylist, btnFavs, btnPopular);
            mainViewPager.setCurrentItem(0, false);
            isHome = true;
        }
    }

    // ---------- برسی اجازه دسترسی برنامه به حافظه ی داخلی، خارجی -------------
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result2 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Both storage permissions must be granted. If either one is missing, checkPermission
        // requests both.
        return result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED;
    }

    private void requestForSpecificPermission() {
        // The request code 101 must match the case in onRequestPermissionsResult, or the answer is
        // ignored.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        switch (requestCode) {
            case 101:
                // Only the first result (write storage) is checked. A denial asks again at once,
                // unless the user chose never to be asked again, when it would be denied at once.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    info.CreateFolder();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestForSpecificPermission();
                }

        }
    }

    private void checkPermission() {
        // The runtime check runs only on API 21 (LOLLIPOP) and above; on older versions no request
        // is made here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            }

        }
    }
    //-----------------------------------------------------------------------

}
