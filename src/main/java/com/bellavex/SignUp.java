/*
 * Sign-up screen. The send button passes the phone and username to Datas.signuser, and the login
 * button opens a login dialog. Typing an activation code of six or more characters submits the
 * phone with the parsed code through datas.opt. A bottom sheet collapsed to zero peek height is
 * closed by the back button while bottomSheetOpened is true. The views, the sheet behaviour and
 * its flag are static, so they can be reached without a reference to this activity.
 */
package com.bellavex;

import BrateLio.Datas;

import MyInfo.Dialogs;
import MyInfo.Info;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignUp extends BaseActivity implements View.OnClickListener {

    public static CoordinatorLayout llList;

    public static BottomSheetBehavior bottomSheetBehavior;
    public static boolean bottomSheetOpened;

    public static EditText etPhone, etUsername, etActivateCode;

    LinearLayout llBottomSheet;

    Info info;

    TextView btnSendInfo, txtMsg, btnGoLogin;

    Datas datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        datas = new Datas(this);
        info = new Info(this);

        castViews();

        bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        // A peek height of zero with hiding allowed means the collapsed sheet shows nothing.
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setHideable(true);



        etActivateCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This check runs after every edit. Each change made while the text is six or more
                // characters long, such as typing a seventh digit, schedules another submission.
                if (etActivateCode.getText().length() >= 6) {
                    txtMsg.setText("در حال بررسی کد فعالسازی");
                    // The Thread is only used as a Runnable and is never started. The Handler runs
                    // it 100 ms later on the thread that created it, here the UI thread, and both
                    // fields are read at that moment.
                    new Handler().postDelayed(new Thread() {
                        @Override
                        public void run() {
                            datas.opt(etPhone.getText().toString(), Integer.parseInt(etActivateCode.getText().toString()));
                        }
                    }, 100);
                }
            }
        });
    }

    void castViews() {
        llBottomSheet = findViewById(R.id.bottom_sheet_sms);
        llList = findViewById(R.id.llList);

        etPhone = findViewById(R.id.etPhone);
        etUsername = findViewById(R.id.etUsername);
        etActivateCode = findViewById(R.id.etActivateCode);

        btnSendInfo = findViewById(R.id.btnSendInfo);
        btnGoLogin = findViewById(R.id.btnGoLogin);
        txtMsg = findViewById(R.id.txtMsg);

        btnSendInfo.setOnClickListener(this);
        btnGoLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSendInfo:
                datas.signuser(etPhone.getText().toString(), etUsername.getText().toString());
                break;
            case R.id.btnGoLogin:
                new Dialogs(this).Login();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // This class only clears bottomSheetOpened and never sets it to true, so back closes the
        // sheet only once other code has set the flag.
        if (bottomSheetOpened) {
            info.closeMenu(bottomSheetBehavior);
            bottomSheetOpened = false;
        } else super.onBackPressed();
    }
}
