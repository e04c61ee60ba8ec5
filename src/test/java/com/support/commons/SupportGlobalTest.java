/*
 * Robolectric tests of SupportGlobal's dialogs and its clipboard helper, each built on a fresh
 * Activity. dialog reads the latest alert dialog and checks its title, message and both button
 * texts together, with an empty string for a part the dialog leaves blank. tearDown resets the
 * image loader singleton, which the application initialises in every test.
 */
package com.support.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SupportGlobalTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SupportGlobal global = new SupportGlobal(activity);

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private static AlertDialog dialog(String title, String message, String positive, String negative) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals(positive, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(negative, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    @Test
    public void messageDialogFillsNullAndEmptyTexts() {
        // All nulls give no title, a default message and an Ok button.
        global.showMessageDialog(null, null, null);
        dialog("", "Please, pass your message string.", "Ok", "");
        // An empty message is replaced by the default, as null is, while the given title and
        // button text are kept.
        global.showMessageDialog("Title", "", "Close");
        dialog("Title", "Please, pass your message string.", "Close", "");
    }

    @Test
    public void rateDialogDefaultsNameTheAppAndRateLaterJustCloses() {
        // The default message includes the app's name, Glass Photo.
        global.showRateDialog(null, null, null, null);
        AlertDialog rate = dialog("Rate this app",
                "If you enjoy using Glass Photo, please take a moment to rate it. Thanks for your support!",
                "Rate now", "Rate later");
        // Rate later only closes the dialog and starts nothing.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void copiesTextToTheClipboard() {
        // The return value is the copied text followed by " copied to clipboard."
        assertEquals("hello copied to clipboard.", global.copyStringToClipboard("hello"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip holds exactly the given text.
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
