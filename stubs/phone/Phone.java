// Stands in for the phone: the start of the app. Runs PhoneSession (the app under Robolectric,
// driven by commands read from standard input) and exits 0 when the session ended cleanly.
// Usage: ./run [ActivityClass]   (default: the manifest's launcher activity)
package stubs.phone;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Phone {

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("phone.activity", args[0]);
		}
		Result result = new JUnitCore().run(PhoneSession.class);
		for (Failure f : result.getFailures()) {
			System.out.println("FAILED: " + f.getTestHeader());
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
