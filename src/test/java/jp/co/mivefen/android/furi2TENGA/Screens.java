package jp.co.mivefen.android.furi2TENGA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the menu screens share, checked through taps on their real views. */
final class Screens {
    private Screens() {
    }

    /** Taps the view and returns the activity intent that the tap started, or null. */
    static Intent tap(Activity screen, int id) {
        // getNextStartedActivity consumes the intent it returns, so the next call sees only later
        // starts.
        screen.findViewById(id).performClick();
        Host.idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Taps the view and sets up the screen that the tap started, as Android would. */
    static ActivityController<? extends Activity> reachController(Activity screen, int id) {
        Intent intent = tap(screen, id);
        try {
            // The target comes from the started intent. A class that cannot be loaded fails the
            // test.
            Class<? extends Activity> target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume.
            return Robolectric.buildActivity(target, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Activity reach(Activity screen, int id) {
        return reachController(screen, id).get();
    }

    static void assertOpens(Activity screen, int id, Class<? extends Activity> target) {
        assertEquals(target.getName(), tap(screen, id).getComponent().getClassName());
    }

    /** The button asks first; Yes opens the link with ACTION_VIEW, No opens nothing. */
    static void assertJumps(Activity screen, int id, int urlId) {
        // The tap itself starts nothing until the dialog is answered.
        assertNull(tap(screen, id));
        // The dialog this tap just showed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.jumpAlertTitle), shadowOf(dialog).getTitle().toString());
        assertEquals(screen.getString(R.string.jumpAlertMessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(screen.getString(urlId), view.getDataString());

        // Second round: No must start nothing.
        tap(screen, id);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    static void assertGoesBack(Activity screen) {
        tap(screen, R.id.backBtn);
        assertTrue(screen.isFinishing());
    }

    /** The button opens a chooser, titled tf_message_selectapptitle, for plain text. */
    static void assertShares(Activity screen, int id, String text) {
        Intent chooser = tap(screen, id);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(screen.getString(R.string.tf_message_selectapptitle), chooser.getStringExtra(Intent.EXTRA_TITLE));
        // Class-typed getParcelableExtra, the form added in API 33.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
