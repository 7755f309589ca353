package com.bellavex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests do as a user: open screens, tap, type, read rows, toasts and dialogs. */
abstract class Screens extends AppTest {

    /** Opens a screen as a caller would, with extras given as name, value pairs, and lets its requests finish. */
    static <T extends Activity> T open(Class<T> type, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (int) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        return opened(type, intent);
    }

    /** Opens the screen the app asked for last, which must be of this type. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(type.getName())) throw new AssertionError("started " + intent);
        return opened(type, intent);
    }

    private static <T extends Activity> T opened(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.startServices();
        Host.settle();
        return activity;
    }

    /** A view of a screen (an Activity) or of a dialog or row (a View). */
    static View find(Object screen, int id) {
        View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
        return root.findViewById(id);
    }

    static void tap(Object screen, int id) {
        find(screen, id).performClick();
        Host.settle();
    }

    static void type(Object screen, int id, String text) {
        ((TextView) find(screen, id)).setText(text);
    }

    static String text(Object screen, int id) {
        return ((TextView) find(screen, id)).getText().toString();
    }

    /** The image a view shows once it has loaded, as a user waits for it. */
    static Object image(Object screen, int id) {
        ImageView view = (ImageView) find(screen, id);
        for (int i = 0; i < 10 && view.getDrawable() == null; i++) Host.settle();
        return view.getDrawable();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    /** The rows a list shows, laid out on a tall screen. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Taps delete on the top row twice, each time laid out again but before the list's later refresh, and gives the texts it then shows. */
    static List<String> deleteTopTwice(RecyclerView list, int id) {
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDelete).performClick();
            list.requestLayout();
            rows(list);
        }
        List<String> texts = new ArrayList<>();
        RecyclerView.LayoutManager shown = list.getLayoutManager();
        for (int i = 0; i < shown.getChildCount(); i++) texts.add(((TextView) shown.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** The text each row shows in the view with this id. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }
}
