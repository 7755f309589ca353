/*
 * Exercises sign-up, SMS activation and login through the real screens, against a server started
 * on empty data, so every account is created inside the test. Each test drives views with tap,
 * type, next, open and dialogView, then checks the resulting toast, the dialog state and the
 * stored login flag. server.lastCode supplies the code that is typed into the activation field.
 */
package com.bellavex;

import android.content.ContextWrapper;

import MyInfo.SharedPrefs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AccountsTest extends Screens {
    /**
     * An 11-digit number, the length the phone check accepts; checks uses a ten-digit one to reach
     * the too-short message.
     */
    static final String PHONE = "09120000001";

    @Test
    public void signUpWithTheSmsCodeOpensTheUserScreenAndLoginFindsTheUser() throws Exception {
        serve("{}");
        MainActivity main = Host.launch();
        tap(main, R.id.btnAccount);
        SignUp signUp = signUp(next(SignUp.class), PHONE, "maryam");
        assertEquals("منتظر دریافت پیامک فعالسازی", toast());
        assertTrue(SignUp.bottomSheetOpened);
        type(signUp, R.id.etActivateCode, server.lastCode(PHONE));
        // settle lets the activation request finish before the toast, the finishing state and the
        // stored flag are checked.
        Host.settle();
        assertEquals("حساب کاربری شما فعال شد.", toast());
        assertTrue(signUp.isFinishing());
        assertTrue(new SharedPrefs().getLogined());

        // Once logged in, the same button opens User instead of SignUp, and User shows the
        // username given at sign-up.
        tap(main, R.id.btnAccount);
        assertEquals("maryam", text(next(User.class), R.id.txtUsername));

        // Login puts the phone in the username field and the sign-up username in the password
        // field.
        tap(open(SignUp.class), R.id.btnGoLogin);
        type(dialogView(), R.id.etUsername, PHONE);
        type(dialogView(), R.id.etPassword, "maryam");
        tap(dialogView(), R.id.btnLogin);
        assertEquals("با موفقیت وارد شدید.", toast());
        assertFalse(dialog().isShowing());
        next(User.class);
    }

    @Test
    public void aWrongCodeATakenUsernameAndAnUnknownLoginFail() throws Exception {
        serve("{}");
        Host.launch();
        SignUp signUp = signUp(open(SignUp.class), PHONE, "reza");
        // Picks a code that differs from the real one, whichever value the real one has.
        type(signUp, R.id.etActivateCode, server.lastCode(PHONE).equals("111111") ? "222222" : "111111");
        Host.settle();
        assertFalse(signUp.isFinishing());
        assertFalse(new SharedPrefs().getLogined());

        signUp(open(SignUp.class), "09120000002", "reza");
        assertEquals("این نام کاربری قبلا انتخاب شده است.", toast());

        // The account was never activated, so this login is refused and the dialog stays open.
        tap(signUp, R.id.btnGoLogin);
        type(dialogView(), R.id.etUsername, PHONE);
        type(dialogView(), R.id.etPassword, "reza12");
        tap(dialogView(), R.id.btnLogin);
        assertEquals("نام کاربری یا رمز عبور اشتباه است.", toast());
        assertTrue(dialog().isShowing());

        // A server error answers the login with no list.
        answer(ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        tap(dialogView(), R.id.btnLogin);
        assertEquals("خطای سرور", toast());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void bothDialogsCheckTheirFieldsInOrderSwitchToEachOtherAndSignUpOnTheScreenBeneath() throws Exception {
        serve("{}");
        Host.launch();
        SignUp screen = open(SignUp.class);
        tap(screen, R.id.btnGoLogin);
        // The login dialog is built on the SignUp screen itself, so a sign-up finished from the
        // dialog completes on that screen.
        assertSame(screen, ((ContextWrapper) dialog().getContext()).getBaseContext());
        checks(R.id.btnLogin);
        tap(dialogView(), R.id.btnSignup);
        checks(R.id.btnSendInfo);
        tap(dialogView(), R.id.btnGoLogin);
        checks(R.id.btnLogin);
        tap(dialogView(), R.id.btnSignup);

        type(dialogView(), R.id.etUsername, PHONE);
        type(dialogView(), R.id.etPassword, "sara12");
        tap(dialogView(), R.id.btnSendInfo);
        // Sending from the dialog opens the activation sheet on the screen beneath, which is where
        // the code is typed.
        assertTrue(SignUp.bottomSheetOpened);
        type(screen, R.id.etActivateCode, server.lastCode(PHONE));
        Host.settle();
        assertEquals("حساب کاربری شما فعال شد.", toast());
        assertTrue(screen.isFinishing());
    }

    /** Empty field, phone under 11, password under 6, each in turn, on the dialog showing. */
    static void checks(int send) {
        // Each row makes only one field bad and keeps the others valid, so that single field
        // decides which message appears.
        String[][] cases = {{"", "reza12", "یکی از فیلدها خالی است!"}, {"0912000000", "reza12", "شماره موبایل به درستی وارد نشده است."},
                {PHONE, "", "یکی از فیلدها خالی است!"}, {PHONE, "reza1", "طول رمز کمتر از 6 کاراکتر است."}};
        for (String[] c : cases) {
            type(dialogView(), R.id.etUsername, c[0]);
            type(dialogView(), R.id.etPassword, c[1]);
            tap(dialogView(), send);
            assertEquals(c[2], toast());
        }
    }

    static SignUp signUp(SignUp screen, String phone, String username) {
        type(screen, R.id.etPhone, phone);
        type(screen, R.id.etUsername, username);
        tap(screen, R.id.btnSendInfo);
        return screen;
    }
}
