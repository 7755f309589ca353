/*
 * Contact form that checks the name, email and message fields and, when all pass, sends them
 * through Datas.sendMessage. Validation runs on each tap of the send view. The first failing check
 * shows an error toast and stops, so at most one message appears per tap. It extends
 * AppCompatActivity directly, so it never enters BaseActivity's activity stack.
 */
package com.bellavex;

import BrateLio.Datas;

import MyInfo.Info;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

public class ContactUs extends AppCompatActivity {

    Info info;
    Datas datas;
    EditText etName,etEmail,etDes;
    TextView btnSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        info = new Info(this);
        datas = new Datas(this);
        info.setToasty();

        etName = findViewById(R.id.etName);
        etEmail = findViewById(R.id.etEmail);
        etDes = findViewById(R.id.etDes);
        btnSend = findViewById(R.id.btnSend);

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lengths count characters, so a field holding only spaces passes these checks.
                if (etName.getText().length() < 1){
                    Toasty.error(ContactUs.this, "نام خود را وارد نکرده اید.", Toast.LENGTH_SHORT,false).show();
                }else if (etEmail.getText().length() < 1){
                    Toasty.error(ContactUs.this, "ایمیل خود را وارد نکرده اید.", Toast.LENGTH_SHORT,false).show();
                }else if (etDes.getText().length() < 1){
                    Toasty.error(ContactUs.this, "پیغام خود را وارد نکرده اید.", Toast.LENGTH_SHORT,false).show();
                }else if (etEmail.getText().length() < 1){
                    Toasty.error(ContactUs.this, "ایمیل خود را وارد نکرده اید.", Toast.LENGTH_SHORT,false).show();
                }else if (!isValidEmail(etEmail.getText().toString())){
                    Toasty.error(ContactUs.this, "ایمیل وارد معتبر نمی باشد.", Toast.LENGTH_SHORT,false).show();
                }else {
                    datas.sendMessage(etName.getText().toString(),etEmail.getText().toString(),etDes.getText().toString());
                }
            }
        });

    }

    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
