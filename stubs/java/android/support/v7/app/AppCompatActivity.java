// Stand-in for the Android support library's appcompat-v7, which the registry does not serve.
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike appcompat, this adds nothing to Activity, such as a support action bar.
 */
public class AppCompatActivity extends Activity {
}
