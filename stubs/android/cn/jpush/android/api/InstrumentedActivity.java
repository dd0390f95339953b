// Stand-in for JPush's activity base class (JPush is served by no registry; push is not rebuilt).
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
