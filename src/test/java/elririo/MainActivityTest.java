/*
 * Drives MainActivity through AppDriver with the 300-base sample and checks what each feature
 * leaves in the view, the menu, the scroll position, the clipboard, toasts and alerts. Most tests
 * open the sample, pick a menu item, work the dialog it opens by view ids and then compare fields
 * of MyView. The helpers draw the view onto a bitmap, fill and confirm the copy dialog, and read
 * the clipboard. Dialogs are found as the latest one Robolectric recorded, so each step acts on
 * the dialog opened last.
 */
package elririo;

import static elririo.AppDriver.SAMPLE;
import static elririo.AppDriver.alertMessage;
import static elririo.AppDriver.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import bii.seqdatreader.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The page the about screen loads first, and the first history entry pushed in that test.
	 */
	static final String ABOUT_PAGE = "https://info.example/AboutUsElriRio/AboutUs.htm";

	static void draw(MainActivity.MyView view) {
		// Runs the view's drawing on an off-screen 320 by 200 bitmap, so that fields read after it
		// match the current mode.
		view.draw(new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)));
	}

	static void setText(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	// Fills the copy dialog's range and presses OK.
	static void copyRange(String from, String to) {
		setText(dialog(), R.id.etFromPosition, from);
		setText(dialog(), R.id.etToPosition, to);
		dialog().findViewById(R.id.btnOk).performClick();
	}

	static String clipboard(Context context) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Throws when nothing was copied, since getPrimaryClip is then null.
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void startShowsLayoutMenuAndAsksForStorage() {
		AppDriver app = new AppDriver();
		MainActivity activity = app.activity;
		assertTrue(activity.findViewById(R.id.myView) instanceof MainActivity.MyView);
		draw(activity.myView);
		assertEquals("DNA sequence", activity.myView.dnaSequence);
		// Eight items, with the protein item third, at index 2.
		assertEquals(8, app.menu.size());
		assertEquals(R.id.proteinSeqMenuItem, app.menu.getItem(2).getItemId());

		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
		// Answers request code 1 with a grant, which must show the toast checked next.
		activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
		assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
	}

	static Set<Thread> timerThreads() {
		// java.util.Timer names its threads "Timer-" and a number, so this finds the timers
		// running now.
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("Timer-"))
				timers.add(thread);
		return timers;
	}

	@Test
	public void openingAFileShowsItsNameAndTraces() throws Exception {
		// Taken before opening, so the difference taken later holds only the timers the activity
		// started.
		Set<Thread> timers = timerThreads();
		// Opening twice checks that a second file does not start a second timer.
		AppDriver app = new AppDriver().open(SAMPLE).open(SAMPLE);
		MainActivity activity = app.activity;
		assertEquals("File name: sample.ab1", ((TextView) activity.findViewById(R.id.tvFileName)).getText().toString());
		MainActivity.MyView view = activity.myView;
		assertTrue(view.isReadingFile);
		// The sample holds 300 bases over 3612 trace samples, with one peak and one score per
		// base.
		assertEquals(300, view.dnaSequence.length());
		assertTrue(view.dnaSequence.startsWith("GCTAAAGACAATTACA"));
		assertEquals(3612, view.tracesOfA.length);
		assertEquals(300, view.peakLocations.length);
		assertEquals(300, view.qualityScores.length);

		// One scroll timer polls, however many files were opened, and it stops with the activity.
		Set<Thread> started = timerThreads();
		started.removeAll(timers);
		assertEquals(1, started.size());
		app.controller.destroy();
		Thread timer = started.iterator().next();
		// Waits up to five seconds for the timer thread to end after destroy.
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void filesThatAreNotAb1OrAreCutShortAreRefused() throws Exception {
		String refused = "The file selected is not an ab1 file. Please choose another one.";
		File text = folder.newFile("notes.ab1");
		Files.write(text.toPath(), "just some text".getBytes());
		AppDriver app = new AppDriver().open(text);
		assertEquals(refused, alertMessage());
		// A refused file leaves the view out of its file-reading state.
		assertFalse(app.activity.myView.isReadingFile);

		File cut = folder.newFile("cut.ab1");
		// The first 5000 bytes of the sample make a file cut short, which must be refused like the
		// text file.
		Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(SAMPLE.toPath()), 5000));
		app = new AppDriver().open(cut);
		assertEquals(refused, alertMessage());
		assertFalse(app.activity.myView.isReadingFile);
	}

	@Test
	public void scrollButtonsMoveByBasesAndToTheEnds() {
		MainActivity activity = new AppDriver().open(SAMPLE).activity;
		MainActivity.MyView view = activity.myView;
		activity.btnFastScrollRight.performClick();
		// Fast scroll right lands on the peak at index 199, the 200th base, scaled to pixels by
		// horizontalUnit.
		assertEquals(Math.round(view.peakLocations[199] * view.horizontalUnit), activity.horizontalScrollView.getScrollX());
		activity.btnHomeRight.performClick();
		int scrollX = activity.horizontalScrollView.getScrollX();
		float lastBase = view.peakLocations[299] * view.horizontalUnit;
		// Home right only has to bring the last peak into the visible window, not to a fixed
		// offset.
		assertTrue(lastBase >= scrollX && lastBase <= scrollX + activity.horizontalScrollView.getWidth());
		activity.btnHomeLeft.performClick();
		assertEquals(0, activity.horizontalScrollView.getScrollX());
	}

	@Test
	public void reverseComplementTogglesWithItsTitle() {
		AppDriver app = new AppDriver().open(SAMPLE);
		MainActivity.MyView view = app.activity.myView;
		app.choose(R.id.complementSeqMenuItem);
		draw(view);
		assertEquals(view.reverseComplement, view.drawingDNASequence);
		// assertEquals on arrays uses Object.equals, so the drawing traces must be the very array
		// reverseTracesOfA, not a copy.
		assertEquals(view.reverseTracesOfA, view.drawingTracesOfA);
		// The title names the view the item switches to, so it reads "Main Sequence" while the
		// reverse complement is shown.
		assertEquals("Main Sequence", app.menu.findItem(R.id.complementSeqMenuItem).getTitle().toString());
		app.choose(R.id.complementSeqMenuItem);
		draw(view);
		assertEquals(view.dnaSequence, view.drawingDNASequence);
		assertEquals("Reverse Complement", app.menu.findItem(R.id.complementSeqMenuItem).getTitle().toString());
	}

	@Test
	public void proteinViewShowsFramesAndRefusesScaling() {
		AppDriver app = new AppDriver().open(SAMPLE);
		MainActivity.MyView view = app.activity.myView;
		app.choose(R.id.proteinSeqMenuItem);
		draw(view);
		assertEquals(view.mainProtSequenceF1, view.drawingF1ProtSeq);
		assertEquals(view.mainProtSequenceF3, view.drawingF3ProtSeq);
		// Protein width is the left margin plus 300 slots of horizontalUnit2 plus 50, rounded up.
		assertEquals((int) Math.ceil(view.leftMargin + 300 * view.horizontalUnit2 + 50), view.getLayoutParams().width);
		assertEquals("Back to DNA", app.menu.getItem(2).getTitle().toString());
		app.choose(R.id.scalingMenuItem);
		// Scaling works only on the chromatogram, so in the protein view it gives an alert.
		assertEquals("This feature is only for the chromatogram.", alertMessage());
		app.choose(R.id.proteinSeqMenuItem);
		assertEquals("Protein Sequence", app.menu.getItem(2).getTitle().toString());
	}

	@Test
	public void scalingSlidersStartAtTheScaleAndChangeIt() {
		AppDriver app = new AppDriver().open(SAMPLE);
		MainActivity.MyView view = app.activity.myView;
		app.choose(R.id.scalingMenuItem);
		SeekBar horizontal = dialog().findViewById(R.id.sbHorizontal);
		SeekBar vertical = dialog().findViewById(R.id.sbVertical);
		// Progress is horizontalUnit times 18.75, rounded; one step adds 1/18.75, about 0.053, and
		// progress 30 gives 30 / 18.75 = 1.6.
		assertEquals(Math.round(view.horizontalUnit * 18.75f), horizontal.getProgress());
		horizontal.setProgress(horizontal.getProgress() + 1);
		assertEquals(4.05, view.horizontalUnit, 0.01);
		horizontal.setProgress(30);
		assertEquals(1.6, view.horizontalUnit, 0.001);
		// Width is 3612 samples times the unit, rounded up, plus 50: 3612 × 1.6 = 5779.2, so 5780
		// + 50 = 5830.
		assertEquals((int) Math.ceil(3612 * view.horizontalUnit) + 50, view.getLayoutParams().width);
		vertical.setProgress(30);
		assertEquals(3, view.verticalScale, 0);
	}

	@Test
	public void pinchSpreadScalesHorizontally() {
		MainActivity.MyView view = new AppDriver().open(SAMPLE).activity.myView;
		float unit = view.horizontalUnit;
		long down = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] pointers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		pointers[1].id = 1;
		for (int step = 0; step <= 10; step++) {
			// The first event puts one finger down, the second adds pointer index 1, and the rest
			// move both.
			int action = step == 0 ? MotionEvent.ACTION_DOWN
					: step == 1 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
			// The fingers start 20 pixels apart and each step moves each one 10 outward, ending
			// 220 apart, so the gesture is a spread.
			coords[0].x = 150 - step * 10;
			coords[1].x = 170 + step * 10;
			coords[0].y = coords[1].y = 100;
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, action, step == 0 ? 1 : 2,
					pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		assertTrue(view.horizontalUnit > unit);
		assertEquals((int) Math.ceil(3612 * view.horizontalUnit + 50), view.getLayoutParams().width);
	}

	@Test
	public void copyPutsTheRangeOnTheClipboard() {
		AppDriver app = new AppDriver().open(SAMPLE);
		MainActivity.MyView view = app.activity.myView;
		app.choose(R.id.copyPasteMenuItem);
		copyRange("5", "10");
		// Positions are 1-based and inclusive: 5 to 10 is substring(4, 10), six bases.
		assertEquals(view.dnaSequence.substring(4, 10), clipboard(app.activity));
		assertEquals("Sequence copied.", ShadowToast.getTextOfLatestToast());

		app.choose(R.id.copyPasteMenuItem);
		// A non-number in either field gives an alert instead of a copy.
		copyRange("five", "10");
		assertEquals("Invalid number.", alertMessage());
	}

	@Test
	public void copyInProteinViewTakesTheChosenFrameUpToItsEnd() {
		AppDriver app = new AppDriver().open(SAMPLE);
		MainActivity.MyView view = app.activity.myView;
		app.choose(R.id.proteinSeqMenuItem);
		app.choose(R.id.copyPasteMenuItem);
		dialog().findViewById(R.id.csRbFrame2).performClick();
		copyRange("90", "250");
		// Frame 2 of the sample is shorter than 250 letters, so the copy runs from position 90 to
		// its end.
		assertEquals(view.mainProtSequenceF2.substring(89), clipboard(app.activity));
	}

	@Test
	public void jumpScrollsTheBaseToTheLeftEdge() {
		AppDriver app = new AppDriver().open(SAMPLE);
		MainActivity.MyView view = app.activity.myView;
		app.choose(R.id.jumpMenuItem);
		setText(dialog(), R.id.etToPosition, "100");
		dialog().findViewById(R.id.btnJumpToOk).performClick();
		// Base 100 is index 99, and the scroll lands on the peak at index 97, two bases to its
		// left.
		assertEquals(Math.round(view.peakLocations[97] * view.horizontalUnit), app.activity.horizontalScrollView.getScrollX());

		app.choose(R.id.jumpMenuItem);
		// With the position field left empty, OK gives the same invalid-number alert.
		dialog().findViewById(R.id.btnJumpToOk).performClick();
		assertEquals("Invalid number.", alertMessage());
	}

	@Test
	public void searchStepsThroughEveryMatch() {
		AppDriver app = new AppDriver().open(SAMPLE);
		MainActivity.MyView view = app.activity.myView;
		app.choose(R.id.searchMenuItem);
		Dialog search = dialog();
		// Lowercase input still matches, as the match found at 40 shows.
		setText(search, R.id.etSegment, "gattaca");
		search.findViewById(R.id.btnFind).performClick();
		assertTrue(view.isSearchingSegment);
		// Match positions are a 0-based start and an inclusive end: seven letters from 40 end at
		// 46, and the scroll target, index 38, is two bases before the start.
		assertEquals(40, view.searchMatchStartPosition);
		assertEquals(46, view.searchMatchEndPosition);
		assertEquals(Math.round(view.peakLocations[38] * view.horizontalUnit), app.activity.horizontalScrollView.getScrollX());
		// Each further Find steps to the next match, here at 150; Backward then steps back to 40.
		search.findViewById(R.id.btnFind).performClick();
		assertEquals(150, view.searchMatchStartPosition);
		search.findViewById(R.id.radioBackward).performClick();
		search.findViewById(R.id.btnFind).performClick();
		assertEquals(40, view.searchMatchStartPosition);

		setText(search, R.id.etSegment, "CCCCCCCC");
		search.findViewById(R.id.btnFind).performClick();
		// A segment with no match gives an alert.
		assertEquals("No matched string found!", alertMessage());
	}

	@Test
	public void searchInProteinViewUsesTheChosenFrame() {
		AppDriver app = new AppDriver().open(SAMPLE);
		MainActivity.MyView view = app.activity.myView;
		app.choose(R.id.proteinSeqMenuItem);
		app.choose(R.id.searchMenuItem);
		Dialog search = dialog();
		search.findViewById(R.id.ssRbFrame3).performClick();
		String segment = view.mainProtSequenceF3.substring(30, 36);
		setText(search, R.id.etSegment, segment);
		search.findViewById(R.id.btnFind).performClick();
		// Frame 3 sets search type 3, and the match is the segment's first place in that frame,
		// which is before 30 if it also occurs earlier.
		assertEquals(3, view.searchSeqType);
		assertEquals(view.mainProtSequenceF3.indexOf(segment), view.searchMatchStartPosition);
	}

	@Test
	public void aboutLoadsThePageKeepsLinksAndStepsBack() {
		AppDriver app = new AppDriver();
		app.choose(R.id.aboutMenuItem);
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup();
		WebView web = about.get().findViewById(R.id.Abtus);
		assertEquals(ABOUT_PAGE, shadowOf(web).getLastLoadedUrl());
		// True means the client loads the link in this same WebView, as the last loaded URL shows.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://info.example/next.htm"));
		assertEquals("https://info.example/next.htm", shadowOf(web).getLastLoadedUrl());
		// The pages the engine has shown, as its history holds them.
		shadowOf(web).pushEntryToHistory(ABOUT_PAGE);
		shadowOf(web).pushEntryToHistory("https://info.example/next.htm");
		// With two pages in the history the first back press goes back a page and leaves the
		// activity running; the second one finishes it.
		about.get().onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(about.get().isFinishing());
		about.get().onBackPressed();
		assertTrue(about.get().isFinishing());
	}

	@Test
	public void menuItemsNeedAFileFirst() {
		AppDriver app = new AppDriver();
		// All the menu items except about.
		for (int id : new int[] {R.id.complementSeqMenuItem, R.id.scalingMenuItem, R.id.proteinSeqMenuItem,
				R.id.copyPasteMenuItem, R.id.jumpMenuItem, R.id.searchMenuItem, R.id.exportFastaMenuItem}) {
			// Cleared each time so that an alert left by the previous item cannot make the check
			// pass.
			ShadowAlertDialog.reset();
			app.choose(id);
			assertEquals("Please open a file first.", alertMessage());
		}
	}
}
