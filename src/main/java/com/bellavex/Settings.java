/*
 * Settings screen with two switches, for auto-play and the update message, and three buttons
 * choosing a music quality of 64, 128 or 320. Each change is handed to a SharedPrefs object. On
 * creation the stored values are read back to set the switches and to highlight one quality
 * button. The switch listeners are attached before that state is restored, so restoring a switch
 * can fire its listener and write the same value back.
 */
package com.bellavex;

import MyInfo.Dialogs;
import MyInfo.Info;
import MyInfo.SharedPrefs;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Settings extends BaseActivity implements View.OnClickListener {

    RelativeLayout header;

    TextView btn64, btn128, btn320;

    SharedPrefs sharedPrefs;
    Dialogs dialogs;
    Info info;

    SwitchCompat swichAutoPlay, swichUpdateApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        info = new Info(this);
        dialogs = new Dialogs(this);
        sharedPrefs = new SharedPrefs();

        header = findViewById(R.id.header);
        btn64 = findViewById(R.id.btn64);
        btn128 = findViewById(R.id.btn128);
        btn320 = findViewById(R.id.btn320);

        swichAutoPlay = findViewById(R.id.swichAutoPlay);
        swichUpdateApp = findViewById(R.id.swichUpdateApp);

        info.getStatusBarHeight(Settings.this, header);


        btn64.setOnClickListener(this);
        btn128.setOnClickListener(this);
        btn320.setOnClickListener(this);


        // The switch state b is passed straight through: checked turns auto-play on and unchecked
        // turns it off.
        swichAutoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sharedPrefs.setAutoPlay(true);
                } else {
                    sharedPrefs.setAutoPlay(false);
                }
            }
        });

        swichUpdateApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sharedPrefs.activeDownloadMsg(true);
                } else
                    sharedPrefs.activeDownloadMsg(false);
            }
        });

        // This runs after the listener is attached. setChecked only notifies when the state
        // actually changes, so the listener fires here only when the stored value differs from the
        // switch's current state, and then it writes that stored value again.
        if (sharedPrefs.getAutoPlay()) {
            swichAutoPlay.setChecked(true);
        } else swichAutoPlay.setChecked(false);

        if (sharedPrefs.getDownloadMsg()) {
            swichUpdateApp.setChecked(true);
        } else swichUpdateApp.setChecked(false);



         /* change the button color as for music quality config as the music quality is saved in settings
         * with sharedpref*/

        if (sharedPrefs.getMusicQuality() == 64) {
            // Only one button is recoloured here, and the other two keep their layout colour. Any
            // stored value other than 64 or 128, for example 0, falls through to the last branch
            // and highlights btn320.
            btn64.setTextColor(getResources().getColor(R.color.colorLightGreen));
        } else if (sharedPrefs.getMusicQuality() == 128) {
            btn128.setTextColor(getResources().getColor(R.color.colorLightGreen));
        } else btn320.setTextColor(getResources().getColor(R.color.colorLightGreen));
    }

    @Override
    public void onClick(View view) {
        /* saves the chosen music quality and highlights its button*/
        switch (view.getId()) {
            // Each case stores its number and passes its own button first to activeButton, so the
            // new choice turns green and the other two turn grey.
            case R.id.btn64:
                sharedPrefs.setMusicQuality(64);
                activeButton(btn64, btn128, btn320);

                break;
            case R.id.btn128:
                sharedPrefs.setMusicQuality(128);
                activeButton(btn128, btn64, btn320);

                break;
            case R.id.btn320:
                sharedPrefs.setMusicQuality(320);
                activeButton(btn320, btn128, btn64);

                break;
        }
    }

    /**
     * Colours buttons by position, not by identity: btn1 always becomes green and btn2 and btn3
     * grey, so callers must put the selected button first.
     */
    void activeButton(TextView btn1, TextView btn2, TextView btn3) {
        btn1.setTextColor(getResources().getColor(R.color.colorLightGreen));
        btn2.setTextColor(getResources().getColor(R.color.colorLightGrey2));
        btn3.setTextColor(getResources().getColor(R.color.colorLightGrey2));
    }
}
