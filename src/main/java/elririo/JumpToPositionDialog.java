/*
 * Shows a bottom-left dialog with one text field where the user types a position to jump to.
 * onCreate inflates the layout, sizes the window to 320 by 200 density-independent units and wires
 * Cancel and OK. OK passes the field's raw text to the OnMyDialogResult set through
 * setDialogResult and then closes the dialog. Errors during setup are shown in an alert whose
 * builder is created in the constructor.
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

import bii.seqdatreader.R;

@SuppressLint("NewApi")
public class JumpToPositionDialog extends Dialog {
	public OnMyDialogResult mDialogResult;
	public Button btnJumpToCancel, btnJumpToOk;
	public EditText etJumpTo;
	public Context mainWindow;
	public AlertDialog.Builder dlgAlert;
	public int screenWidth, screenHeight;

	public JumpToPositionDialog(Context context) {
		super(context);
		mainWindow = context;
		// Built here so the catch in onCreate can still show an error if setup fails partway
		// through.
		dlgAlert = new AlertDialog.Builder(mainWindow);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.jump_to_position);
			setTitle("Jump to");
			btnJumpToCancel = (Button) findViewById(R.id.btnJumpToCancel);
			btnJumpToOk = (Button) findViewById(R.id.btnJumpToOk);
			// The field is looked up by the id etToPosition inside the jump_to_position layout.
			etJumpTo = (EditText) findViewById(R.id.etToPosition);
			WindowManager.LayoutParams wl = getWindow()
					.getAttributes();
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
			// Anchors the dialog to the bottom-left corner with no offset by editing the window's
			// attribute object in place.
			wl.gravity = Gravity.BOTTOM | Gravity.LEFT;
			wl.x = 0;
			wl.y = 0;
			int dialogWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 320, mainWindow.getResources()
							.getDisplayMetrics());
			int dialogHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 200, mainWindow.getResources()
							.getDisplayMetrics());
			getWindow().setLayout(dialogWidth, dialogHeight);
			btnJumpToCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpToPositionDialog.this.dismiss();
				}
			});

			btnJumpToOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener, OK behaves like Cancel; the text is handed over
					// unparsed, so conversion and range checks belong to the listener.
					if (mDialogResult != null) {
						mDialogResult.finish(etJumpTo.getText().toString());
					}
					JumpToPositionDialog.this.dismiss();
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

	public interface OnMyDialogResult {
		void finish(String position);
	}
}
