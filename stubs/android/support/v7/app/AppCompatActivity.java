/*
 * Stand-in for the support library's AppCompatActivity, which no registry here serves. The screens
 * call only members that the framework's Activity has, so this is that Activity; the action bar
 * comes from the manifest's framework theme.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
