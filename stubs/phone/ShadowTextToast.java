// Stands in for the phone's text toasts as an app with targetSdk 29 gets them: Robolectric's Toast.makeText
// gives no view, a phone gives a LinearLayout holding the message, which the app may restyle
// (CallServiceActivity adds its logo). Registered for the console session and in tests with @Config(shadows=...).
package stubs.phone;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		LinearLayout view = new LinearLayout(context);
		TextView message = new TextView(context);
		message.setText(text);
		view.addView(message);
		toast.setView(view);
		return toast;
	}
}
