/*
 * About screen: shows the installed version name after a label, loads a bundled HTML page from the
 * app's assets into a web view, and starts the banner ad.
 */
package in.dalneria.android.mycalllog.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import in.dalneria.android.mycalllog.CallLogUtils;
import in.dalneria.android.mycalllog.R;

public class AboutAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);
        // Looking up the app's own package should not fail, but the checked exception must still
        // be caught; if it is thrown, the version view keeps the text from its layout.
        try {
            String versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_META_DATA).versionName;
            ((TextView) findViewById(R.id.versionNum)).setText(getString(R.string.txt_version) + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        WebView wbInfo = findViewById(R.id.wvInfo);
        wbInfo.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wbInfo.loadUrl("file:///android_asset/tool_info.html");
        CallLogUtils.handleAdView(findViewById(R.id.adView));
    }
}
