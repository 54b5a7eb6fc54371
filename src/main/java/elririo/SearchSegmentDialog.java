/*
 * Finds every occurrence of a typed segment in one of the sequences held by the shared view and
 * steps through them one press at a time. onCreate picks one of two layouts depending on whether
 * protein frames are shown, anchors and sizes the window, and wires the Find and Close buttons.
 * The Find handler rebuilds the KMP matcher only on the first search or when the pattern (or, in
 * protein mode, the chosen frame) changes. Later presses move currentMatch through the cached
 * match list, scroll the HorizontalScrollView to that match and hand its range to the view. Close
 * and Back both clear the view's isSearchingSegment flag.
 */
package elririo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import bii.seqdatreader.R;

import java.util.ArrayList;

public class SearchSegmentDialog extends Dialog {
	
	public Context mainWindow;
	public RadioButton ssRbFrame1;
	public RadioButton ssRbFrame2;
	public RadioButton ssRbFrame3;
	public RadioButton ssRbDNASeq;
	public Button btnFind;
	public Button btnClose;
	public EditText etSegment;
	public RadioButton radioForward;
	public RadioButton radioBackward;
	public AlertDialog.Builder dlgAlert;
	public HorizontalScrollView hsv;
	public MainActivity.MyView myView; 
	
	public boolean showProteinSequence;
	public boolean showReverseComplement;
	public int screenWidth, screenHeight;
	public int dialogWidth, dialogHeight;
	
	/**
	 * Matcher from the last new search; its pattern is compared with the upper-cased input to
	 * detect a changed segment.
	 */
	public KMP kmp;
	/**
	 * True until a search has run, and set again whenever the pattern or frame changes, forcing
	 * the match list to be rebuilt.
	 */
	public boolean firstFind;
	/**
	 * Start indices of all matches in the searched sequence, reused across presses until the next
	 * rebuild.
	 */
	public ArrayList<Integer> matchPointArr;
	/**
	 * Starts at -1 for forward or at size() for backward, so the first step lands on the first or
	 * last match.
	 */
	public int currentMatch;
	//1 for frame 1, 2 for frame 2, 3 for frame 3, 4 for the DNA sequence
	//0 for a search in the nucleotide view
	public int searchSeqType;
	
	/**
	 * Only stores references and resets search state; the widgets do not exist until onCreate
	 * inflates the layout.
	 */
	public SearchSegmentDialog(Context context, MainActivity.MyView myView, HorizontalScrollView hsv,
			boolean showProteinSequence, boolean showReverseComplement) {
		super(context);
		try{
			mainWindow = context;
			dlgAlert = new AlertDialog.Builder(mainWindow);
			firstFind = true;
			this.myView = myView;
			this.hsv = hsv;
			matchPointArr = new ArrayList<Integer>();
			currentMatch = -1;
			this.showProteinSequence = showProteinSequence;
			this.showReverseComplement = showReverseComplement;
			searchSeqType = 0;
		}
		catch(Exception e){
			dlgAlert = new AlertDialog.Builder(mainWindow);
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
		if(!showProteinSequence)
        {
			setContentView(R.layout.search_dialog);
        }
		else
		{
			//Hide the title bar
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.search_proteins_dlg);
			ssRbFrame1 = (RadioButton) findViewById(R.id.ssRbFrame1);
			ssRbFrame2 = (RadioButton) findViewById(R.id.ssRbFrame2);
			ssRbFrame3 = (RadioButton) findViewById(R.id.ssRbFrame3);
			ssRbDNASeq = (RadioButton) findViewById(R.id.ssRbDNASeq);
			// A frame is always preselected, so searchSequenceType returns 1 to 4 in protein mode.
			ssRbFrame1.setChecked(true);
			if(showReverseComplement)
			{
				ssRbFrame1.setText("3'5' Frame 1");
				ssRbFrame2.setText("3'5' Frame 2");
				ssRbFrame3.setText("3'5' Frame 3");
			}
		}
		setTitle("Search for a segment");
		
		btnFind = (Button)findViewById(R.id.btnFind);
		btnClose = (Button)findViewById(R.id.btnClose);
		etSegment = (EditText)findViewById(R.id.etSegment);
		radioForward = (RadioButton) findViewById(R.id.radioForwad);
		radioBackward = (RadioButton) findViewById(R.id.radioBackward);
		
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
        // Pins the dialog to the bottom-right corner with zero offset so it covers as little of
        // the trace as possible.
        wmlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        wmlp.x = 0;   //x position
        wmlp.y = 0;   //y position
		// Fixed dp sizes become pixels for the current density; for example, 335 dp at density 2.0
		// gives 670 px.
		int dialogW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				335, mainWindow.getResources().getDisplayMetrics());
		int dialogH;
		if(!showProteinSequence)
			dialogH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
					230, mainWindow.getResources().getDisplayMetrics());
		else
			dialogH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
					220, mainWindow.getResources().getDisplayMetrics());
		getWindow().setLayout(dialogW,dialogH);
		// Outside touches do not close it. The Close button and the Back key both clear
		// isSearchingSegment.
		this.setCanceledOnTouchOutside(false);
		this.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog){
				myView.isSearchingSegment = false;
			}
		});
		dlgAlert = new AlertDialog.Builder(mainWindow);
		
		btnClose.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v){
				try{
				myView.isSearchingSegment = false;
				dismiss();
				}
				catch(Exception e){
		    		dlgAlert.setMessage(e.getMessage());
		    		dlgAlert.setTitle("Error");
		    		dlgAlert.setPositiveButton("OK", null);
		    		dlgAlert.setCancelable(true);
		    		dlgAlert.create().show();
				}
			}
		});
		btnFind.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v){
				try{
				String fullSequence = new String("");
				// An empty field makes the press do nothing.
				if(!etSegment.getText().toString().equals(""))
				{
					if(showProteinSequence)
					{
						if(kmp != null)
						{
							// In protein mode a change of the selected frame also forces a new
							// search, because the match list belongs to one sequence.
							if(!etSegment.getText().toString().toUpperCase().equals(kmp.pattern) ||
									searchSequenceType() != searchSeqType)
								firstFind = true;
						}
					}
					else
					{
						if(kmp != null)
						{
							if(!etSegment.getText().toString().toUpperCase().equals(kmp.pattern))
								firstFind = true;
						}
					}
					if(firstFind)
					{
						//if we are showing reverse complement sequence
						if(myView.showComplementSequence)
						{
							if(showProteinSequence)
							{
								if(ssRbFrame1.isChecked())
								{
									fullSequence = myView.reComProtSequenceF1;
								}
								else if(ssRbFrame2.isChecked())
								{
									fullSequence = myView.reComProtSequenceF2;
								}
								else if(ssRbFrame3.isChecked())
								{
									fullSequence = myView.reComProtSequenceF3;
								}
								else if(ssRbDNASeq.isChecked())
								{
									fullSequence = myView.reverseComplement;	
								}
							}
							else
							{
								fullSequence = myView.reverseComplement;
							}
						}
						else
						{
							if(showProteinSequence)
							{
								if(ssRbFrame1.isChecked())
								{
									fullSequence = myView.mainProtSequenceF1;
								}
								else if(ssRbFrame2.isChecked())
								{
									fullSequence = myView.mainProtSequenceF2;
								}
								else if(ssRbFrame3.isChecked())
								{
									fullSequence = myView.mainProtSequenceF3;
								}
								else if(ssRbDNASeq.isChecked())
								{
									fullSequence = myView.dnaSequence;
								}
							}
							else
							{
								fullSequence = myView.dnaSequence;
							}
						}
						// Both texts are upper-cased, so matching ignores case.
						kmp = new KMP(fullSequence.toUpperCase(), etSegment.getText().toString().toUpperCase());
						matchPointArr = kmp.findAllMatches();
						if(radioForward.isChecked())
							currentMatch = -1;
						// Example: with 3 matches, backward sets currentMatch to 3 and the step
						// below moves it to 2, the last match.
						if(radioBackward.isChecked())
							currentMatch = matchPointArr.size();
						firstFind = false;
						// Hides the keyboard so it does not cover the scrolled-to match.
						InputMethodManager imm = (InputMethodManager) mainWindow.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etSegment.getWindowToken(), 0);
					}
					// With no matches neither step below brings currentMatch into range, so
					// nothing scrolls.
					if(matchPointArr.size() == 0)
					{
						dlgAlert.setMessage("No matched string found!");
						dlgAlert.setTitle("Message");
						dlgAlert.setPositiveButton("OK", null);
						dlgAlert.setCancelable(true);
						dlgAlert.create().show();
					}
					//Scroll horizontally to the place where matched segment is
					int scrollToX = 0;
					// Steps stop at the ends with no wraparound; at the last of 3 matches a
					// forward press stays on index 2 and shows it again.
					if(radioForward.isChecked())
					{
						if(currentMatch < matchPointArr.size() - 1)
							currentMatch++;
					}
					else if(radioBackward.isChecked())
					{
						if(currentMatch > 0)
							currentMatch--;
					}
					if(currentMatch >= 0 && currentMatch < matchPointArr.size())
					{
						// The match start index is clamped to between 2 and the peak count, so r -
						// 2 is always a valid peak index below.
						int r = matchPointArr.get(currentMatch);
						//Peak locations are read at r - 2, so keep r at least 2
						if(r < 2)
							r = 2;
						//Also, if "r" is beyond last peak line then set it with overall number of peaks
						if(r >= myView.peakLocations.length)
							r = myView.peakLocations.length;
						if(showProteinSequence)
						{
							if(ssRbFrame1.isChecked())
							{
								// Each residue spans three nucleotide columns of horizontalUnit2;
								// frames 2 and 3 shift left by one and two columns. Example:
								// leftMargin 40, horizontalUnit2 12, r 10 in frame 2 gives 40 +
								// 360 - 12 - 10 = 378.
								scrollToX = Math.round(myView.leftMargin +
										r * 3 * myView.horizontalUnit2 - myView.leftMargin / 4);
								searchSeqType = 1;
							}
							else if(ssRbFrame2.isChecked())
							{
								scrollToX = Math.round(myView.leftMargin +
										r * 3 * myView.horizontalUnit2 - myView.horizontalUnit2 - myView.leftMargin / 4);
								searchSeqType = 2;
							}
							else if(ssRbFrame3.isChecked())
							{
								scrollToX = Math.round(myView.leftMargin +
										r * 3 * myView.horizontalUnit2 - myView.horizontalUnit2 * 2 - myView.leftMargin / 4);
								searchSeqType = 3;
							}
							else if(ssRbDNASeq.isChecked())
							{
								scrollToX = Math.round(myView.leftMargin +
										r * myView.horizontalUnit2 - myView.leftMargin / 4);
								searchSeqType = 4;
							}
						}
						else
						{
							searchSeqType = 0;
							if(!myView.showComplementSequence)
							{
								// The nucleotide view scrolls by the trace position of the peak,
								// taken from the reversed peak array when the complement is shown.
								scrollToX = Math.round(myView.peakLocations[r - 2] * myView.horizontalUnit);
							}
							else
							{
								scrollToX = Math.round(myView.reversePeakLocations[r - 2] * myView.horizontalUnit);
							}
						}
						// The end index is inclusive: a match at 5 of a three-letter pattern
						// covers 5 to 7; invalidate then redraws the highlight.
						myView.isSearchingSegment = true;
						myView.setSearchMatchPosition(matchPointArr.get(currentMatch), matchPointArr.get(currentMatch) 
								+ kmp.pattern.length() - 1, searchSeqType);
						hsv.scrollTo(scrollToX, 0);
						myView.invalidate();
					}
				}
				}
				catch(Exception e){
		    		dlgAlert.setMessage(e.getMessage());
		    		dlgAlert.setTitle("Error");
		    		dlgAlert.setPositiveButton("OK", null);
		    		dlgAlert.setCancelable(true);
		    		dlgAlert.create().show();
				}
			}
		});
		}
		catch(Exception e){
    		dlgAlert.setMessage(e.getMessage());
    		dlgAlert.setTitle("Error");
    		dlgAlert.setPositiveButton("OK", null);
    		dlgAlert.setCancelable(true);
    		dlgAlert.create().show();
		}
	}
	
	/**
	 * Maps the checked radio button to the same 1-4 codes stored in searchSeqType, or 0 if none is
	 * checked. It is called only from the Find handler in protein mode, where the radio fields
	 * have been looked up.
	 */
	public int searchSequenceType()
	{
		try{
			if(ssRbFrame1.isChecked())
			{
				return 1;
			}
			else if(ssRbFrame2.isChecked())
			{
				return 2;
			}
			else if(ssRbFrame3.isChecked())
			{
				return 3;
			}
			else if(ssRbDNASeq.isChecked())
			{
				return 4;
			}
		}
		catch(Exception e){
    		dlgAlert.setMessage(e.getMessage());
    		dlgAlert.setTitle("Error");
    		dlgAlert.setPositiveButton("OK", null);
    		dlgAlert.setCancelable(true);
    		dlgAlert.create().show();
		}
		return 0;
	}
}
