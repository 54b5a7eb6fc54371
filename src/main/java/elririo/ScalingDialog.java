/*
 * Shows a title-less strip of two sliders that rescale a chromatogram view live. onCreate copies
 * the view's current horizontalUnit and verticalScale into the sliders. Each later slider change
 * writes a new value straight back into the shared MyView and redraws it, so no OK step is needed.
 * The horizontal slider also resizes the view's layout width to fit all trace points.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;

import bii.seqdatreader.R;

public class ScalingDialog extends Dialog {
	public OnMyDialogResult mDialogResult;
	public Button btnScalingDefault, btnScalingOk;
	public SeekBar sbHorizontal, sbVertical;
	public Context mainWindow;
	public AlertDialog.Builder dlgAlert;
	public int dialogWidth, dialogHeight;
	/**
	 * The view whose scale fields both sliders read and write; it must be set before onCreate
	 * runs.
	 */
	public MainActivity.MyView myView;

	public ScalingDialog(Context context, MainActivity.MyView myV) {
		super(context);
		try {
			mainWindow = context;
			myView = myV;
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

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The no-title feature has to be requested before setContentView, which is why it
			// comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.chromatogram_scaling);
			sbHorizontal = (SeekBar) findViewById(R.id.sbHorizontal);
			sbVertical = (SeekBar) findViewById(R.id.sbVertical);
			// set seekbars / sliders to values of current myView instance
			sbHorizontal.setProgress(Math.round(myView.horizontalUnit*18.75f));
			// Vertical slider position is the scale times 10, so a scale of 3 shows as 30.
			sbVertical.setProgress(Math.round(myView.verticalScale*10));
			
			WindowManager.LayoutParams wl = getWindow().getAttributes();
			int screenWidth, screenHeight;
			WindowManager wm = (WindowManager) mainWindow
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screenWidth = size.x;
			screenHeight = size.y;
			wl.gravity = Gravity.BOTTOM | Gravity.LEFT;
			wl.x = 0;
			wl.y = 0;
			int dialogWidth = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 320, mainWindow.getResources()
							.getDisplayMetrics());
			int dialogHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 70, mainWindow.getResources()
							.getDisplayMetrics());
			getWindow().setLayout(dialogWidth, dialogHeight);
			
			sbHorizontal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
					// Positions under 10 are raised to 10, which keeps the unit at about 0.53 or
					// more, so the view is never squeezed to nothing.
					if(progress < 10) progress = 10;
					myView.horizontalUnit = (float) (progress / 18.75);
					ViewGroup.LayoutParams lp = myView.getLayoutParams();
					// Width grows with the number of A trace samples plus a 50 px margin: 1000
					// samples at a unit of 4.0 give 4050 px.
					lp.width = (int) Math.ceil(myView.tracesOfA.length * myView.horizontalUnit) + 50;
					myView.setLayoutParams(lp);
					myView.invalidate();
				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) { }
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) { }				
			});
			
			sbVertical.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
					if(progress < 10) progress = 10;
					// The scale is rounded to a whole number: progress 25 gives 2.5, which rounds
					// to 3, and the floor of 10 keeps the scale at 1 or more.
					myView.verticalScale = Math.round(progress / 10f);
					myView.invalidate();
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) { }
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) { }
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
		void finish(int horizontalUnit, int verticalUnit);
	}
}
