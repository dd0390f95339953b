// Stands in for the phone's microphone: Robolectric's MediaRecorder writes no file, so when a recording
// stops this shadow writes a short AMR file (the AMR header and a few silent frames) at the output path.
// Registered for the console session and, with @Config(shadows = ShadowMicrophone.class), in tests.
package stubs.phone;

import java.io.FileOutputStream;
import java.io.IOException;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
	private String output;

	@Override
	@Implementation
	protected void setOutputFile(String path) {
		output = path;
		super.setOutputFile(path);
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		if (output == null) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(output)) {
			out.write("#!AMR\n".getBytes("US-ASCII"));
			for (int i = 0; i < 50; i++) { // one second of AMR-NB 4.75 kbit/s "no data" frames
				out.write(0x7C);
			}
		} catch (IOException e) {
			throw new IllegalStateException("microphone stand-in cannot write " + output, e);
		}
	}
}
