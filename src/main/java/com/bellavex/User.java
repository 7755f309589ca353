package com.bellavex;

import MyInfo.SharedPrefs;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Account screen of a logged-in user: a header with the stored username.
 */
public class User extends BaseActivity {

    TextView txtUsername;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        txtUsername = findViewById(R.id.txtUsername);
        txtUsername.setText(new SharedPrefs().getUsername());
    }
}
