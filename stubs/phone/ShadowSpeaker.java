// Stands in for the phone's speaker: Robolectric's MediaPlayer makes no sound, so when one starts playing
// this shadow prints one line `speaker: URL` (the address the app set), as the server prints SMS and pushes.
// Registered for the console session only.
package stubs.phone;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@Implements(MediaPlayer.class)
public class ShadowSpeaker extends ShadowMediaPlayer {

	@Override
	@Implementation
	protected void start() {
		super.start();
		if (isReallyPlaying()) {
			System.out.println("speaker: " + ReflectionHelpers.getField(getDataSource(), "dataSource"));
		}
	}
}
