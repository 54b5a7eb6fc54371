/*
 * Asks which of three reading frames to export and passes the choice back through a callback. The
 * constructor flag only decides whether the frames are labelled 5'3' or 3'5'. The caller registers
 * an OnMyDialogResult with setDialogResult before the user presses OK; OK reports frame 1, 2 or 3
 * and dismisses, while Cancel dismisses without calling back. The window sits in the bottom-left
 * corner at a fixed 320 by 270 dp.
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
import android.widget.RadioButton;

import bii.seqdatreader.R;

public class SelectSavedSequenceDialog extends Dialog {

	public Context mainWindow;
	public AlertDialog.Builder dlgAlert;
	public RadioButton rbFrame1;
	public RadioButton rbFrame2;
	public RadioButton rbFrame3;
	public Button sssBtnOk, sssBtnCancel;
	/**
	 * Null until setDialogResult is called; OK then just closes the dialog.
	 */
	public OnMyDialogResult mDialogResult; // the callback
	private int screenWidth, screenHeight;
	private boolean reverseComplement;
	
	public SelectSavedSequenceDialog(Context context, boolean reverseComplement) {
		super(context);
		try{
			mainWindow = context;
			dlgAlert = new AlertDialog.Builder(mainWindow);
			this.reverseComplement = reverseComplement;
		}
		catch(Exception e){
			dlgAlert = new AlertDialog.Builder(context);
    		dlgAlert.setMessage(e.getMessage());
    		dlgAlert.setTitle("Error");
    		dlgAlert.setPositiveButton("OK", null);
    		dlgAlert.setCancelable(true);
    		dlgAlert.create().show();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.select_saved_sequence_dlg);
			setTitle("Export to FASTA");
			rbFrame1 = (RadioButton) findViewById(R.id.rbFrame1);
			rbFrame2 = (RadioButton) findViewById(R.id.rbFrame2);
			rbFrame3 = (RadioButton) findViewById(R.id.rbFrame3);
			// Frame 1 is preselected, so the reported frame always falls between 1 and 3.
			rbFrame1.setChecked(true);
			sssBtnOk = (Button) findViewById(R.id.sssBtnOK);
			sssBtnCancel = (Button) findViewById(R.id.sssBtnCancel);
			if(!reverseComplement)
			{
				rbFrame1.setText("5'3' Frame 1");
				rbFrame2.setText("5'3' Frame 2");
				rbFrame3.setText("5'3' Frame 3");
			}
			else
			{
				rbFrame1.setText("3'5' Frame 1");
				rbFrame2.setText("3'5' Frame 2");
				rbFrame3.setText("3'5' Frame 3");
			}
			
			WindowManager.LayoutParams wmlp = getWindow().getAttributes();
	        //Find current screen width and height
			Display display = ((WindowManager)mainWindow.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
			Point sizeDisplay = new Point();
			display.getSize(sizeDisplay);
	        screenWidth = sizeDisplay.x;
	        screenHeight = sizeDisplay.y;
	        //Keep the width as the smaller dimension
	        if(screenWidth > screenHeight)
	        {
	        	int tmp = screenWidth;
	        	screenWidth = screenHeight;
	        	screenHeight = tmp;
	        }
	        // Pinned to the bottom-left corner with zero offset.
	        wmlp.gravity = Gravity.BOTTOM | Gravity.LEFT;
	        wmlp.x = 0;   //x position
	        wmlp.y = 0;   //y position
			// Fixed dp sizes are converted to pixels for the current screen density.
			int dialogW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
					320, mainWindow.getResources().getDisplayMetrics());
			int dialogH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
					270, mainWindow.getResources().getDisplayMetrics());
			getWindow().setLayout(dialogW,dialogH);
			
			sssBtnCancel.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View v){
					SelectSavedSequenceDialog.this.dismiss();
				}
			});
				
			sssBtnOk.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
				    if (mDialogResult != null) {
				        // Starts at 1 so a value is reported even if no button reads as checked.
				        int frame = 1;
				        if(rbFrame1.isChecked())
				        	frame = 1;
				        else if(rbFrame2.isChecked())
				        	frame = 2;
				        else if(rbFrame3.isChecked())
				        	frame = 3;
				        // The callback runs before dismiss, while the radio buttons still hold the
				        // user's choice.
				        mDialogResult.finish(frame);
				    }
				    SelectSavedSequenceDialog.this.dismiss();
				}
			});
		}catch(Exception e){
			dlgAlert.setMessage(e.getMessage());
    		dlgAlert.setTitle("Error");
    		dlgAlert.setPositiveButton("OK", null);
    		dlgAlert.setCancelable(true);
    		dlgAlert.create().show();
		}
	}

	public void setDialogResult(OnMyDialogResult dialogResult){
	    mDialogResult = dialogResult;
	}

	/**
	 * Implemented by the caller to receive the chosen frame number, 1 to 3.
	 */
	public interface OnMyDialogResult{
	    void finish(int frame);
	}
}
