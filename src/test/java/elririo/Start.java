package elririo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bii.seqdatreader.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start: Robolectric hosts MainActivity as a device would. With -Dab1=FILE the file is
 * opened through the chooser, as the system picker hands it back; the window is written as a PNG
 * to -Dout=FILE (target/start.png by default).
 * Run: mvn -q test -Dtest=Start -Dab1=samples/sample.ab1 -Dout=target/start.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String ab1 = System.getProperty("ab1");
		if (ab1 != null && !ab1.isEmpty()) {
			activity.findViewById(R.id.btnFileChooser).performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
					new Intent().setData(Uri.fromFile(new File(ab1).getAbsoluteFile())));
		}
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(((TextView) activity.findViewById(R.id.tvFileName)).getText());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		if (alert != null && alert.isShowing())
			System.out.println(shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());

		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		String out = System.getProperty("out", "target/start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Window written to " + out);
	}
}
