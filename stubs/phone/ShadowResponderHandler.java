// Keeps each loopj 1.4.4 response handler alive until its replies are handled. The library's
// AsyncHttpResponseHandler.ResponderHandler holds the handler only weakly (loopj issue #453, fixed in
// 1.4.5, whose abstract callbacks the app's super calls don't fit), so a garbage collection between the
// worker posting a reply and the main looper running it drops the reply: under Robolectric the looper
// runs only when the test idles it, which makes that gap wide. Registered in robolectric.properties.
package stubs.phone;

import android.os.Handler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.loopj.android.http.AsyncHttpResponseHandler;

@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {
	@RealObject
	private Handler real;
	/** The strong reference the library leaves out; queued messages reach it through their target. */
	private AsyncHttpResponseHandler responder;

	@Implementation
	protected void __constructor__(AsyncHttpResponseHandler responder) {
		this.responder = responder;
		Shadow.invokeConstructor(real.getClass(), real, ClassParameter.from(AsyncHttpResponseHandler.class, responder));
	}
}
