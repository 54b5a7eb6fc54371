/*
 * Sequence trace viewer activity: the user picks a file through a chooser, ABIFFile parses it, and
 * readFile copies its sequences, trace arrays, peak locations and quality scores into MyView,
 * which draws either a scrolled chromatogram window or a three-frame translation inside a
 * HorizontalScrollView. Buttons and menu items read and flip MyView's public mode flags
 * (isReadingFile, showComplementSequence, showProteinSequence) and resize the view to match. A
 * Timer polls the scroll offset every 100 ms and redraws MyView when it changes, and MyView
 * handles pinch zoom itself. Every action checks isReadingFile first, so readFile must succeed
 * before navigation, copy, search or export do anything.
 */
package elririo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bii.seqdatreader.R;

import com.ipaulpro.afilechooser.utils.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that owns the chooser, the navigation buttons, the menu handlers and the two custom
 * views. Nearly every callback catches Exception and reports the message through the shared dlg
 * builder instead of letting it propagate.
 */
@SuppressLint({ "NewApi", "DrawAllocation" })
public class MainActivity extends Activity {
	
	// Set in onActivityResult just before readFile opens it through the ContentResolver.
	public Uri fileUri;
	// Parsed result of the last successful read; copySequence reads its DNA strings directly for
	// seqType 3.
	public ABIFFile abifFile;
	public Button btnFileChooser, btnFastScrollRight, btnFastScrollLeft,
					btnHomeRight, btnHomeLeft;
	public HorizontalScrollView horizontalScrollView;
	// Scroll offsets in pixels; the polling timer compares them to detect a scroll and avoid
	// redundant redraws.
	public int lastScrollPos = 0, tempScrollPos = 0;
	public MyView myView;
	
	public LinearLayout linearLayout;
	public AlertDialog.Builder dlgAlert;
	// Shared builder reused by all error paths; each use sets message, title and button again
	// because the builder keeps the values of its previous use.
	public AlertDialog.Builder dlg;
	// Request code that onActivityResult matches to recognise the chooser's result.
	private static final int REQUEST_CHOOSER = 1234;
	public Menu mainMenu;
	// Filled in onCreateOptionsMenu; readFile sets a title on complementSeqMenuItem, so the menu
	// must exist before a file is loaded.
	public MenuItem complementSeqMenuItem, aboutMenuItem;
	public String fileName = "";
	public TextView tvFileName;
	public int Temp = 0;
	
	// Stored in portrait order (width is the shorter side), whatever the current orientation.
	public int screenWidth, screenHeight;
	public LinearLayout benchmarkLinearLayout;
	
	// Save states:
	public String savedFilePath, savedFileName;
	
	// About view
	public Dialog aboutDialog;
	public ScrollView scrollAboutView;
	public AboutView aboutView;
	public LinearLayout aboutLL;
	
	public ScaleGestureDetector scaleDetector;
	// Polls the scroll position of the open file; one at a time, cancelled when the activity ends
	public Timer scrollTimer;
	
	
	// Inflates the layout, requests storage access if missing, records portrait screen size,
	// builds the about view and wires every button listener; the listeners read myView state only
	// when clicked, so they may be attached before that state is filled in.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			setContentView(R.layout.activity_main);
			
			// Only when the read permission is missing are all three permissions requested
			// together with request code 1; the answer arrives in onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(this,
	                Manifest.permission.READ_EXTERNAL_STORAGE)
	                != PackageManager.PERMISSION_GRANTED) {

	            Log.i("permission", "permission not granted");
	            ActivityCompat.requestPermissions(this,
	                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET},
	                    1);
	        } else {
	            Log.i("permission", "permission granted");
	        }
			
			Display display = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
            
            // Ensure the main orientation is to be portrait
            if (screenWidth > screenHeight){
            	int tempDimen = screenWidth;
            	screenWidth = screenHeight;
            	screenHeight = tempDimen;
            }
			
			// The layout must provide these ids with these view types; a wrong type raises
			// ClassCastException, which lands in the outer catch.
			btnFileChooser = (Button)findViewById(R.id.btnFileChooser);
			btnFastScrollLeft = (Button)findViewById(R.id.btnFastScrollLeft);
			btnFastScrollRight = (Button)findViewById(R.id.btnFastScrollRight);
			btnHomeLeft = (Button)findViewById(R.id.btnHomeLeft);
			btnHomeRight = (Button)findViewById(R.id.btnHomeRight);
			tvFileName = (TextView)findViewById(R.id.tvFileName);
			horizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
			Log.i("INFO", "Size of HorizontalScrollView: " + horizontalScrollView.getMeasuredWidth() + "  " + horizontalScrollView.getMeasuredHeight());
			myView = (MyView)findViewById(R.id.myView);
			benchmarkLinearLayout = (LinearLayout)findViewById(R.id.benchmarkLinearLayout);
			
			// initialization of states
			myView.isReadingFile = false;
			myView.showComplementSequence = false;
			myView.showProteinSequence = false;
	
		 	// About View
            scrollAboutView = new ScrollView(MainActivity.this);
            aboutLL = new LinearLayout(MainActivity.this);
            scrollAboutView.addView(aboutLL);
            aboutView = new AboutView(MainActivity.this);
            aboutLL.addView(aboutView);
            
            // addView gave AboutView default LinearLayout params, so getLayoutParams is non-null
            // here and its height can be set to the portrait screen height.
            ViewGroup.LayoutParams tempLayoutParams = aboutView.getLayoutParams();
            tempLayoutParams.height = screenHeight;
            aboutView.setLayoutParams(tempLayoutParams);
            
            aboutDialog = new Dialog(MainActivity.this);
			
			// Opens a system chooser over the library's get-content intent; the picked file comes
			// back in onActivityResult with REQUEST_CHOOSER.
			btnFileChooser.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					try {
			            Intent getContentIntent = FileUtils.createGetContentIntent();
			            Intent intent = Intent.createChooser(getContentIntent, "Select a file");
			            startActivityForResult(intent, REQUEST_CHOOSER);
			        } 
					catch (Exception e){
						dlg.setMessage("The file selected is invalid. Please choose another one.");
						dlg.setTitle("Message");
		    			dlg.setPositiveButton("OK", null);
		    			dlg.setCancelable(true);
		    			dlg.create().show();
					}
				}
			});
			
			// dlg is first created here; the click listener above uses it only when clicked, which
			// is after onCreate returns.
			dlgAlert = new AlertDialog.Builder(this);
			dlg = new AlertDialog.Builder(this);
			
			// Redraws MyView on every touch of the scroll view and returns false so the scroll
			// view still receives the event and scrolls.
			horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try{
						myView.invalidate();
					}
					catch (Exception e){
						dlg.setMessage(e.getMessage());
		        		dlg.setTitle("Error");
		    			dlg.setPositiveButton("OK", null);
		    			dlg.setCancelable(true);
		    			dlg.create().show();
					}
					return false;
				}
			});
			
			// Jumps 200 bases right. In chromatogram mode the scroll pixel is turned into a trace
			// sample, then into a peak index through unitPosToPeakIndex, and the target peak's
			// sample index back into pixels.
			btnFastScrollRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if (myView.isReadingFile){
							// Get the horizontal scroll position in unit of traces data:
							int start = (int) Math.floor(horizontalScrollView.getScrollX() / myView.horizontalUnit);  
							// Go to the peak that is 200 peaks to the right
							if (!myView.showProteinSequence){
								int peakIndex = myView.unitPosToPeakIndex.get(start) + 200;		
								// Clamped to the last peak so a jump near the end lands on the
								// final base instead of overrunning the array.
								if (peakIndex >= myView.peakLocations.length)
									peakIndex = myView.peakLocations.length - 1;
								int scrollPosition = Math.round(myView.peakLocations[peakIndex] * myView.horizontalUnit);
								horizontalScrollView.scrollTo(scrollPosition, 0);
							}
							else {
								// In protein view one base is horizontalUnit2 pixels wide, so 200
								// * 3 bases moves 200 codons; the result is clamped to the largest
								// scroll offset, view width minus viewport width.
								int posRight = (int) (horizontalScrollView.getScrollX() + myView.horizontalUnit2 * 200 * 3);
								if (posRight > myView.getWidth() - horizontalScrollView.getWidth())
									posRight = myView.getWidth() - horizontalScrollView.getWidth();
								horizontalScrollView.scrollTo(posRight, 0);
							}
						}
					}
					catch (Exception e){
						dlg.setMessage(e.getMessage());
		        		dlg.setTitle("Error");
		    			dlg.setPositiveButton("OK", null);
		    			dlg.setCancelable(true);
		    			dlg.create().show();
					}
				}
			});
			
			btnFastScrollLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if (myView.isReadingFile){
							// Get the horizontal scroll position in unit of traces data:
							int start = (int) Math.floor(horizontalScrollView.getScrollX() / myView.horizontalUnit);
							// Go to the peak that is 200 peaks to the left
							if (!myView.showProteinSequence){
								int peakIndex = myView.unitPosToPeakIndex.get(start) - 200;		
								// A target before the first peak scrolls to the very start instead
								// of indexing a negative peak.
								if (peakIndex <= 0)
									horizontalScrollView.scrollTo(0, 0);
								else {
									int scrollPosition = Math.round(myView.peakLocations[peakIndex] * myView.horizontalUnit);
									horizontalScrollView.scrollTo(scrollPosition, 0);
								}
							}
							else {
								// Moves 200 codons back and clamps at 0.
								int posRight = (int) (horizontalScrollView.getScrollX() - myView.horizontalUnit2 * 200 * 3);
								if (posRight < 0)
									posRight = 0;
								horizontalScrollView.scrollTo(posRight, 0);
							}
						}
					}
					catch (Exception e){
						dlg.setMessage(e.getMessage());
		        		dlg.setTitle("Error");
		    			dlg.setPositiveButton("OK", null);
		    			dlg.setCancelable(true);
		    			dlg.create().show();
					}
				}
			});
			
			btnHomeRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if (myView.isReadingFile){
							// Scrolls to the pixel of the final peak of the forward peak list.
							int scrollPos = Math.round(myView.peakLocations[myView.peakLocations.length - 1] * myView.horizontalUnit);
							horizontalScrollView.scrollTo(scrollPos, 0);
						}
					}
					catch (Exception e){
						dlg.setMessage(e.getMessage());
		        		dlg.setTitle("Error");
		    			dlg.setPositiveButton("OK", null);
		    			dlg.setCancelable(true);
		    			dlg.create().show();
					}
				}
			});
			
			btnHomeLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						if (myView.isReadingFile){
							horizontalScrollView.scrollTo(0, 0);
						}
					}
					catch (Exception e){
						dlg.setMessage(e.getMessage());
		        		dlg.setTitle("Error");
		    			dlg.setPositiveButton("OK", null);
		    			dlg.setCancelable(true);
		    			dlg.create().show();
					}
				}
			});
			
			// Saved states:
			savedFilePath = new String("");
			savedFileName = new String("");
			
			// MyView handles its own touches, feeding them to its own ScaleGestureDetector in
			// onTouch.
			myView.setOnTouchListener(myView);
			scaleDetector = new ScaleGestureDetector(this, myView);
			
		}
		catch (Exception e){
			// The builder is recreated because the failure may happen before dlg is assigned
			// above.
			dlg = new AlertDialog.Builder(this);
    		dlg.setMessage(e.getMessage());
    		dlg.setTitle("Error");
			dlg.setPositiveButton("OK", null);
			dlg.setCancelable(true);
			dlg.create().show();
		}
	}
	
	// Handles only the chooser's request with RESULT_OK, so a cancelled chooser does nothing. The
	// File from FileUtils is used only for the displayed name; the data itself is read from the
	// Uri, and if getFile throws, readFile is not called.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CHOOSER) {
		     if (resultCode == RESULT_OK){ 
	        	 try{
	        		 final Uri uri = data.getData();                   
	        		 File file = FileUtils.getFile(uri);
	        		 fileUri = uri;
	        		 // Display the file name
	        		 tvFileName.setText("File name: " + file.getName());
		        	
	        		 // Call the function to read data from the file
	        		 readFile();
	        	 }
	        	 catch (Exception e){
	        		 dlg.setMessage(e.getMessage());
	        		 dlg.setTitle("Error");
	     			 dlg.setPositiveButton("OK", null);
	     			 dlg.setCancelable(true);
	     			 dlg.create().show();
	        	 }
            }
	     }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    switch (requestCode) {
	        case 1: {

	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                Toast.makeText(getApplicationContext(), "Permission Granted", Toast.LENGTH_SHORT).show();
	            } else {
	                Toast.makeText(getApplicationContext(), "Permission Denied, you will not be able to use the Gallery function", Toast.LENGTH_SHORT).show();
	            }
	            return;
	        }

	    }
	}
	
	// Parses the chosen file and, when the parse result is positive, loads MyView and starts
	// scroll polling; a zero or negative result shows a not-ab1 message and leaves isReadingFile
	// false. Any exception shows its message.
	public void readFile(){
		try{
			InputStream inuri;
			inuri = getContentResolver().openInputStream(fileUri);
	        abifFile = new ABIFFile(inuri);
   		 	int checkABI = abifFile.parseABIFFile();
   		 	inuri.close();
   		 	if (checkABI > 0){
   		 		myView.dnaSequence = abifFile.userDNASequence;
   		 		// reverseComplement is converted with toString so MyView always holds a String.
   		 		myView.reverseComplement = abifFile.reverseComplement.toString();
   		 		myView.mainProtSequenceF1 = abifFile.mainProtSequenceF1;
   		 		myView.mainProtSequenceF2 = abifFile.mainProtSequenceF2;
				myView.mainProtSequenceF3 = abifFile.mainProtSequenceF3;
				myView.reComProtSequenceF1 = abifFile.reComProtSequenceF1;
				myView.reComProtSequenceF2 = abifFile.reComProtSequenceF2;
				myView.reComProtSequenceF3 = abifFile.reComProtSequenceF3;
   		 		// The trace arrays must be assigned before setPeakLocations, because it fills the
   		 		// tail of both lookup tables up to tracesOfA.length.
   		 		myView.tracesOfA = abifFile.tracesOfA;
   		 		myView.tracesOfG = abifFile.tracesOfG;
   		 		myView.tracesOfT = abifFile.tracesOfT;
   		 		myView.tracesOfC = abifFile.tracesOfC;
   		 		myView.reverseTracesOfA = abifFile.reverseTracesOfA;
   		 		myView.reverseTracesOfG = abifFile.reverseTracesOfG;
   		 		myView.reverseTracesOfT = abifFile.reverseTracesOfT;
   		 		myView.reverseTracesOfC = abifFile.reverseTracesOfC;
   		 		Log.i("INFO", "abif peak locations length: " + abifFile.peakLocations.length);
   		 		myView.setPeakLocations(abifFile.peakLocations, abifFile.reversePeakLocations);
   		 		myView.qualityScores = abifFile.qualityScores;
   		 		Log.i("INFO", "Quality scores length: " + myView.qualityScores.length);
   		 		myView.maxPeakValue = abifFile.maxPeakValue;
   		 		// hsv and benchmarkLinearLayout must be set before viewReinitialize (which scrolls
   		 		// hsv) and before any draw, which reads both.
   		 		myView.hsv = horizontalScrollView;
   		 		myView.benchmarkLinearLayout = benchmarkLinearLayout;
   		 		
   		 		// Call the reinitialize function before start anything on the MyView
   		 		myView.isReadingFile = true;
   		 		myView.viewReinitialize();
   		 		
   		 		// Set the size of the MyView device
   		 		ViewGroup.LayoutParams tempLayoutParams = myView.getLayoutParams();
   		 		// Width holds every trace sample at the current zoom plus 50 px of slack. Example:
   		 		// 12000 samples at 4 px each gives 48050 px.
   		 		tempLayoutParams.width = (int) Math.ceil(abifFile.tracesOfA.length * myView.horizontalUnit) + 50;
			 	myView.setLayoutParams(tempLayoutParams);
   		 		
   		 		// Set the menu of complement sequence
   		 		complementSeqMenuItem.setTitle("Reverse Complement");
				myView.invalidate();
			 	
			 	
			 	// This timer check for scroll position change, then call the invalidate() of the MyView.
			 	// The timer of a file loaded before is cancelled first.
			 	if (scrollTimer != null)
			 		scrollTimer.cancel();
			 	scrollTimer = new Timer();
			 	// Fires immediately and then every 100 ms on the timer's background thread; the
			 	// check is posted with runOnUiThread because views may only be read and
			 	// invalidated on the UI thread.
			 	scrollTimer.scheduleAtFixedRate(new TimerTask(){
	                @Override
	                public void run(){
	                    runOnUiThread(new Runnable() {
	                        @Override
	                        public void run() {
	                        	tempScrollPos = horizontalScrollView.getScrollX();
	                        	if (tempScrollPos != lastScrollPos){
	                        		myView.invalidate();
	                        		lastScrollPos = tempScrollPos;
	                        	}
	                        }
	                    });
	                }
	            }, 0, 100);
   		 	}
   		 	else {
   		 		// The parse result was not positive, so the file is rejected.
   		 		dlg.setMessage("The file selected is not an ab1 file. Please choose another one.");
				dlg.setTitle("Message");
    			dlg.setPositiveButton("OK", null);
    			dlg.setCancelable(true);
    			dlg.create().show();
    			
    			myView.isReadingFile = false;
   		 	}
		}
    	catch (Exception e) {
    		dlg.setMessage(e.getMessage());
			dlg.setTitle("Message");
			dlg.setPositiveButton("OK", null);
			dlg.setCancelable(true);
			dlg.create().show();
    	}
	}
    
	@Override
	public void onSaveInstanceState(Bundle icicle) {
		try {
			// Adds four constant entries and then lets the superclass save view hierarchy state;
			// the loaded file itself is not placed in the bundle.
			icicle.putBoolean("MyBoolean", true);
			icicle.putDouble("myDouble", 1.9);
			icicle.putInt("MyInt", 1);
			icicle.putString("MyString", "Welcome back to Android");
			super.onSaveInstanceState(icicle);
		}
		catch (Exception e){
			dlg.setMessage(e.getMessage());
    		dlg.setTitle("Error");
			dlg.setPositiveButton("OK", null);
			dlg.setCancelable(true);
			dlg.create().show();
		}
	}
    
	@Override
	protected void onDestroy() {
		// Stops the polling thread so it no longer posts work for a destroyed activity.
		if (scrollTimer != null)
			scrollTimer.cancel();
		super.onDestroy();
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	try {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.main, menu);
	        mainMenu = menu;
	        complementSeqMenuItem = mainMenu.findItem(R.id.complementSeqMenuItem);
    	}
    	catch (Exception e) {
    		dlg.setMessage(e.getMessage());
			dlg.setTitle("Error");
			dlg.setPositiveButton("OK", null);
			dlg.setCancelable(true);
			dlg.create().show();
    	}
        return true;
    }
    // Handle event when users select the menu.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	try {		
    		if (item.getItemId() == R.id.aboutMenuItem){
    			Intent aboutIntent = new Intent(this,AboutUsActivity.class);
    			startActivity(aboutIntent);
    		}
    		
    		// Complement sequence MenuItem
		    if (item.getItemId() == R.id.complementSeqMenuItem){
		    	if (myView.isReadingFile){
		    		// Always show the main sequence for protein sequence view, and then change the protein sequence to main sequence option
		    		Menu m = mainMenu;
		    		// Complement toggling always leaves protein mode, so the item at index 2 of
		    		// the inflated menu gets the proteinSeqOption title, the same title the
		    		// protein item shows whenever protein mode is off.
		    		m.getItem(2).setTitle(R.string.proteinSeqOption);
		    		
		    		// Set the size of the MyView device
			 		ViewGroup.LayoutParams tempLayoutParams = myView.getLayoutParams();
			 		// Width goes back to the chromatogram width because protein mode is switched
			 		// off just below.
			 		tempLayoutParams.width = (int) Math.ceil(myView.tracesOfA.length * myView.horizontalUnit + 50);
				 	myView.setLayoutParams(tempLayoutParams);
				 	
				 	myView.showProteinSequence = false;
				 	
		    		// Toggles complement mode; the title names the mode the next tap switches to.
		    		if (!myView.showComplementSequence){
					 	myView.showComplementSequence = true;
					 	item.setTitle(R.string.mainSeqOption);
				 	}
				 	else {
				 		myView.showComplementSequence = false;
				 		item.setTitle(R.string.complementSeqOption);
				 	}
				 	
		    		// Call the function to redraw the traces and sequence
				 	myView.invalidate();
			 	}
			 	else {
			 		dlg.setMessage("Please open a file first.");
					dlg.setTitle("Message");
	    			dlg.setPositiveButton("OK", null);
	    			dlg.setCancelable(true);
	    			dlg.create().show();
			 	}
		    	return true;
		    }
		    if (item.getItemId() == R.id.scalingMenuItem){
		    	if (myView.isReadingFile){
		    		// Scaling only affects the trace plot, so it is refused in protein view.
		    		if (!myView.showProteinSequence){
				    	ScalingDialog sDialog = new ScalingDialog(this, myView);
				    	sDialog.show();
		    		}
				 	else {
				 		dlg.setMessage("This feature is only for the chromatogram.");
						dlg.setTitle("Message");
		    			dlg.setPositiveButton("OK", null);
		    			dlg.setCancelable(true);
		    			dlg.create().show();
				 	}
			 	}
			 	else {
			 		dlg.setMessage("Please open a file first.");
					dlg.setTitle("Message");
	    			dlg.setPositiveButton("OK", null);
	    			dlg.setCancelable(true);
	    			dlg.create().show();
			 	}
		    	return true;
		       
		    }
		    // Copy and paste MenuItem
		    if (item.getItemId() == R.id.copyPasteMenuItem){
			    if (myView.isReadingFile){
			    	CopySequenceDialog cDialog = new CopySequenceDialog(this, myView.showProteinSequence, myView.showComplementSequence);
				   	// The dialog reports positions as strings; the two-argument callback means the
				   	// whole DNA sequence (seqType 3), the three-argument one passes through the
				   	// type chosen in the dialog.
				   	cDialog.setDialogResult(new CopySequenceDialog.OnMyDialogResult(){
				        public void finish(String segStart, String segEnd){
				        		int seqType = 3;
				        		copySequence(segStart,segEnd, seqType);
				           }
				        public void finish(String segStart, String segEnd, int seqType){
			        		copySequence(segStart,segEnd, seqType);
			           }
				        });
				   	cDialog.show();
			    }
			    else {
			 		dlg.setMessage("Please open a file first.");
					dlg.setTitle("Message");
	    			dlg.setPositiveButton("OK", null);
	    			dlg.setCancelable(true);
	    			dlg.create().show();
			 	}
			    return true;
		    }
		    // Jump to position MenuItem
		    if (item.getItemId() == R.id.jumpMenuItem){
		    	if (myView.isReadingFile){
		    		JumpToPositionDialog jDialog = new JumpToPositionDialog(this);
				   	// The typed position is handed to jumpTo as text; parsing and range clamping
				   	// happen there.
				   	jDialog.setDialogResult(new JumpToPositionDialog.OnMyDialogResult(){
				        public void finish(String segStart){
				        		jumpTo(segStart);
				           }
				        });
				   	jDialog.show();
			    }
			    else {
			 		dlg.setMessage("Please open a file first.");
					dlg.setTitle("Message");
	    			dlg.setPositiveButton("OK", null);
	    			dlg.setCancelable(true);
	    			dlg.create().show();
			 	}
			    return true;
		    }
		    // Search segment MenuItem
		    if (item.getItemId() == R.id.searchMenuItem){
		    	if (myView.isReadingFile){
		    		// The dialog receives the view, the scroll view and both current mode flags.
		    		SearchSegmentDialog sDialog = new SearchSegmentDialog(this, 
		    				myView, horizontalScrollView, 
		    				myView.showProteinSequence, 
		    				myView.showComplementSequence);
				   	sDialog.show();
			    }
			    else {
			 		dlg.setMessage("Please open a file first.");
					dlg.setTitle("Message");
	    			dlg.setPositiveButton("OK", null);
	    			dlg.setCancelable(true);
	    			dlg.create().show();
			 	}
			    return true;
		    }
		    
		    if (item.getItemId() == R.id.proteinSeqMenuItem){
			    if (myView.isReadingFile){
			    	// Toggles protein view and resizes MyView. Protein width is leftMargin plus
			    	// one horizontalUnit2 column per base plus 50. Example: leftMargin 120, 800
			    	// bases, 15 px columns gives 12170 px.
			    	if (!myView.showProteinSequence){
			    		myView.showProteinSequence = true;
			    		item.setTitle(R.string.backToDNAOption);
			    		
			    		// Set the new size of the MyView
				 		ViewGroup.LayoutParams tempLayoutParams = myView.getLayoutParams();
				 		tempLayoutParams.width = (int) Math.ceil(myView.leftMargin * 1 + myView.dnaSequence.length() * myView.horizontalUnit2 + 50);
					 	myView.setLayoutParams(tempLayoutParams);
			    	}
			    	else {
			    		myView.showProteinSequence = false;
			    		item.setTitle(R.string.proteinSeqOption);
			    		
			    		// Set the new size of the MyView
				 		ViewGroup.LayoutParams tempLayoutParams = myView.getLayoutParams();
				 		// Back to chromatogram width: all trace samples at the current
				 		// horizontalUnit plus 50.
				 		tempLayoutParams.width = (int) Math.ceil(myView.tracesOfA.length * myView.horizontalUnit + 50);
					 	myView.setLayoutParams(tempLayoutParams);
			    	}
			    	// Call the function to redraw the traces and sequence
				 	myView.invalidate();
			    }
			    else {
			 		dlg.setMessage("Please open a file first.");
					dlg.setTitle("Message");
	    			dlg.setPositiveButton("OK", null);
	    			dlg.setCancelable(true);
	    			dlg.create().show();
			 	}
			    return true;
		    }
		    
		    // Export FASTA MenuItem
		    if (item.getItemId() == R.id.exportFastaMenuItem){
		    	if (myView.isReadingFile){
		    		// If we are on protein sequence option
		    		if (myView.showProteinSequence){
				    	SelectSavedSequenceDialog selSeqDialog = new SelectSavedSequenceDialog(this, myView.showComplementSequence);
					   	selSeqDialog.setDialogResult(new SelectSavedSequenceDialog.OnMyDialogResult(){
					        public void finish(int frameNumber){
					        		String seqName = "";
					        		String chosenSequence = "";
					        		// For normal sequence: 5'3' protein
					        		if (!myView.showComplementSequence){
					        			if (frameNumber == 1){
					        				seqName = "5-3-Frame1";
					        				chosenSequence = myView.mainProtSequenceF1;
					        			}
					        			else if (frameNumber == 2){
					        				seqName = "5-3-Frame2";
					        				chosenSequence = myView.mainProtSequenceF2;
					        			}
					        			else if (frameNumber == 3){
					        				seqName = "5-3-Frame3";
					        				chosenSequence = myView.mainProtSequenceF3;
					        			}
					        		}
					        		else {
					        			if (frameNumber == 1){
					        				seqName = "3-5-Frame1";
					        				chosenSequence = myView.reComProtSequenceF1;
					        			}
					        			else if (frameNumber == 2){
					        				seqName = "3-5-Frame2";
					        				chosenSequence = myView.reComProtSequenceF2;
					        			}
					        			else if (frameNumber == 3){
					        				seqName = "3-5-Frame3";
					        				chosenSequence = myView.reComProtSequenceF3;
					        			}
					        		}
				        			exportFasta(seqName, chosenSequence);
					           }
					        });
				   	selSeqDialog.show();
		    		}
		    		else {
		    			// In DNA view the export follows complement mode: the main sequence or its
		    			// reverse complement.
		    			if (!myView.showComplementSequence){
		    				String DNAstr = myView.dnaSequence;
		    				exportFasta("Main_DNA_Sequence",DNAstr);
		    			}
		    			else {
		    				String DNAstr = myView.reverseComplement;
		    				exportFasta("Reverse_Complement_Sequence",DNAstr);
		    			}
		    			
		    		}
		    	}
		    	else {
			 		dlg.setMessage("Please open a file first.");
					dlg.setTitle("Message");
	    			dlg.setPositiveButton("OK", null);
	    			dlg.setCancelable(true);
	    			dlg.create().show();
			 	}
			    return true;
		    }
		    
		    
		}    
    	catch (Exception e) {
    		dlg.setMessage(e.getMessage());
			dlg.setTitle("Error");
			dlg.setPositiveButton("OK", null);
			dlg.setCancelable(true);
			dlg.create().show();
    	}
        // Reached for unhandled ids, for the about item, and after an exception.
        return false;
    }

    // Save DNA sequence
	public void exportFasta(final String seqName, final String sequence){
		try {	
	    	SimpleFileDialog fileSaveDialog =  new SimpleFileDialog(MainActivity.this, "FileSave",
	    		    new SimpleFileDialog.SimpleFileDialogListener()
	    		    {
	    		        @Override
	    		        public void onChosenDir(String chosenDir)
	    		        {
	    		                // The code in this function will be executed when the dialog OK button is pushed
	    		        	savedFilePath = chosenDir;
	    		      	    // The path toast appears before writing starts; a second toast
	    		      	    // confirms a completed write.
	    		      	    Toast.makeText(MainActivity.this, "File saved to: " + savedFilePath, Toast.LENGTH_SHORT).show();
	    		      	    PrintWriter writer;
	    		      	    try {
	    		      	    	// FileWriter replaces any existing file at the chosen path.
	    		      	    	writer = new PrintWriter(new FileWriter(savedFilePath));
	    		      	    	// FASTA record: a header line of ">" plus the name, then the
	    		      	    	// sequence wrapped at 60 characters.
	    		      	    	writer.println(">" + seqName);
	    		      	    	int index = 0;
	    		      	    	// Print the sequence with 60 chars in each row (on each line)
	    		      	    	for (index = 0; index < sequence.length() - 60; index += 60){
	    		      	    		String str = sequence.substring(index, index + 60);
	    		      	    		writer.println(str);
	    		      	    	}
	    		      	    	// write all the rest (if any)
	    		      	    	if (index < sequence.length()){
	    		      	    		String str = sequence.substring(index);
	    		      	    		writer.println(str);
	    		      	    	}
	    		      	    	writer.close();
	    		      	    	Toast.makeText(MainActivity.this, "File saved.", Toast.LENGTH_SHORT).show();
	    		      	    }
	    		      	    catch (Exception e){
	    		      	    	dlg.setMessage(e.getMessage());
	    		      	    	dlg.setTitle("File writing error");
	   		        			dlg.setPositiveButton("OK", null);
	   		        			dlg.setCancelable(true);
	   		        			dlg.create().show();
	    		      	    }
	    		        }
	    		    }
	    		);
	    		fileSaveDialog.Default_File_Name = "filename.fasta";
	    		// Shows the dialog and returns; onChosenDir runs only after the user confirms.
	    		fileSaveDialog.chooseFile_or_Dir();
		}
		catch (Exception e){
			dlg.setMessage(e.getMessage());
			dlg.setTitle("Error");
			dlg.setPositiveButton("OK", null);
			dlg.setCancelable(true);
			dlg.create().show();
		}
	}
	
	@SuppressLint("NewApi")
	public void copySequence(String segStart, String segEnd, int seqType){
		try {	
			// If the sequence start or end position exceed the limit, set to the min/max values
			int nStart = Integer.parseInt(segStart);
			int nEnd = Integer.parseInt(segEnd);
			// Start is raised to 1 and end lowered to the sequence length. Example: "5" and "10"
			// copy substring(4, 10), six characters. A non-numeric value, or a start past the end,
			// throws and lands in the "Invalid number." catch.
			if (nStart < 1)
				nStart = 1;
			// Get the selected segment to copy from the string
			String userSeq = new String("");
			// A seqType outside 0 to 3 leaves userSeq empty, so the clamp makes nEnd 0.
			if (myView.showComplementSequence){
				if (seqType == 0){
					userSeq = myView.reComProtSequenceF1;
		        }
		        if (seqType == 1){
		        	userSeq = myView.reComProtSequenceF2;
		        }
		        if (seqType == 2){
		        	userSeq = myView.reComProtSequenceF3;
		        }
		        if (seqType == 3){
		        	userSeq = abifFile.reverseComplement.toString();
		        }
			}
			else {
				if (seqType == 0){
					userSeq = myView.mainProtSequenceF1;
		        }
		        if (seqType == 1){
		        	userSeq = myView.mainProtSequenceF2;
		        }
		        if (seqType == 2){
		        	userSeq = myView.mainProtSequenceF3;
		        }
		        if (seqType == 3){
		        	userSeq = abifFile.userDNASequence;
		        }
			}
			if (nEnd > userSeq.length())
				nEnd = userSeq.length();
			String subSeq = userSeq.substring(nStart - 1, nEnd);
			
			// Start the copy and paste part
			ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip;
			clip = ClipData.newPlainText("text", subSeq);
			clipboard.setPrimaryClip(clip);
			Toast.makeText(MainActivity.this, "Sequence copied.", Toast.LENGTH_SHORT).show();
		}
		catch (Exception e){
			dlg.setMessage("Invalid number.");
			dlg.setTitle("Message");
			dlg.setPositiveButton("OK", null);
			dlg.setCancelable(true);
			dlg.create().show();
		}
	}
	
	// Jump to a position on the trace graph (not the main position on the chromatogram)
	public void jumpTo(String position){
		try {	
			int index = Integer.parseInt(position);
			// Make the peak position shown at the center ( ~3 bases before it)
			if (!myView.showProteinSequence){
				if (index < 3)
					index = 3;
				if (index >= myView.peakLocations.length)
					index = myView.peakLocations.length;
				int scrollPosition;
				if (!myView.showComplementSequence)
					scrollPosition = Math.round(myView.peakLocations[index - 3] * myView.horizontalUnit);
				else 
					scrollPosition = Math.round(myView.reversePeakLocations[index - 3] * myView.horizontalUnit);
				horizontalScrollView.scrollTo(scrollPosition, 0);
			}
			else {
				if (index < 3)
					index = 3;
				if (index >= myView.mainProtSequenceF1.length())
					index = myView.mainProtSequenceF1.length();
				// In protein view the number is a codon index: its pixel is leftMargin + 3 *
				// horizontalUnit2 * index, moved back 180 px and clamped to the scrollable range.
				// Example: leftMargin 120, 15 px columns, codon 100 gives 120 + 4500 - 180 = 4440.
				int posRight = (int) (myView.leftMargin + myView.horizontalUnit2 * 3 * index - 60 * 3);
				if (posRight < 0)
					posRight = 0;
				if (posRight > myView.getWidth() - horizontalScrollView.getWidth())
					posRight = myView.getWidth() - horizontalScrollView.getWidth();
				horizontalScrollView.scrollTo(posRight, 0);
			}
		}
		catch (Exception e){
			dlg.setMessage("Invalid number.");
			dlg.setTitle("Message");
			dlg.setPositiveButton("OK", null);
			dlg.setCancelable(true);
			dlg.create().show();
		}
	}
	
	// Static view drawing a white page with a centred logo and centred text lines; its sizes come
	// from the portrait screen dimensions captured in the constructor.
	@SuppressLint("NewApi")
	public static class AboutView extends View {
		public Paint paint;
		public Context mainWindow;
		public int viewWidth, viewHeight;
		public Bitmap biiLogo;
		public int screenWidth, screenHeight;
		public int textSize, lineSpace;
		public AlertDialog.Builder dlg;
		
		public AboutView(Context context) {
			super(context);
			try {
				paint = new Paint(Color.BLACK);
				mainWindow = context;
				
				// Get the size of the screen for positioning the result
				Display display = ((WindowManager)mainWindow.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	            Point size = new Point();
	            display.getSize(size);
	            screenWidth = size.x;
	            screenHeight = size.y;
	            
	            // Ensure the main orientation is to be portrait
	            if (screenWidth > screenHeight){
	            	int tempDimen = screenWidth;
	            	screenWidth = screenHeight;
	            	screenHeight = tempDimen;
	            }
				
				// Set up the text size
				lineSpace = Math.round((40 * screenHeight / 782f));
				textSize = Math.round((18 * screenWidth / 480f));
				 
				// Load the logo
				biiLogo = BitmapFactory.decodeResource(mainWindow.getResources(), 
				                R.drawable.bii);
				
				dlg = new AlertDialog.Builder(mainWindow);
			}
			catch (Exception e){
				// Recreated in the catch because the exception may come before dlg was assigned.
				dlg = new AlertDialog.Builder(mainWindow);
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			try {
				viewWidth = MeasureSpec.getSize(widthMeasureSpec);
				viewHeight = MeasureSpec.getSize(heightMeasureSpec);
				
				setMeasuredDimension(viewWidth, viewHeight);
			}
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
		}
		
		@Override
		public void onDraw(Canvas canvas){
			try {
				// Set the background to white color 
				canvas.drawColor(Color.rgb(255, 255, 255));
				paint.setTextSize(textSize);
				// Shrink the text until the widest line fits the screen
				float mainLegendWidth = paint.measureText("Example Sequencing Group (ESG),");
				// The textSize field itself shrinks by one each pass, so later draws start from
				// the already reduced size; at size 0 the measured width drops to 0 and the loop
				// ends.
				while (mainLegendWidth > screenWidth - 120){
					textSize --;
					paint.setTextSize(textSize);
					mainLegendWidth = paint.measureText("Example Sequencing Group (ESG),");
				}
				// With CENTER alignment each line's x is its midpoint, so viewWidth / 2 centres
				// it; rows sit at logo height plus a multiple of lineSpace.
				paint.setTextAlign(Paint.Align.CENTER);
				// Draw the logo
				canvas.drawBitmap(biiLogo,(viewWidth - biiLogo.getWidth())/2, 0, paint);
				
				// Draw the instruction texts
				canvas.drawText("Copyright \ufffd 2014", viewWidth / 2, biiLogo.getHeight() + lineSpace, paint);
				canvas.drawText("Example Sequencing Group (ESG),", viewWidth / 2, biiLogo.getHeight() + 3 * lineSpace, paint);
				canvas.drawText("Demo Genomics Centre (DGC),", viewWidth / 2, biiLogo.getHeight() + 4 * lineSpace, paint);
				canvas.drawText("Sample Organisation for Study", viewWidth / 2, biiLogo.getHeight() + 5 * lineSpace, paint);
				canvas.drawText("and Learning (SOSL), Exampleland", viewWidth / 2, biiLogo.getHeight() + 6 * lineSpace, paint);

				canvas.drawText("Developed by:", viewWidth / 2, biiLogo.getHeight() + 8 * lineSpace, paint);
				canvas.drawText("Mr. Alex Example", viewWidth / 2, biiLogo.getHeight() + 9 * lineSpace, paint);
				canvas.drawText("Dr. Jordan Sample", viewWidth / 2, biiLogo.getHeight() + 10 * lineSpace, paint);
				
				canvas.drawText("Contact email: contact@sequence-viewer.example", viewWidth / 2, biiLogo.getHeight() + 11 * lineSpace, paint);
				canvas.drawText("Website: www.sequence-viewer.example", viewWidth / 2, biiLogo.getHeight() + 12 * lineSpace, paint);

				canvas.drawText("Please cite: Bioinformatics 2014;", viewWidth / 2, biiLogo.getHeight() + 14 * lineSpace, paint);
				canvas.drawText("doi: 10.1093/bioinformatics/btu525", viewWidth / 2, biiLogo.getHeight() + 15 * lineSpace, paint);
			}
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
		}
	}
	
	// Draws either the trace chromatogram with base calls, quality scores and index labels, or the
	// DNA with its three reading-frame translations. Only the columns visible in the scroll window
	// are drawn. As touch listener and scale listener it zooms the traces horizontally or
	// vertically.
	public static class MyView extends View implements View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
		private static final String TAG = null;
		public LinearLayout benchmarkLinearLayout;
		public String dnaSequence, reverseComplement,  mainProtSequenceF1, mainProtSequenceF2, mainProtSequenceF3,
						reComProtSequenceF1, reComProtSequenceF2, reComProtSequenceF3;
		public int scrollX = 0;
		/**
		 * tracesOf* hold one intensity per trace sample; peakLocations holds, per called base, the
		 * sample index of its peak; the drawing* arrays are repointed in onDraw to the forward or
		 * reverse set.
		 */
		public int [] tracesOfA, tracesOfT, tracesOfG, tracesOfC,
						reverseTracesOfA, reverseTracesOfT, reverseTracesOfG, reverseTracesOfC,
						qualityScores, peakLocations, reversePeakLocations,
						drawingTracesOfA, drawingTracesOfT, drawingTracesOfG, drawingTracesOfC, drawingPeakLocs;
		/**
		 * maxPeakValue divides the trace scale, so its default of 1 keeps the factor finite before
		 * a file is loaded.
		 */
		public int maxPeakValue, peakHeightLimit, searchMatchStartPosition, searchMatchEndPosition;
		public float verticalScale;
		// Maps from trace data position to peak index
		public Hashtable<Integer, Integer> unitPosToPeakIndex, reverseUnitPosToPeakIndex, drawingUnitPosToPeakIndex;
		public Context mainWindow;
		public int viewWidth, viewHeight, strokeWidth;
		public int screenWidth, screenHeight;
		public int textSize, topMargin, leftMargin;
		public Paint paintPep;
		public Paint paintStop;
		public Paint paintG;
		public Paint paintGraphG;
		public Paint paintA;
		public Paint paintGraphA;
		public Paint paintT;
		public Paint paintGraphT;
		public Paint paintC;
		public Paint paintGraphC;
		public Paint paintN;
		public Paint paint2;
		public Paint paint3;
		public Paint paintSearchMatch;
		public Paint paintLegend;
		public Paint paintDNA;
		public Paint paintLine, paintIndex, paintScore;
		/**
		 * horizontalUnit is pixels per trace sample in the chromatogram, horizontalUnit2 pixels
		 * per base column in protein view, verticalUnit the row step of the protein layout.
		 */
		public float horizontalUnit, verticalUnit, horizontalUnit2;
		public Paint.FontMetrics dnaFontMetrics, pepFontMetrics;
		public boolean isReadingFile, isSearchingSegment, showComplementSequence, 
						showProteinSequence;
		
		public HorizontalScrollView hsv;
		
		// Multitouch function
		public ScaleGestureDetector scaleDetector;
		public float firstSpanX, firstSpanY, lastVerticalScale;
		
	    /**
	     * Chosen at the start of each pinch in onScaleBegin and read by onScale.
	     */
	    public int scalingMode;
	    // 0: Horizontal scaling
	    // 1: Vertical scaling
	    
	    public ViewGroup.LayoutParams tempLayoutParams;
	    
	    public AlertDialog.Builder dlg;
	    
	    // Search DNA or Protein sequence
	    public int searchSeqType;
		
	    @SuppressLint({ "NewApi", "DrawAllocation" })
		public MyView(Context context, AttributeSet attrs) {
			super(context, attrs);
			try {
				// Default values
				dnaSequence = new String("DNA Sequence");
				reverseComplement = new String("");
				mainProtSequenceF1 = new String("");
				reComProtSequenceF1 = new String("");
				drawingDNASequence = new String("");
				drawingF1ProtSeq = new String("");
				drawingF2ProtSeq = new String("");
				drawingF3ProtSeq = new String("");
				tracesOfA = new int[0];
				tracesOfC = new int[0];
				tracesOfG = new int[0];
				tracesOfT = new int[0];
				reverseTracesOfA = new int[0];
				reverseTracesOfC = new int[0];
				reverseTracesOfG = new int[0];
				reverseTracesOfT = new int[0];
				drawingTracesOfA = new int[0];
				drawingTracesOfC = new int[0];
				drawingTracesOfG = new int[0];
				drawingTracesOfT = new int[0];
				peakLocations = new int[0];
				qualityScores = new int[0];
				maxPeakValue = 1;
				peakHeightLimit = 0;
				verticalScale = 1;
				unitPosToPeakIndex = new Hashtable<Integer, Integer>();
				reverseUnitPosToPeakIndex = new Hashtable<Integer, Integer>();
				drawingUnitPosToPeakIndex = new Hashtable<Integer, Integer>();
				isReadingFile = false;
				showComplementSequence = false;
				showProteinSequence = false;
				
				
				mainWindow = context;
				// Get the size of the screen for positioning the result
				Display display = ((WindowManager)mainWindow.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	            Point size = new Point();
	            display.getSize(size);
	            screenWidth = size.x;
	            screenHeight = size.y;
	            
	            // Ensure the main orientation is to be portrait
	            if (screenWidth > screenHeight){
	            	int tempDimen = screenWidth;
	            	screenWidth = screenHeight;
	            	screenHeight = tempDimen;
	            }
	            
	            // Sizes scale linearly from a 480 px-wide reference. Example at width 1080:
	            // textSize 54, strokeWidth 2 * round(2.25) = 4, topMargin 135, leftMargin 270,
	            // horizontalUnit 4 * 2 = 8, horizontalUnit2 15 * 2 = 30, verticalUnit 10 * 2 = 20.
	            textSize = Math.round((24 * screenWidth / 480f));
	            strokeWidth = 2 * Math.round((1 * screenWidth /480f));
	            
	            topMargin = Math.round((float) 60 * textSize / 24);
	            leftMargin = Math.round((float) 120 * textSize / 24);
	                        
	            // The multipliers are rounded to whole numbers first, so units change only in
	            // steps of 4, 15 and 10.
	            horizontalUnit = 4 * Math.round((1 * screenWidth /480f));
	            horizontalUnit2 = 15 * Math.round((1 * textSize /24f));
	            verticalUnit = 10 * Math.round((1 * textSize /24f));
	            // Paint objects used for drawing
	            paintPep = new Paint();paintPep.setColor(Color.BLUE);paintPep.setTextSize(textSize);
	            paintStop = new Paint();paintStop.setColor(Color.RED);paintStop.setTextSize(textSize);
	            paintG = new Paint();paintG.setColor(Color.BLACK);paintG.setTextSize(textSize);
	            paintGraphG = new Paint();paintGraphG.setColor(Color.BLACK);paintGraphG.setStrokeWidth(strokeWidth);
	            paintA = new Paint();paintA.setColor(Color.rgb(0, 128, 0));paintA.setTextSize(textSize);
	            paintGraphA = new Paint();paintGraphA.setColor(Color.rgb(0, 128, 0));paintGraphA.setStrokeWidth(strokeWidth);
	            paintT = new Paint();paintT.setColor(Color.RED);paintT.setTextSize(textSize);
	            paintGraphT = new Paint();paintGraphT.setColor(Color.RED);paintGraphT.setStrokeWidth(strokeWidth);
	            paintC = new Paint();paintC.setColor(Color.BLUE);paintC.setTextSize(textSize);
	            paintGraphC = new Paint();paintGraphC.setColor(Color.BLUE);paintGraphC.setStrokeWidth(strokeWidth);
	            paintN = new Paint();paintN.setColor(Color.MAGENTA);paintN.setTextSize(textSize);
	            paint2 = new Paint(); paint2.setTextSize((int) Math.round((double) textSize/2));paint2.setColor(Color.RED);
	            paint3 = new Paint();paint3.setTextSize(textSize);paint3.setColor(Color.BLUE);
	            paintSearchMatch = new Paint();paintSearchMatch.setColor(Color.rgb(255, 255, 128));
	            paintLegend = new Paint();paintLegend.setColor(Color.RED);paintLegend.setTextSize((int) Math.round((double) textSize/2));
	            paintDNA = new Paint();paintDNA.setColor(Color.BLACK);paintDNA.setTextSize((int) Math.round((double) textSize * 3 / 4));
	            paintLine = new Paint();paintLine.setColor(Color.argb(50 , 0 , 0 , 0));paintLine.setStrokeWidth(strokeWidth);
	            paintScore = new Paint();paintScore.setColor(Color.rgb(0, 128, 255));paintScore.setTextSize((int) Math.round((double) textSize * 0.4));
	            isSearchingSegment = false;
	            
	            // Font metrics give the text height used to size the search-highlight rectangles.
	            dnaFontMetrics = paintA.getFontMetrics();
				pepFontMetrics = paintPep.getFontMetrics();
				
				// Scale gestures are handled by this view
				scaleDetector = new ScaleGestureDetector(mainWindow, this);
				firstSpanX = 0;
				firstSpanY = 0;
				scalingMode = 0; // Default: horizontalScaling
				lastVerticalScale = 1;
				tempLayoutParams = new ViewGroup.LayoutParams(0,0);
				
				searchSeqType = 0;
				
				dlg = new AlertDialog.Builder(mainWindow);
				
			}
			catch (Exception e){
				dlg = new AlertDialog.Builder(mainWindow);
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
		}
		
		// Re-initialize the view:
		public void viewReinitialize(){
			try {
				isReadingFile = true;
				showComplementSequence = false;
				showProteinSequence = false;
				isSearchingSegment = false;
				horizontalUnit = 4 * Math.round((1 * screenWidth /480f));
				verticalScale = 1;
				hsv.scrollTo(0, 0);
			}
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
		}
		
		/**
		 * Stores both peak lists and fills the two sample-to-peak tables. tracesOfA must already
		 * belong to the same file, because entries past the last peak are filled up to its length,
		 * for the reverse table too.
		 */
		public void setPeakLocations(int [] arr, int [] arr2){
			try {
				peakLocations = arr;
				reversePeakLocations = arr2;
				Log.i("INFORMATION", "Start building hashtables.");
				int nextbp = 0, nextbp2 = 0;
				Log.i("INFORMATION", "peak locations length: " + peakLocations.length);
				for (int i = 0; i < peakLocations.length ; i++){
					// Walks backwards from just before peak i down to the previous peak's sample,
					// tagging every sample in that gap with peak i - 1.
					for (int j = peakLocations[i] - 1; j >= nextbp; j--){
						unitPosToPeakIndex.put(j, i - 1);
					}
					nextbp = peakLocations[i];
				}
				// Samples from the last peak to the end of the trace belong to the last peak.
				for (int j = tracesOfA.length - 1; j >= nextbp; j--){
					unitPosToPeakIndex.put(j, peakLocations.length - 1);
				}
				// Logging only; the branch does not change the tables.
				if (unitPosToPeakIndex.get(0) == null){
					Log.i("INFORMATION", "Get null value here.");
				}
				else {
					Log.i("INFORMATION", "Not null value here: " + unitPosToPeakIndex.get(0));
				}
				for (int i = 0; i < reversePeakLocations.length ; i++){
					for (int j = reversePeakLocations[i] - 1; j >= nextbp2; j--){
						reverseUnitPosToPeakIndex.put(j, i - 1);
					}
					nextbp2 = reversePeakLocations[i];
				}
				for (int j = tracesOfA.length - 1; j >= nextbp2; j--){
					reverseUnitPosToPeakIndex.put(j, reversePeakLocations.length - 1);
				}
				
				Log.i("INFORMATION", "Finish building hashtables.");
			}
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			try {
				viewWidth = MeasureSpec.getSize(widthMeasureSpec);
				viewHeight = MeasureSpec.getSize(heightMeasureSpec);
				// Tallest drawable trace height: a peak equal to maxPeakValue at scale 1 reaches
				// the topMargin line.
				peakHeightLimit = viewHeight - topMargin;	
				setMeasuredDimension(viewWidth, viewHeight);
			}
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
		}
		
		@Override
		protected void onScrollChanged (int l, int t, int oldl, int oldt){
			try {			
				scrollX = l;
				invalidate();
			}
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
		}
		
		/**
		 * Stores the match range and its type. Highlighting is drawn only while isSearchingSegment
		 * is true, which this method does not change.
		 */
		public void setSearchMatchPosition(int segStart, int segEnd, int seqType){
			try {
				searchMatchStartPosition = segStart;
				searchMatchEndPosition = segEnd;
				searchSeqType = seqType;
			}
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			try {
				canvas.drawColor(Color.rgb(255, 255, 255));
				if (isReadingFile){
					if (!showProteinSequence){
						int scrollPos = hsv.getScrollX();
						// Height is forced back to MATCH_PARENT on every chromatogram draw,
						// undoing the taller height that protein view sets.
						tempLayoutParams = getLayoutParams(); 
						tempLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
						setLayoutParams(tempLayoutParams);
						
						int yIndex = topMargin / 4;
						int yDNA = topMargin;
						int start = 0; 
						// The benchmark layout's width stands for the visible viewport. Example:
						// scroll 800, 8 px per sample, width 1080 gives samples 100 to floor(1880
						// / 8) + 1 = 236.
						if (scrollPos > 0)
							start = (int) Math.floor(scrollPos / horizontalUnit);  
						int end = (int) (Math.floor((scrollPos + benchmarkLinearLayout.getWidth()) / horizontalUnit)) + 1;
						
						// Complement mode swaps in the reverse sequence, peaks, traces and table,
						// so the drawing code below works the same for both orientations.
						if (showComplementSequence){
							drawingDNASequence = reverseComplement;
							drawingPeakLocs = reversePeakLocations;
							drawingTracesOfA = reverseTracesOfA;
							drawingTracesOfT = reverseTracesOfT;
							drawingTracesOfG = reverseTracesOfG;
							drawingTracesOfC = reverseTracesOfC;
							drawingUnitPosToPeakIndex = reverseUnitPosToPeakIndex;
						}
						else {
							drawingDNASequence = dnaSequence;
							drawingPeakLocs = peakLocations;
							drawingTracesOfA = tracesOfA;
							drawingTracesOfT = tracesOfT;
							drawingTracesOfG = tracesOfG;
							drawingTracesOfC = tracesOfC;
							drawingUnitPosToPeakIndex = unitPosToPeakIndex;
						}
						Log.d(TAG, "startDrawingPos: " + start);
						// Log when no peak index is mapped to the start position
						if (drawingUnitPosToPeakIndex.get(start) == null){
							Log.d(TAG, "We got null value here. ");
						}
						// The first base drawn follows the peak at or before start. If start has
						// no table entry, unboxing null throws and the catch shows the error.
						int nextbp = drawingUnitPosToPeakIndex.get(start) + 1;
						// Clamped so the trace loop and the table lookup stay inside the trace
						// arrays near the right end.
						if (end >= drawingTracesOfA.length) 
							end = drawingTracesOfA.length - 1;
						int lastbp = drawingUnitPosToPeakIndex.get(end);
						// Draw rectangle for search match segment
						if (isSearchingSegment){
							dnaFontMetrics = paintA.getFontMetrics();
							int rectStart = Math.round(drawingPeakLocs[searchMatchStartPosition] * horizontalUnit);
							int rectTop = yDNA - Math.round(dnaFontMetrics.descent - dnaFontMetrics.ascent);
							int rectEnd = Math.round(drawingPeakLocs[searchMatchEndPosition] * horizontalUnit
									+ Math.round((dnaFontMetrics.descent - dnaFontMetrics.ascent) * 2 / 3));
							int rectBottom = yDNA;
							Rect rect = new Rect(rectStart,rectTop,rectEnd,rectBottom);
							canvas.drawRect(rect, paintSearchMatch);
						}
						for (int i = nextbp; i <= lastbp; i++){
							int x = Math.round(drawingPeakLocs[i] * horizontalUnit);
							// Every tenth base gets its 1-based number; for example i = 9 is
							// labelled "10".
							if ((i + 1) % 10 == 0){
								canvas.drawText("" + (i + 1), x, yIndex, paint2);
							}
							
							// Scores are drawn only when their count matches the sequence length;
							// in complement mode base i reads score length - 1 - i because the
							// reverse complement runs in the opposite order.
							if (qualityScores != null && qualityScores.length == drawingDNASequence.length()){
								if (!showComplementSequence)
									canvas.drawText("" + qualityScores[i], x, topMargin / 2, paintScore);
								else 
									canvas.drawText("" + qualityScores[qualityScores.length - i - 1], x, topMargin / 2, paintScore);
							}
							
							// Only T, A, G, C and N have a paint; any other letter is skipped.
							if (drawingDNASequence.substring(i, i + 1).equals("T"))
								canvas.drawText(drawingDNASequence.substring(i, i + 1), x, yDNA, paintT);
							if (drawingDNASequence.substring(i, i + 1).equals("A"))
								canvas.drawText(drawingDNASequence.substring(i, i + 1), x, yDNA, paintA);
							if (drawingDNASequence.substring(i, i + 1).equals("G"))
								canvas.drawText(drawingDNASequence.substring(i, i + 1), x, yDNA, paintG);
							if (drawingDNASequence.substring(i, i + 1).equals("C"))
								canvas.drawText(drawingDNASequence.substring(i, i + 1), x, yDNA, paintC);
							if (drawingDNASequence.substring(i, i + 1).equals("N"))
								canvas.drawText(drawingDNASequence.substring(i, i + 1), x, yDNA, paintN);
						}
						
						// Draw the traces
						float scaleFactor = verticalScale * (float) this.peakHeightLimit / (float) this.maxPeakValue;
						
						// y grows downward, so intensities are subtracted from viewHeight; each
						// later endpoint is clamped at topMargin so zoomed peaks flatten there
						// instead of running into the letters.
						float startYPointG = viewHeight - (float)drawingTracesOfG[start] * scaleFactor;
						float startYPointA = viewHeight - (float)drawingTracesOfA[start] * scaleFactor;
						float startYPointT = viewHeight - (float)drawingTracesOfT[start] * scaleFactor;
						float startYPointC = viewHeight - (float)drawingTracesOfC[start] * scaleFactor;
						// Each sample links to the previous one with a line segment, and each
						// endpoint becomes the next segment's start.
						for (int i = start + 1; i <= end; i++){
							float endXPoint = Math.round(horizontalUnit * i);
							float startXPoint = Math.round(horizontalUnit * (i - 1));
							float endYPointG = viewHeight - (float)drawingTracesOfG[i] * scaleFactor;
							float endYPointA = viewHeight - (float)drawingTracesOfA[i] * scaleFactor;
							float endYPointT = viewHeight - (float)drawingTracesOfT[i] * scaleFactor;
							float endYPointC = viewHeight - (float)drawingTracesOfC[i] * scaleFactor;
							if (endYPointG < topMargin)
								endYPointG = topMargin;
							if (endYPointA < topMargin)
								endYPointA = topMargin;
							if (endYPointT < topMargin)
								endYPointT = topMargin;
							if (endYPointC < topMargin)
								endYPointC = topMargin;
							canvas.drawLine(startXPoint, startYPointG, endXPoint, endYPointG, paintGraphG);
							canvas.drawLine(startXPoint, startYPointA, endXPoint, endYPointA, paintGraphA);
							canvas.drawLine(startXPoint, startYPointT, endXPoint, endYPointT, paintGraphT);
							canvas.drawLine(startXPoint, startYPointC, endXPoint, endYPointC, paintGraphC);
							startYPointA = endYPointA;
							startYPointG = endYPointG;
							startYPointT = endYPointT;
							startYPointC = endYPointC;
						}
					}
					else {
						drawProteinSequence(canvas);
					}
				}
				else {
					// With no file loaded the view shrinks to screen width and shows only a
					// placeholder label.
					ViewGroup.LayoutParams oldLayout = getLayoutParams();
					oldLayout.width = screenWidth;
					setLayoutParams(oldLayout);
					dnaSequence = new String("DNA sequence");
					canvas.drawText(dnaSequence, 10, 60, paint3);
				}
			}		
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
		}
		
		/**
		 * Repointed in each draw to the forward or reverse strings for the current mode.
		 */
		public String drawingDNASequence, drawingF1ProtSeq, drawingF2ProtSeq, drawingF3ProtSeq;
		
		/**
		 * Lays out base columns at leftMargin + i * horizontalUnit2: DNA copies on rows 10, 20 and
		 * 30 verticalUnit, frame 1 to 3 amino acids on rows 6, 16 and 26, codon brackets just
		 * above each DNA row, and amino acid numbers every ten codons.
		 */
		public void drawProteinSequence(Canvas canvas){
			try {
				int scrollPos = hsv.getScrollX();
				int nextScrollPos = scrollPos;
				if (scrollPos <= 0)
					nextScrollPos = 0;
				// Right edge of the visible window in pixels, one past the viewport.
				int rightEdgePos = scrollPos + benchmarkLinearLayout.getWidth() + 1;
				int start = 0, end = 0;   
				
				// Get the current orientation of the phone
				int orientation = mainWindow.getResources().getConfiguration().orientation;
				// The view is made tall enough for all frame rows: below 33 verticalUnit it grows to
				// 60 verticalUnit in landscape, and to at least 600 px in portrait.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE){
					tempLayoutParams = getLayoutParams();
					if (tempLayoutParams.height < 33f * verticalUnit){
						tempLayoutParams.height = (int) (60f * verticalUnit);
					}
					setLayoutParams(tempLayoutParams);
				}	
				if (orientation == Configuration.ORIENTATION_PORTRAIT){
					tempLayoutParams = getLayoutParams();
					if (tempLayoutParams.height < 600){
						tempLayoutParams.height = 600;
					}
					setLayoutParams(tempLayoutParams);
				}
								
				if (!showComplementSequence){
					drawingDNASequence = dnaSequence;
					drawingF1ProtSeq = mainProtSequenceF1;
					drawingF2ProtSeq = mainProtSequenceF2;
					drawingF3ProtSeq = mainProtSequenceF3;
				}
				else {
					drawingDNASequence = reverseComplement;
					drawingF1ProtSeq = reComProtSequenceF1;
					drawingF2ProtSeq = reComProtSequenceF2;
					drawingF3ProtSeq = reComProtSequenceF3;
				}
				// Visible columns widened by one on each side and clamped to the sequence.
				// Example: scroll 0, width 1080, leftMargin 270, 30 px columns gives start -10,
				// raised to 0, and end floor(811 / 30) + 1 = 28.
				start = (int) Math.floor((double) (nextScrollPos - leftMargin) / horizontalUnit2) - 1;
				if (start < 0)
					start = 0;
				end = (int) Math.floor((double) (rightEdgePos - leftMargin) / horizontalUnit2) + 1;  
				if (end > drawingDNASequence.length() - 1)
					end = drawingDNASequence.length() - 1;
				
				dnaFontMetrics = paintDNA.getFontMetrics();
				// Types 1 to 3 convert amino acid indices to columns (3 per codon, frames 2 and 3
				// shifted by 1 and 2 columns). Example: type 2 with range 4 to 5 spans leftMargin
				// + 13 * horizontalUnit2 to leftMargin + 19 * horizontalUnit2 on the frame 2 row.
				if (isSearchingSegment){
					int rectStart = 0, rectTop = 0, rectEnd = 0, rectBottom = 0;
					if (searchSeqType == 1){
						rectStart = (int) (leftMargin + searchMatchStartPosition * 3 * horizontalUnit2);
						rectTop = (int) (6 * verticalUnit) - Math.round(pepFontMetrics.descent - pepFontMetrics.ascent);
						rectEnd = (int) (leftMargin + (searchMatchEndPosition + 1) * 3 * horizontalUnit2);
						rectBottom = (int) (6 * verticalUnit);
						Rect rect = new Rect(rectStart,rectTop,rectEnd,rectBottom);
						canvas.drawRect(rect, paintSearchMatch);
					}
					else if (searchSeqType == 2){
						rectStart = (int) (leftMargin + (searchMatchStartPosition) * 3 * horizontalUnit2 + (1 * horizontalUnit2));
						rectTop = (int) (16 * verticalUnit) - Math.round(pepFontMetrics.descent - pepFontMetrics.ascent);
						rectEnd = (int) (leftMargin + (searchMatchEndPosition + 1) * 3 * horizontalUnit2 + (1 * horizontalUnit2));
						rectBottom = (int) (16 * verticalUnit);
					}
					else if (searchSeqType == 3){
						rectStart = (int) (leftMargin + (searchMatchStartPosition) * 3 * horizontalUnit2 + (2 * horizontalUnit2));
						rectTop = (int) (26 * verticalUnit) - Math.round(pepFontMetrics.descent - pepFontMetrics.ascent);
						rectEnd = (int) (leftMargin + (searchMatchEndPosition + 1) * 3 * horizontalUnit2 + (2 * horizontalUnit2));
						rectBottom = (int) (26 * verticalUnit);
					}
					else if (searchSeqType == 4){
						rectStart = (int) (leftMargin + (searchMatchStartPosition * horizontalUnit2));
						rectTop = (int) (10 * verticalUnit) - Math.round(pepFontMetrics.descent - pepFontMetrics.ascent);
						rectEnd = (int) (leftMargin + (searchMatchEndPosition + 1) * horizontalUnit2);
						rectBottom = (int) (10 * verticalUnit);
						Rect rect = new Rect(rectStart,rectTop,rectEnd,rectBottom);
						canvas.drawRect(rect, paintSearchMatch);
						rectTop = (int) (20 * verticalUnit) - Math.round(pepFontMetrics.descent - pepFontMetrics.ascent);
						rectBottom = (int) (20 * verticalUnit);
						rect = new Rect(rectStart,rectTop,rectEnd,rectBottom);
						canvas.drawRect(rect, paintSearchMatch);
						rectTop = (int) (30 * verticalUnit) - Math.round(pepFontMetrics.descent - pepFontMetrics.ascent);
						rectBottom = (int) (30 * verticalUnit);
					}
					// Draws the rectangle the branch last computed.
					Rect rect = new Rect(rectStart,rectTop,rectEnd,rectBottom);
					canvas.drawRect(rect, paintSearchMatch);
				}
				if (!showComplementSequence){
					canvas.drawText("5'3' Frame 1",15,6 * verticalUnit,paintLegend);
					canvas.drawText("5'3' Frame 2",15,16 * verticalUnit,paintLegend);
					canvas.drawText("5'3' Frame 3",15,26 * verticalUnit,paintLegend);
				}
				else {
					canvas.drawText("3'5' Frame 1",15,6 * verticalUnit,paintLegend);
					canvas.drawText("3'5' Frame 2",15,16 * verticalUnit,paintLegend);
					canvas.drawText("3'5' Frame 3",15,26 * verticalUnit,paintLegend);
				}
				// A third of the DNA text height nudges the codon brackets under the letters.
				int deltaX = (int) Math.round((double) (dnaFontMetrics.descent - dnaFontMetrics.ascent) / 3);
				for (int i = start; i <= end; i++){
					int posRight = Math.round(leftMargin + i * horizontalUnit2);
					canvas.drawText(drawingDNASequence.substring(i, i + 1), posRight, verticalUnit * 10, paintDNA);
					canvas.drawText(drawingDNASequence.substring(i, i + 1), posRight, verticalUnit * 20, paintDNA);
					canvas.drawText(drawingDNASequence.substring(i, i + 1), posRight, verticalUnit * 30, paintDNA);
					// Frame 1 codons end on columns 2, 5, 8 and so on; amino acid i / 3 is drawn
					// one column left, over the codon's middle base. Example: i = 5 draws amino
					// acid 1 at column 4; i = 29 also draws the label 10.
					if ((i + 1) % 3 == 0){ // Frame 1
						if ((i + 1) % 30 == 0)
							canvas.drawText("" + (i+1) / 3, posRight - horizontalUnit2, topMargin / 2, paintLegend);
						if ((i / 3) < drawingF1ProtSeq.length()){
							// paintPep is repointed to paintC, or to paintStop when the symbol is
							// "*", so stop codons are drawn red.
							paintPep = paintC;
							if (drawingF1ProtSeq.substring(i / 3, i / 3 + 1).equals("*"))
								paintPep = paintStop;
							canvas.drawText(drawingF1ProtSeq.substring(i / 3, i / 3 + 1), posRight - horizontalUnit2, verticalUnit * 6, paintPep);
						}
					}
					// Frame 2 codons cover columns i - 2 to i with amino acid (i - 1) / 3.
					// Example: i = 3 draws amino acid 0 over column 2; i > 2 skips column 0, which
					// holds no full frame 2 codon.
					if (i % 3 == 0){ // Frame 2
						if (i > 2){
							if (i % 30 == 0)
								canvas.drawText("" + i / 3, posRight - horizontalUnit2, verticalUnit * 13, paintLegend);
							if ((i - 1) / 3 < drawingF2ProtSeq.length()){
								paintPep = paintC;
								if (drawingF2ProtSeq.substring((i-1) / 3, (i-1) / 3 + 1).equals("*"))
									paintPep = paintStop;
								canvas.drawText(drawingF2ProtSeq.substring((i-1) / 3, (i-1) / 3 + 1), posRight - horizontalUnit2, verticalUnit * 16, paintPep);
							}
						}
					}
					// Frame 3 codons end on columns 4, 7, 10 and so on with amino acid (i - 2) /
					// 3. Example: i = 4 draws amino acid 0 over column 3; the label appears when i
					// - 1 is a multiple of 30, for example i = 31 shows 10.
					if ((i + 2) % 3 == 0){ // Frame 3
						if (i > 3){
							if ((i - 1) % 30 == 0)
								canvas.drawText("" + (i-1) / 3, posRight - horizontalUnit2, verticalUnit * 23, paintLegend);
							if ((i - 2) / 3 < drawingF3ProtSeq.length()){
								paintPep = paintC;
								if (drawingF3ProtSeq.substring((i-2) / 3, (i-2) / 3 + 1).equals("*"))
									paintPep = paintStop;
								canvas.drawText(drawingF3ProtSeq.substring((i-2) / 3, (i-2) / 3 + 1), posRight - horizontalUnit2, verticalUnit * 26, paintPep);
							}
						}
					}
					// Draw the codon lines below each frame
					if (i+2 < drawingDNASequence.length()){
						if ((i) % 3 == 0){
							canvas.drawLine(posRight + deltaX, 8 * verticalUnit, posRight + deltaX, 7 * verticalUnit, paintLine);
							canvas.drawLine(posRight + deltaX, 7 * verticalUnit, posRight + 2 * horizontalUnit2 + deltaX, 7 * verticalUnit, paintLine);
							canvas.drawLine(posRight + 2 * horizontalUnit2 + deltaX, 8 * verticalUnit, posRight + 2 * horizontalUnit2 + deltaX, 7 * verticalUnit, paintLine);
						}
						if ((i-1) % 3 == 0 && i > 0){
							canvas.drawLine(posRight + deltaX, 18 * verticalUnit, posRight + deltaX, 17 * verticalUnit, paintLine);
							canvas.drawLine(posRight + deltaX, 17 * verticalUnit, posRight + 2 * horizontalUnit2 + deltaX, 17 * verticalUnit, paintLine);
							canvas.drawLine(posRight + 2 * horizontalUnit2 + deltaX, 18 * verticalUnit, posRight + 2 * horizontalUnit2 + deltaX, 17 * verticalUnit, paintLine);
						}
						if ((i-2) % 3 == 0 && i > 1){
							canvas.drawLine(posRight + deltaX, 28 * verticalUnit, posRight + deltaX, 27 * verticalUnit, paintLine);
							canvas.drawLine(posRight + deltaX, 27 * verticalUnit, posRight + 2 * horizontalUnit2 + deltaX, 27 * verticalUnit, paintLine);
							canvas.drawLine(posRight + 2 * horizontalUnit2 + deltaX, 28 * verticalUnit, posRight + 2 * horizontalUnit2 + deltaX, 27 * verticalUnit, paintLine);
						}
					}
				}
			}
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				if (scaleDetector.onTouchEvent(event)){
					return true;
				}
			}
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
			return super.onTouchEvent(event);
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			try {
				if (showProteinSequence){
					return true;
				}				
				// Check for scaling mode (horizontal or vertical)
				if (scalingMode == 0){
					if (detector.getScaleFactor() >= 1){
						horizontalUnit *= (1.5 * detector.getScaleFactor());
					}
					else {
						horizontalUnit *= (0.7 * detector.getScaleFactor());
					}
					if (horizontalUnit > 5.3){
						horizontalUnit = (float) 5.3;
					}
					if (horizontalUnit < 0.55){
						horizontalUnit = (float) 0.55;
					}
					// Set the new size of the MyView
					ViewGroup.LayoutParams tempLayoutParams = getLayoutParams();
					tempLayoutParams.width = (int) Math.ceil(tracesOfA.length * horizontalUnit + 50);
				 	this.setLayoutParams(tempLayoutParams);
				}
				else {
					// Vertical mode scales verticalScale by 1.1 or 0.5 times the factor, clamped
					// to 1 to 10, so traces are never drawn below their unzoomed height.
					if (detector.getScaleFactor() >= 1){
						verticalScale *= (1.1 * detector.getScaleFactor());
					}
					else {
						verticalScale *= (0.5 * detector.getScaleFactor());
					}
					if (verticalScale > 10){
						verticalScale = 10;
					}
					if (verticalScale < 1){
						verticalScale = 1;
					}
				}
			 	
				invalidate();
				return true;
			}
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
			
			return true;
		}
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			try {
				if (!showProteinSequence){
					firstSpanX = detector.getCurrentSpanX();
					firstSpanY = detector.getCurrentSpanY();
					if (Math.abs(firstSpanX/firstSpanY) > 1){
						scalingMode = 0;
						Toast.makeText(mainWindow, "Horizontal scaling", Toast.LENGTH_SHORT).show();
					}
					else if (Math.abs(firstSpanY/firstSpanX) > 1){
						scalingMode = 1;
						Toast.makeText(mainWindow, "Vertical scaling", Toast.LENGTH_SHORT).show();
					}
				}
			}
			catch (Exception e){
				dlg.setMessage(e.getMessage());
				dlg.setTitle("Error");
				dlg.setPositiveButton("OK", null);
				dlg.setCancelable(true);
				dlg.create().show();
			}
			return true;
		}

		/**
		 * No work is needed when a pinch ends; onScale has already applied each step.
		 */
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
	 

}
