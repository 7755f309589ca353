/*
 * Checks the comments screen and the contact form against served data. The comment tests serve one
 * singer, one song with id 10 and at most one comment, open Comments with post_id 10, and read the
 * list's rows by view id. The contact tests drive ContactUs directly, and the validation test
 * starts no server, since every case expects a validation message.
 */
package com.bellavex;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommentsContactTest extends Screens {

    @Test
    public void aCommentWithAGoodEmailIsSentListedAndItsNameAndEmailKept() throws Exception {
        serve("""
                {"singers": [{"id": 1, "name": "آرش"}], "songs": [{"id": 10, "name": "باران", "singer": 1}],
                 "comments": [{"post_id": 10, "commenter": "علی", "comment_content": "عالی"}]}
                """);
        Comments screen = open(Comments.class, "post_id", 10);
        RecyclerView list = screen.findViewById(R.id.recyComments);
        // The served comment is the only row, with its text in txtDes and its author in
        // txtUsername.
        assertEquals(List.of("عالی"), texts(list, R.id.txtDes));
        assertEquals(List.of("علی"), texts(list, R.id.txtUsername));

        tap(screen, R.id.btnAddComment);
        type(dialogView(), R.id.etName, "مریم");
        type(dialogView(), R.id.etEmail, "maryam@example.org");
        type(dialogView(), R.id.etDes, "زیبا");
        tap(dialogView(), R.id.btnSend);
        assertEquals("پیام شما با موفقیت ارسال شد.", toast());
        assertFalse(dialog().isShowing());

        // Reopening the screen reloads the list from the server, so the new comment follows the
        // old one.
        screen = open(Comments.class, "post_id", 10);
        list = screen.findViewById(R.id.recyComments);
        assertEquals(List.of("عالی", "زیبا"), texts(list, R.id.txtDes));
        assertEquals(List.of("علی", "مریم"), texts(list, R.id.txtUsername));
        // The dialog comes back filled with the name and email sent last, which shows they were
        // kept.
        tap(screen, R.id.btnAddComment);
        assertEquals("مریم", text(dialogView(), R.id.etName));
        assertEquals("maryam@example.org", text(dialogView(), R.id.etEmail));
    }

    @Test
    public void theCommentDialogRefusesAnEmptyOrBadEmail() throws Exception {
        serve("{\"singers\": [{\"id\": 1, \"name\": \"آرش\"}], \"songs\": [{\"id\": 10, \"name\": \"باران\", \"singer\": 1}]}");
        Comments screen = open(Comments.class, "post_id", 10);
        tap(screen, R.id.btnAddComment);
        type(dialogView(), R.id.etName, "مریم");
        type(dialogView(), R.id.etDes, "زیبا");
        // An empty email and one with no domain both get the same message, and the dialog stays
        // open.
        for (String email : new String[]{"", "maryam@"}) {
            type(dialogView(), R.id.etEmail, email);
            tap(dialogView(), R.id.btnSend);
            assertEquals("ایمیل نامعتبر است.", toast());
            assertTrue(dialog().isShowing());
        }
        // The refused comments never reached the server, so the reloaded list has no rows.
        assertEquals(0, rows(open(Comments.class, "post_id", 10).findViewById(R.id.recyComments)).size());
    }

    @Test
    public void contactUsSendsAValidMessageAndCloses() throws Exception {
        serve("{}");
        ContactUs screen = open(ContactUs.class);
        contact(screen, "مریم", "maryam@example.org", "سلام");
        assertEquals("پیام شما با موفقیت ارسال شد.", toast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void contactUsChecksNameEmailMessageAndEmailFormInOrder() throws Exception {
        ContactUs screen = open(ContactUs.class);
        // Each row fills one more field than the row before, so the messages show the checks in
        // order; the last row fills every field but gives an email with no at sign.
        String[][] cases = {{"", "", "", "نام خود را وارد نکرده اید."}, {"مریم", "", "", "ایمیل خود را وارد نکرده اید."},
                {"مریم", "maryam", "", "پیغام خود را وارد نکرده اید."}, {"مریم", "maryam", "سلام", "ایمیل وارد معتبر نمی باشد."}};
        for (String[] c : cases) {
            contact(screen, c[0], c[1], c[2]);
            assertEquals(c[3], toast());
        }
        assertFalse(screen.isFinishing());
    }

    static void contact(ContactUs screen, String name, String email, String message) {
        type(screen, R.id.etName, name);
        type(screen, R.id.etEmail, email);
        type(screen, R.id.etDes, message);
        tap(screen, R.id.btnSend);
    }
}
