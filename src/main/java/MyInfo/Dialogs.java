/*
 * Builds and shows the app's modal dialogs. Each public method inflates its own layout into a new
 * Dialog parented on the activity from BaseActivity.getTopActivity(), with no title and a
 * transparent window background. The back key can cancel each dialog, but a tap outside cannot.
 * Button handlers do one of three things: save choices through SharedPrefs, pass form input to
 * Datas for the login, sign-up, comment and request calls, or end the app. SignUp and Login switch
 * between each other by dismissing one dialog and opening the other. setBg and activeButton mark
 * the chosen quality button, by background in diQuality and by text colour in diFirstTime.
 */
package MyInfo;

import BrateLio.Datas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrilor.xplayerservice.MusicService;
import com.bellavex.BaseActivity;
import com.bellavex.MyApplication;
import com.bellavex.R;
import com.squareup.picasso.Picasso;
import com.triggertrap.seekarc.SeekArc;

import es.dmoral.toasty.Toasty;

/**
 * Keeps no per-dialog state: each dialog's views live only in final locals captured by its
 * listeners. The fields below are helpers that all dialogs share.
 */
public class Dialogs {
    /**
     * Used for resources, toasts and intents. diExit and diExit2 cast it to Activity, so those two
     * need a context that is an Activity.
     */
    Context context;
    /**
     * Carries out the sign-up, login, comment and request calls. login, sendComment and
     * SendRequest also receive the open dialog along with the input.
     */
    Datas datas;
    Info info;
    SharedPrefs sharedPrefs;
    AudioManager audioManager;

    /**
     * Creates every helper up front. setToasty is called on the Info instance before any dialog
     * here can show a Toasty message.
     */
    public Dialogs(Context context) {
        this.context = context;
        datas = new Datas(context);
        info = new Info(context);
        info.setToasty();
        sharedPrefs=new SharedPrefs();
        // Only diMusicVolume uses this, to write the music stream volume.
        audioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

    }

    public void diUpdateMsg() {
        // The window is attached to the current top activity rather than to the stored context.
        // This holds for every dialog in this class.
        final Dialog di = new Dialog(BaseActivity.getTopActivity());
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_update_msg);
        // The default window background is replaced with a transparent one, so only the layout's
        // own drawn shape is visible.
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btnUpdate = di.findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The intent is limited by setPackage to a single store app, so it resolves only
                // if that package can handle the details URI.
                intent.setData(Uri.parse("bazaar://details?id=ir.mh.persian_music"));
                intent.setPackage("com.farsitel.bazaar");
                context.startActivity(intent);
                di.dismiss();
            }
        });

        // The same pair of settings appears in every dialog: the back key cancels, outside touches
        // do not.
        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    public void SignUp() {
        final Dialog di = new Dialog(BaseActivity.getTopActivity());
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_signup);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText etUsername = di.findViewById(R.id.etUsername);
        final EditText etPassword = di.findViewById(R.id.etPassword);
        TextView btnSendInfo = di.findViewById(R.id.btnSendInfo);
        TextView btnGoLogin = di.findViewById(R.id.btnGoLogin);

        btnSendInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: first an empty field, then a
                // username shorter than 11 characters, then a password shorter than 6. For
                // example, a 10-digit username with password "abc" reports only the username
                // error. Only lengths are tested, not which characters were typed.
                if (etUsername.getText().length() < 1 || etPassword.getText().length() < 1) {
                    Toasty.error(context, "یکی از فیلدها خالی است!", Toast.LENGTH_SHORT, false).show();
                } else {
                    if (etUsername.getText().length() < 11) {
                        Toasty.error(context, "شماره موبایل به درستی وارد نشده است.", Toast.LENGTH_SHORT, false).show();

                    } else {
                        if (etPassword.getText().length() < 6) {
                            Toasty.error(context, "طول رمز کمتر از 6 کاراکتر است.", Toast.LENGTH_SHORT, false).show();

                        } else {
                            // Only the two strings are handed over. This handler does not dismiss
                            // the sign-up dialog; only btnGoLogin or the back key closes it.
                            datas.signuser(etUsername.getText().toString(), etPassword.getText().toString());
                        }
                    }
                }
            }
        });

        btnGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current dialog is closed first, and then a new login dialog is built from
                // scratch, so typed text is not carried across.
                di.dismiss();
                Login();
            }
        });

        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    public void Login() {
        final Dialog di = new Dialog(BaseActivity.getTopActivity());
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_login);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText etUsername = di.findViewById(R.id.etUsername);
        final EditText etPassword = di.findViewById(R.id.etPassword);
        TextView btnLogin = di.findViewById(R.id.btnLogin);
        TextView btnSignup = di.findViewById(R.id.btnSignup);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etUsername.getText().length() < 1 || etPassword.getText().length() < 1) {
                    Toasty.error(context, "یکی از فیلدها خالی است!", Toast.LENGTH_SHORT, false).show();
                } else {
                    if (etUsername.getText().length() < 11) {
                        Toasty.error(context, "شماره موبایل به درستی وارد نشده است.", Toast.LENGTH_SHORT, false).show();

                    } else {
                        if (etPassword.getText().length() < 6) {
                            Toasty.error(context, "طول رمز کمتر از 6 کاراکتر است.", Toast.LENGTH_SHORT, false).show();

                        } else {
                            // Unlike signuser, login also receives the dialog itself, and this
                            // handler never dismisses it.
                            datas.login(etUsername.getText().toString(), etPassword.getText().toString(), di);
                        }
                    }
                }
            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sign-up dialog is opened before this one is dismissed. Both are independent
                // Dialog objects, so either order ends with only the sign-up dialog showing.
                SignUp();
                di.dismiss();
            }
        });

        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    public void diMusicVolume() {
        final Dialog dialog = new Dialog(BaseActivity.getTopActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_music_volume);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final SeekArc seekVolume = dialog.findViewById(R.id.seekVolume);
        final TextView txtVolume = dialog.findViewById(R.id.txtVolume);

        // Starts from the saved "volume" preference, or 0 if none is saved. The listener is
        // attached only after this call, so this initial value is not written back to prefs or to
        // the audio stream.
        seekVolume.setProgress(sharedPrefs.getPreferences().getInt("volume", 0));
        txtVolume.setText(Integer.toString(seekVolume.getProgress()));

        seekVolume.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int i, boolean b) {
                // Runs on every progress change; the boolean argument is not checked. The value is
                // saved, the label is refreshed, and the same number is passed as a raw index to
                // setStreamVolume. Flags of 0 mean the system volume panel is not shown.
                sharedPrefs.setMusicVolume(i);
                txtVolume.setText(Integer.toString(seekVolume.getProgress()));

                // keep the system music stream in sync with the arc
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,seekArc.getProgress(),0);
            }

            // Empty bodies are needed only to satisfy the listener interface; touch start and stop
            // have no effect.
            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {

            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The API 16 requirement comes from View.setBackground, which this method and setBg call.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void diQuality() {
        final Dialog di = new Dialog(BaseActivity.getTopActivity());
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_quality);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TextView btn64 = di.findViewById(R.id.btn64);
        final TextView btn128 = di.findViewById(R.id.btn128);
        final TextView btn320 = di.findViewById(R.id.btn320);

        // Highlights the stored quality, defaulting to 64 when none is saved. Any value other than
        // 64 or 128 falls to the 320 button; for example, a stored 256 highlights btn320. Only the
        // matching button gets a new background here; the other two keep the layout's.
        int i = sharedPrefs.getPreferences().getInt("quality", 64);
        if (i == 64) {
            btn64.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_outline2));
        } else if (i == 128) {
            btn128.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_outline2));
        } else {
            btn320.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_outline2));
        }


        btn64.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                // Each quality button saves its bitrate, calls setBg with itself first, and then
                // closes the dialog. The choice therefore takes effect on the first tap.
                sharedPrefs.setMusicQuality(64);
                setBg(btn64, btn128, btn320);
                di.dismiss();
            }
        });

        btn128.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPrefs.setMusicQuality(128);
                setBg(btn128, btn64, btn320);
                di.dismiss();
            }
        });

        btn320.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPrefs.setMusicQuality(320);
                setBg(btn320, btn64, btn128);
                di.dismiss();
            }
        });

        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    /**
     * imgUrl and link are final because the Picasso load and the click listener use them. title
     * and description are only read once, so they need not be.
     */
    public void diNotification(String title, String description, final String imgUrl, final String link) {
        final Dialog dialog = new Dialog(BaseActivity.getTopActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notify);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView img = dialog.findViewById(R.id.img);
        TextView txtSubject = dialog.findViewById(R.id.txtSubject);
        TextView txtDes = dialog.findViewById(R.id.txtDes);
        TextView btnLink = dialog.findViewById(R.id.btnLink);

        // Picasso fetches and decodes the image asynchronously and fills img when ready. The
        // dialog is shown without waiting for it.
        Picasso.with(context).load(imgUrl).into(img);

        txtSubject.setText(title);
        txtDes.setText(description);

        btnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link button does nothing for a null link or one that URLUtil.isValidUrl
                // rejects. A valid link opens in whatever app handles ACTION_VIEW for it. This
                // handler never dismisses the dialog.
                if (link != null) {
                    if (URLUtil.isValidUrl(link)) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application object, not from an activity context.
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MyApplication.getInstance().startActivity(browserIntent);
                    }
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setBg(TextView active, TextView other1, TextView other2) {
        active.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_outline2));
        other1.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_outline));
        other2.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_outline));
    }


    /**
     * comment_post_ID is not checked here and is only forwarded to sendComment.
     */
    public void diSendComment(final int comment_post_ID) {
        final Dialog di = new Dialog(BaseActivity.getTopActivity());
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_send_comment);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText etDes = di.findViewById(R.id.etDes);
        final EditText etName = di.findViewById(R.id.etName);
        final EditText etEmail = di.findViewById(R.id.etEmail);
        TextView btnSend = di.findViewById(R.id.btnSend);

        // Pre-fills the form with the nickname and email saved on an earlier send from this
        // dialog.
        etName.setText(sharedPrefs.getNickName());
        etEmail.setText(sharedPrefs.getEmail());

        // English hint and button text apply only when the saved language is exactly "en". Any
        // other value keeps the layout's own texts.
        if (sharedPrefs.getLanguage().equals("en")) {
            etDes.setHint("Your comment ...");
            btnSend.setText("Send Comment");
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the email is validated; the name and comment text may be empty. Nickname
                // and email are saved right after sendComment is called, whatever its result, so
                // the next dialog is pre-filled with them.
                if (isValidEmail(etEmail.getText().toString())) {
                    datas.sendComment(comment_post_ID, etName.getText().toString(), etEmail.getText().toString(), etDes.getText().toString(), di);
                    sharedPrefs.setNickName(etName.getText().toString());
                    sharedPrefs.setEmail(etEmail.getText().toString());
                } else {
                    Toasty.error(context, "ایمیل نامعتبر است.", Toast.LENGTH_SHORT, false).show();
                }
            }
        });

        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Sends the username and the typed text to Datas with no validation, even when the text is
     * empty. The dialog is passed along and is not dismissed here.
     */
    public void diSendReq(final String username) {
        final Dialog di = new Dialog(BaseActivity.getTopActivity());
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_send_req);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText etDes = di.findViewById(R.id.etDes);
        TextView btnSend = di.findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datas.SendRequest(username, etDes.getText().toString(), di);
            }
        });

        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    /**
     * btnOK dismisses the dialog and finishes the activity held in context. btnNo ends the whole
     * process with System.exit(1), even when nothing is playing.
     */
    public void diExit() {
        final Dialog di = new Dialog(BaseActivity.getTopActivity());
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_exit);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btnOK = di.findViewById(R.id.btnOK);
        TextView btnNo = di.findViewById(R.id.btnNo);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                di.dismiss();
                ((Activity) context).finish();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When the service reports playback, it is stopped and its notification hidden
                    // before the process exits. Any exception raised on this path is caught, and
                    // the catch block still exits the process.
                    if (MusicService.getInstance().isPlaying()) {
                        MusicService.getInstance().stop();
                        di.dismiss();
                        MusicService.getInstance().hideNotification();
                        System.exit(1);
                    } else if (MusicService.getInstance().isPlaying()) {
                        MusicService.getInstance().stop();
                        di.dismiss();
                        MusicService.getInstance().hideNotification();
                        System.exit(1);
                    } else {
                        System.exit(1);
                        di.dismiss();
                    }
                } catch (Exception e) {
                    System.exit(1);
                    ((Activity) context).finish();
                    di.dismiss();
                }
            }
        });

        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    /**
     * Here btnOK is the quitting button and btnNo simply closes the dialog. If music is playing,
     * playback is stopped, the notification hidden and the process ended.
     */
    public void diExit2() {
        final Dialog di = new Dialog(BaseActivity.getTopActivity());
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_exit2);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btnOK = di.findViewById(R.id.btnOK);
        TextView btnNo = di.findViewById(R.id.btnNo);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When nothing is playing, only the context activity is finished and the process
                // keeps running. An exception on any branch still leads to System.exit(1) in the
                // catch block.
                try {
                    if (MusicService.getInstance().isPlaying()) {
                        MusicService.getInstance().stop();
                        di.dismiss();
                        MusicService.getInstance().hideNotification();
                        System.exit(1);
                    } else if (MusicService.getInstance().isPlaying()) {
                        MusicService.getInstance().stop();
                        di.dismiss();
                        MusicService.getInstance().hideNotification();
                        System.exit(1);
                    } else {
                        ((Activity) context).finish();
                        di.dismiss();
                    }
                } catch (Exception e) {
                    System.exit(1);
                    ((Activity) context).finish();
                    di.dismiss();
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                di.dismiss();
            }
        });

        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    /**
     * Shows a fixed layout whose only control is a close button.
     */
    public void diAbout() {
        final Dialog di = new Dialog(BaseActivity.getTopActivity());
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_about);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btnOK = di.findViewById(R.id.btnOK);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                di.dismiss();
            }
        });

        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

   /**
    * Combines the auto-play switch, the update-message switch and the quality choice in one
    * dialog. Unlike diQuality, picking a quality leaves the dialog open and is shown by text
    * colour through activeButton. Only btnOK or the back key closes it.
    */
   @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void diFirstTime() {
        final Dialog di = new Dialog(BaseActivity.getTopActivity());
        di.requestWindowFeature(Window.FEATURE_NO_TITLE);
        di.setContentView(R.layout.dialog_first_time);
        di.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final SwitchCompat autoPlaySwitch = di.findViewById(R.id.swichAutoPlay);
        final SwitchCompat updateAppSwitch = di.findViewById(R.id.swichUpdateApp);
        final TextView btn64 = di.findViewById(R.id.btn64);
        final TextView btn128 = di.findViewById(R.id.btn128);
        final TextView btn320 = di.findViewById(R.id.btn320);
        TextView btnOK = di.findViewById(R.id.btnOK);

        // The switches are set before their listeners are attached, so these setChecked calls
        // never write back to SharedPrefs.
        if (sharedPrefs.getAutoPlay()) {
            autoPlaySwitch.setChecked(true);
        } else {
            autoPlaySwitch.setChecked(false);
        }

        if (sharedPrefs.getDownloadMsg()) {
            updateAppSwitch.setChecked(true);
        } else {
            updateAppSwitch.setChecked(false);
        }

        // Same rule as diQuality: the default is 64, and any value other than 64 or 128 highlights
        // 320.
        int i = sharedPrefs.getPreferences().getInt("quality", 64);
        if (i == 64) {
            activeButton(btn64, btn128, btn320);
        } else if (i == 128) {
            activeButton(btn128, btn64, btn320);
        } else {
            activeButton(btn320, btn64, btn128);
        }


        // Each quality tap saves at once and recolours the three buttons. Nothing is held back for
        // btnOK, which only dismisses.
        btn64.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View view) {
                sharedPrefs.setMusicQuality(64);
                activeButton(btn64, btn128, btn320);
            }
        });

        btn128.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPrefs.setMusicQuality(128);
                activeButton(btn128, btn64, btn320);
            }
        });

        btn320.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPrefs.setMusicQuality(320);
                activeButton(btn320, btn64, btn128);
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                di.dismiss();
            }
        });

        // Every toggle writes its new state straight to SharedPrefs, so closing with the back key
        // keeps the changes too.
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sharedPrefs.setAutoPlay(true);
                } else {
                    sharedPrefs.setAutoPlay(false);
                }
            }
        });

        updateAppSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sharedPrefs.activeDownloadMsg(true);
                } else {
                    sharedPrefs.activeDownloadMsg(false);
                }
            }
        });


        di.setCanceledOnTouchOutside(false);
        di.setCancelable(true);
        di.show();
    }

    /**
     * Text-colour counterpart of setBg: the first view gets the light green colour and the other
     * two the light grey one. It carries no API annotation because it changes only text colours.
     */
    void activeButton(TextView active, TextView other1, TextView other2) {
        active.setTextColor(context.getResources().getColor(R.color.colorLightGreen));
        other1.setTextColor(context.getResources().getColor(R.color.colorLightGrey2));
        other2.setTextColor(context.getResources().getColor(R.color.colorLightGrey2));
    }
}
