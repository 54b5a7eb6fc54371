/*
 * Holds one started MainActivity with its options menu so tests can open a file through the Open
 * button's chooser, pick menu items and then run the work queued on the main looper. The static
 * helpers return the latest dialog or alert that Robolectric recorded.
 */
package elririo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;

import bii.seqdatreader.R;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Drives MainActivity as a user does: the start, the chooser, the menu and the dialogs. */
class AppDriver {
	static final File SAMPLE = new File("samples/sample.ab1").getAbsoluteFile();

	final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
	final MainActivity activity = controller.get();
	final Menu menu = new RoboMenu(activity);

	AppDriver() {
		// The menu is filled here so that choose can find its items by id.
		activity.onCreateOptionsMenu(menu);
	}

	// Picks the file in the chooser that the Open button starts.
	AppDriver open(File file) {
		activity.findViewById(R.id.btnFileChooser).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// Answers the chooser intent just started with RESULT_OK and the file's URI, as a picker
		// would.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// Runs the main-looper work the result queued before the test reads the activity.
		idle();
		return this;
	}

	void choose(int menuItemId) {
		activity.onOptionsItemSelected(menu.findItem(menuItemId));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static String alertMessage() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert has been shown yet.
		return alert == null ? null : shadowOf(alert).getMessage().toString();
	}
}
