/*
 * Builds and shows a save dialog that stacks a label with the current folder, a file-name field
 * and a list of sub-folders. chooseFile_or_Dir sets the start folder and the widgets, then calls
 * updateDirectory, which refills the shared subDirs list that the adapter shows. A tap on the list
 * changes currentDir and calls updateDirectory again. OK hands currentDir, a slash and the typed
 * name to the listener. Default_File_Name must be set before chooseFile_or_Dir, since it is copied
 * into the field only there, and any exception while building the dialog is shown in an error
 * dialog instead.
 */
package elririo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Save dialog that starts in the external storage folder and lists its sub-folders. Tapping one
 * enters it and ".." goes up. OK passes the current folder joined with the typed file name to the
 * listener.
 */
public class SimpleFileDialog {
	public String Default_File_Name;
	public Context mainWindow;
	public AlertDialog.Builder dlgAlert;
	public SimpleFileDialogListener mListener;
	/**
	 * Absolute path of the folder being browsed; the list taps and the OK button both read it, so
	 * it always holds the last folder entered.
	 */
	public String currentDir;
	/**
	 * The adapter shows this very list, so updateDirectory edits it in place; putting a new list
	 * here would leave the adapter showing the old one.
	 */
	public ArrayList<String> subDirs;
	public ArrayAdapter<String> listAdapter;
	public TextView tvCurrentDir;
	public EditText etFileName;

	// Only the "FileSave" type is asked for, so the type does not change the dialog.
	public SimpleFileDialog(Context context, String selectType, SimpleFileDialogListener listener) {
		mainWindow = context;
		mListener = listener;
		Default_File_Name = "";
		// Made once here and reused by the catch block of chooseFile_or_Dir.
		dlgAlert = new AlertDialog.Builder(mainWindow);
	}

	public void chooseFile_or_Dir() {
		try {
			currentDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			subDirs = new ArrayList<String>();
			LinearLayout layout = new LinearLayout(mainWindow);
			layout.setOrientation(LinearLayout.VERTICAL);
			tvCurrentDir = new TextView(mainWindow);
			etFileName = new EditText(mainWindow);
			etFileName.setText(Default_File_Name);
			ListView lvDirs = new ListView(mainWindow);
			listAdapter = new ArrayAdapter<String>(mainWindow, android.R.layout.simple_list_item_1, subDirs);
			lvDirs.setAdapter(listAdapter);
			layout.addView(tvCurrentDir);
			layout.addView(etFileName);
			layout.addView(lvDirs);
			// Needs subDirs, listAdapter and tvCurrentDir built above, or it would throw before
			// the dialog is shown.
			updateDirectory();

			lvDirs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The position indexes subDirs directly because it is the adapter's list; ".."
					// turns /a/b into /a.
					if (subDirs.get(position).equals(".."))
						currentDir = new File(currentDir).getParent();
					else
						currentDir = new File(currentDir, subDirs.get(position)).getPath();
					updateDirectory();
				}
			});

			AlertDialog.Builder dlgSave = new AlertDialog.Builder(mainWindow);
			dlgSave.setTitle("Save as");
			dlgSave.setView(layout);
			dlgSave.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The name is joined with a literal slash, so an empty name gives the folder
					// path followed by "/".
					mListener.onChosenDir(currentDir + "/" + etFileName.getText().toString());
				}
			});
			dlgSave.setNegativeButton("Cancel", null);
			dlgSave.create().show();
		} catch (Exception ex) {
			dlgAlert.setMessage(ex.getMessage());
			dlgAlert.setTitle("Error");
			dlgAlert.setPositiveButton("OK", null);
			dlgAlert.setCancelable(true);
			dlgAlert.create().show();
		}
	}

	// Lists the sub-folders of currentDir by name, after ".." where there is a parent.
	public void updateDirectory() {
		subDirs.clear();
		// listFiles gives null when the path is not a readable folder, so the list then holds at
		// most "..".
		File[] files = new File(currentDir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory())
					subDirs.add(file.getName());
			}
		}
		// Sorting before ".." is inserted keeps ".." first; only a root has no parent and so no
		// "..".
		Collections.sort(subDirs);
		if (new File(currentDir).getParent() != null)
			subDirs.add(0, "..");
		tvCurrentDir.setText(currentDir);
		listAdapter.notifyDataSetChanged();
	}

	public interface SimpleFileDialogListener {
		void onChosenDir(String chosenDir);
	}
}
