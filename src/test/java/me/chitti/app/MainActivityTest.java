/*
 * Starts MainActivity under Robolectric for a given intent and calls its method channel as the
 * Dart side would, collecting each answer as a string. The test checks that getExtraText returns
 * the text of a SEND intent and null for a launcher intent, and that any other method name is not
 * implemented.
 */
package me.chitti.app;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import channels.MethodChannel;
import plugin.MethodResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	// Resolves the intent through the manifest, starts MainActivity with it and plays the Dart
	// side's call; the answers come back as "success: …" or "notImplemented".
	static List<String> call(Intent intent, String method) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertEquals(MainActivity.class.getName(), info.activityInfo.name);
		// setup() runs the activity through to resumed. The call below reaches whatever handler is
		// held under CHANNEL at that point; because the static map's put replaces earlier entries,
		// the latest registration answers.
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		List<String> answers = new ArrayList<>();
		MethodChannel.invoke(MainActivity.CHANNEL, method, null, new MethodResult() {
			@Override
			public void success(Object result) {
				answers.add("success: " + result);
			}

			@Override
			public void notImplemented() {
				answers.add("notImplemented");
			}
		});
		return answers;
	}

	@Test
	public void answersGetExtraTextForSendIntentsOnly() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello there");
		assertEquals(List.of("success: hello there"), call(send, "getExtraText"));
		assertEquals(List.of("success: null"), call(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), "getExtraText"));
		assertEquals(List.of("notImplemented"), call(send, "getSharedText"));
	}
}
