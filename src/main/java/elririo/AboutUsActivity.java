/*
 * Shows a remote about page in a WebView that opens zoomed out to the page's full width, allows
 * pinch zoom without on-screen buttons, keeps clicked links inside the view, and lets the back
 * button step through the view's history before leaving the screen.
 */
package elririo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bii.seqdatreader.R;

public class AboutUsActivity extends Activity {

    WebView abtus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        abtus = findViewById(R.id.Abtus);
        abtus.getSettings().setJavaScriptEnabled(true);
        abtus.getSettings().setBuiltInZoomControls(true);
        abtus.getSettings().setDisplayZoomControls(false); // No display zoom control(+ -)
        // Scale 1 together with overview mode and a wide viewport lays the page out at full width
        // and zooms it out to fit the screen.
        abtus.setInitialScale(1);
        abtus.getSettings().setLoadWithOverviewMode(true);
        abtus.getSettings().setUseWideViewPort(true);
        abtus.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        abtus.getSettings().setAllowFileAccess(true);

        abtus.loadUrl("https://info.example/AboutUsElriRio/AboutUs.htm");

        abtus.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Links open inside this WebView rather than being handed to another app; true
                // tells the WebView that the load above already handles the link.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only when the WebView has no earlier page does back close the activity.
        if (abtus.canGoBack()){
            abtus.goBack();
        }else {
            super.onBackPressed();
        }
    }
}
