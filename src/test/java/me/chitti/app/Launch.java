package me.chitti.app;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The start: a SEND intent with the text given as -Dtext, and the reply to getExtraText.
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		// Without -Dtext, System.getProperty gives null, so the extra is null.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("text"));
		System.out.println("getExtraText replied: " + MainActivityTest.call(send, "getExtraText"));
	}
}
