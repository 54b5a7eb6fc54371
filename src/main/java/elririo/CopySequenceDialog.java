/*
 * Shows a small dialog, pinned to the bottom-left of the screen, where the user enters a from and
 * a to position for copying a sequence. The constructor only stores the flags. onCreate picks
 * either a plain layout or one with reading-frame radio buttons, sizes the window and wires the
 * two buttons. A caller registers an OnMyDialogResult through setDialogResult before the user
 * presses OK. OK then hands the raw field text, plus a frame index in protein mode, to that
 * listener and closes the dialog, while exceptions are reported in an alert built from dlgAlert.
 */
package elririo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import bii.seqdatreader.R;

@SuppressLint("NewApi")
public class CopySequenceDialog extends Dialog {
	/**
	 * Receiver of the entered range; when it is null, OK just closes the dialog.
	 */
	public OnMyDialogResult mDialogResult;
	public Button btnCancel, btnOk;
	public EditText etFromPosition, etToPosition;
	public Context mainWindow;
	public AlertDialog.Builder dlgAlert;
	public int dialogWidth, dialogHeight;
	/**
	 * Choice sent with the protein-mode result: 0, 1 and 2 are the three frames, 3 is the DNA
	 * sequence.
	 */
	public int seqSelection;
	public RadioButton csRbFrame1, csRbFrame2,csRbDNASeq , csRbFrame3;
	/**
	 * Chooses the layout with radio buttons and the three-argument result call.
	 */
	public boolean showProteinSequence;
	/**
	 * Only relabels the frame buttons as 3'5' frames; the returned index keeps the same 0 to 2
	 * meaning.
	 */
	public boolean showReverseComplement;
	public int screenWidth, screenHeight;

	public CopySequenceDialog(Context context, boolean proteinSequenceOption, boolean showRC) {
		super(context);
		try {
			mainWindow = context;
			showProteinSequence = proteinSequenceOption;
			showReverseComplement = showRC;
			seqSelection = 0;
			dlgAlert = new AlertDialog.Builder(mainWindow);
		} catch (Exception ex) {
			dlgAlert = new AlertDialog.Builder(mainWindow);
			dlgAlert.setMessage(ex.getMessage());
			dlgAlert.setTitle("Error");
			dlgAlert.setPositiveButton("OK", null);
			dlgAlert.setCancelable(true);
			dlgAlert.create().show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The radio buttons exist only in the protein layout, so they are looked up only in
			// that branch; Frame 1 starts checked, so a fresh dialog reports frame 0 unless the
			// user changes it.
			if (!showProteinSequence) {
				setContentView(R.layout.copy_paste_dialog);
			} else {
				setContentView(R.layout.copy_paste_proteins_dlg);
				csRbFrame1 = (RadioButton) findViewById(R.id.csRbFrame1);
				csRbFrame2 = (RadioButton) findViewById(R.id.csRbFrame2);
				csRbFrame3 = (RadioButton) findViewById(R.id.csRbFrame3);
				csRbDNASeq = (RadioButton) findViewById(R.id.csRbDNASeq);
				csRbFrame1.setChecked(true);
				if (showReverseComplement) {
					csRbFrame1.setText("3'5' Frame 1");
					csRbFrame2.setText("3'5' Frame 2");
					csRbFrame3.setText("3'5' Frame 3");
				}
			}
			setTitle("Copy sequence");
			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnOk = (Button) findViewById(R.id.btnOk);
			etFromPosition = (EditText) findViewById(R.id.etFromPosition);
			etToPosition = (EditText) findViewById(R.id.etToPosition);
			WindowManager.LayoutParams wl = getWindow().getAttributes();
			WindowManager wm = (WindowManager) mainWindow
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
			if (screenWidth > screenHeight) { // landscape mode - swap values
				int saveScreenWidth = screenWidth;
				screenWidth = screenHeight;
				screenHeight = saveScreenWidth;
			}
			// Edits the window's own attribute object in place, anchoring the dialog to the
			// bottom-left corner with no offset.
			wl.gravity = Gravity.BOTTOM | Gravity.LEFT;
			wl.x = 0;
			wl.y = 0;
			// Converts density-independent units to pixels: on a screen with density 2.0, 330
			// becomes 660 px wide.
			int dialogWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 330, mainWindow.getResources()
							.getDisplayMetrics());
			int dialogHeight;
			// The protein layout needs room for the radio buttons, so it gets 280 units of height
			// instead of 220.
			if (!showProteinSequence) {
				dialogHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 220, mainWindow
								.getResources().getDisplayMetrics());
			} else {
				dialogHeight = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 280, mainWindow
								.getResources().getDisplayMetrics());
			}
			getWindow().setLayout(dialogWidth, dialogHeight);

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						CopySequenceDialog.this.dismiss();
					} catch (Exception ex) {
						dlgAlert.setMessage(ex.getMessage());
						dlgAlert.setTitle("Error");
						dlgAlert.setPositiveButton("OK", null);
						dlgAlert.setCancelable(true);
						dlgAlert.create().show();
					}
				}
			});

			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The text is passed unparsed, so the listener must convert and check the
						// positions itself, including empty fields.
						if (mDialogResult != null) {
							if (!showProteinSequence) {
								mDialogResult.finish(etFromPosition.getText()
										.toString(), etToPosition.getText()
										.toString());
							} else {
								// The checks run in button order, and the first checked button
								// decides the index.
								if (csRbFrame1.isChecked())
									seqSelection = 0; // frame 1
								else if (csRbFrame2.isChecked())
									seqSelection = 1; // frame 2
								else if (csRbFrame3.isChecked())
									seqSelection = 2; // frame 3
								else if (csRbDNASeq.isChecked())// DNA
									seqSelection = 3; // DNA sequence

								mDialogResult.finish(
										etFromPosition.getText().toString(),
										etToPosition.getText().toString(),
										seqSelection);
							}
						}
						// Dismissal follows the callback, so it happens whether or not a listener
						// is set; an exception thrown by the listener skips it and shows the alert
						// instead.
						CopySequenceDialog.this.dismiss();
					} catch (Exception ex) {
						dlgAlert.setMessage(ex.getMessage());
						dlgAlert.setTitle("Error");
						dlgAlert.setPositiveButton("OK", null);
						dlgAlert.setCancelable(true);
						dlgAlert.create().show();
					}
				}
			});

		} catch (Exception ex) {
			dlgAlert.setMessage(ex.getMessage());
			dlgAlert.setTitle("Error");
			dlgAlert.setPositiveButton("OK", null);
			dlgAlert.setCancelable(true);
			dlgAlert.create().show();
		}
	}

	public void setDialogResult(OnMyDialogResult dialogResult) {
		mDialogResult = dialogResult;
	}

	/**
	 * There are two callbacks because the plain layout has no frame choice; the dialog calls only
	 * the one that matches its mode.
	 */
	public interface OnMyDialogResult {
		void finish(String fromPosition, String toPosition);

		void finish(String fromPosition, String toPosition, int frameNB);
	}
}
