/*
 * Exports the sample as FASTA from the DNA, reverse-complement and protein views, saves it through
 * the save dialog and compares the written lines with those built by fasta. save reaches into the
 * dialog by child position and looks for the file under the external storage folder, where the
 * dialog starts.
 */
package elririo;

import static elririo.AppDriver.SAMPLE;
import static elririo.AppDriver.dialog;
import static elririo.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import bii.seqdatreader.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExportFastaTest {

	// The save dialog that the export opened: types the name, optionally enters a folder, presses OK.
	@SuppressWarnings("unchecked")
	static File save(String name, String folder) {
		AlertDialog saveDialog = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout layout = (LinearLayout) shadowOf(saveDialog).getView();
		// Child 0 is the folder label and child 2 the folder list, so these indexes follow the
		// dialog's layout order.
		EditText fileName = (EditText) layout.getChildAt(1);
		assertEquals("filename.fasta", fileName.getText().toString());
		fileName.setText(name);
		File dir = Environment.getExternalStorageDirectory();
		if (folder != null) {
			ListView folders = (ListView) layout.getChildAt(2);
			// The list holds ".." first, so the folder is found by its name and not by a fixed
			// position.
			int position = ((ArrayAdapter<String>) folders.getAdapter()).getPosition(folder);
			// Entering the folder refills the list and moves currentDir, so OK then saves inside
			// it.
			folders.performItemClick(null, position, position);
			dir = new File(dir, folder);
		}
		saveDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs any main-looper work the OK press queued before the file is read.
		idle();
		return new File(dir, name);
	}

	static List<String> fasta(String header, String sequence) {
		// A header line of ">" and the name, then the sequence in chunks of 60 with a shorter last
		// one: 130 letters give lines of 60, 60 and 10.
		List<String> lines = new ArrayList<String>(Arrays.asList(">" + header));
		for (int i = 0; i < sequence.length(); i += 60)
			lines.add(sequence.substring(i, Math.min(i + 60, sequence.length())));
		return lines;
	}

	@Test
	public void dnaViewExportsTheSequenceInLinesOfSixty() throws Exception {
		AppDriver app = new AppDriver().open(SAMPLE);
		app.choose(R.id.exportFastaMenuItem);
		File file = save("main.fasta", null);
		List<String> lines = Files.readAllLines(file.toPath());
		// The 300-base sample gives the header and five full lines of 60.
		assertEquals(6, lines.size());
		assertEquals(fasta("Main_DNA_Sequence", app.activity.myView.dnaSequence), lines);
	}

	@Test
	public void reverseComplementExportsUnderItsName() throws Exception {
		AppDriver app = new AppDriver().open(SAMPLE);
		app.choose(R.id.complementSeqMenuItem);
		app.choose(R.id.exportFastaMenuItem);
		File file = save("rc.fasta", null);
		assertEquals(fasta("Reverse_Complement_Sequence", app.activity.myView.reverseComplement), Files.readAllLines(file.toPath()));
	}

	@Test
	public void proteinViewExportsTheChosenFrame() throws Exception {
		AppDriver app = new AppDriver().open(SAMPLE);
		app.choose(R.id.proteinSeqMenuItem);
		app.choose(R.id.exportFastaMenuItem);
		// The frame choice dialog comes before the save dialog; picking frame 2 and OK leads on to
		// it.
		dialog().findViewById(R.id.rbFrame2).performClick();
		dialog().findViewById(R.id.sssBtnOK).performClick();
		File file = save("frame2.fasta", null);
		assertEquals(fasta("5-3-Frame2", app.activity.myView.mainProtSequenceF2), Files.readAllLines(file.toPath()));
	}

	@Test
	public void theSaveDialogWritesInsideTheFolderEntered() throws Exception {
		// The folder must exist before the export, since the dialog's list is read from the disk
		// when it opens.
		new File(Environment.getExternalStorageDirectory(), "traces").mkdirs();
		AppDriver app = new AppDriver().open(SAMPLE);
		app.choose(R.id.exportFastaMenuItem);
		File file = save("inside.fasta", "traces");
		assertEquals(">Main_DNA_Sequence", Files.readAllLines(file.toPath()).get(0));
	}
}
