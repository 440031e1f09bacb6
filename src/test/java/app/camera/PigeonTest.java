/*
 * Drives ChannelHandler through reply messages and host calls, choosing its behaviour by an
 * integer kind and wrapping a different target each time. The test checks what reaches the target,
 * the log and the reply callback. Reply paths are judged by Robolectric's ShadowLog entries under
 * fixed tags. Host paths are judged by the reply lists and by what the instance manager then
 * returns for an identifier. Error replies throughout are three-element lists of code, message and
 * details, as ERROR_REPLY is.
 */
package app.camera;

import static org.junit.Assert.*;

import android.util.Range;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bridge.ApiHost;
import bridge.ChannelError;
import bridge.HostCallback;
import bridge.InfoCallback;
import bridge.InstanceCallback;
import keyevents.KeyEventResponder;
import platform.ReferenceRemoval;

@RunWith(RobolectricTestRunner.class)
public class PigeonTest {

	static final List<Object> ERROR_REPLY = Arrays.asList("code", "message", "details");

	@Test
	public void keyEventReplyTellsWhetherItWasHandled() throws Exception {
		List<Boolean> heard = new ArrayList<>();
		// Kind 14 wraps a kind-0 handler around the responder, so each reply reaches heard as one
		// boolean.
		ChannelHandler reply = new ChannelHandler(14, new ChannelHandler(0, (KeyEventResponder) heard::add));
		reply.handleMessage(new JSONObject().put("handled", true));
		// A null message and an object without "handled" both come through as false, and the log
		// assertion shows that exactly one of the three messages is logged.
		reply.handleMessage(null);
		reply.handleMessage(new JSONObject());
		assertEquals(List.of(true, false, false), heard);
		assertEquals(1, ShadowLog.getLogsForTag("KeyEventChannel").size());
	}

	@Test
	public void referenceRemovalReportsErrorReplies() {
		ChannelHandler reply = new ChannelHandler(18, new ReferenceRemoval(5));
		// Lists shorter than three elements are not treated as errors on this path, so nothing is
		// logged before ERROR_REPLY.
		reply.handleMessage(List.of());
		reply.handleMessage(List.of("code"));
		assertTrue(ShadowLog.getLogsForTag("PigeonProxyApiRegistrar").isEmpty());
		reply.handleMessage(ERROR_REPLY);
		// Both the three-element error list and a value that is no list log a failure, and the
		// second entry names the identifier 5 given to ReferenceRemoval.
		reply.handleMessage("not a list");
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar");
		assertEquals(2, logs.size());
		assertEquals("Failed to remove Dart strong reference with identifier: 5", logs.get(1).msg);
	}

	@Test
	public void newInstanceRepliesReportTheirType() {
		String[] types = {"AspectRatioStrategy", "Camera", "Camera2CameraControl", "Camera2CameraInfo",
				"CameraCharacteristics", "CameraCharacteristicsKey", "CameraControl", "CameraInfo", "CameraIntegerRange"};
		// Kinds 20 to 28 map to types[kind - 20], so kind 23 checks Camera2CameraInfo; kinds 23,
		// 24, 25 and 27 take an InfoCallback target, the rest an InstanceCallback.
		for (int kind = 20; kind <= 28; kind++) {
			Object target = kind == 23 || kind == 24 || kind == 25 || kind == 27
					? new InfoCallback("instance") : new InstanceCallback("instance");
			ChannelHandler reply = new ChannelHandler(kind, target);
			// Cleared on each round so that the two expected entries come from this kind alone; of
			// the three messages, one leaves no log.
			ShadowLog.clear();
			reply.handleMessage(List.of("code"));
			reply.handleMessage(ERROR_REPLY);
			reply.handleMessage(42);
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("x1_2");
			assertEquals(2, logs.size());
			assertTrue(logs.get(0).msg.contains(types[kind - 20] + " failed for instance"));
			assertEquals("code", ((ChannelError) logs.get(0).throwable).code);
			// The second entry is a channel-error whose description names this type's
			// pigeon_newInstance channel.
			ChannelError error = (ChannelError) logs.get(1).throwable;
			assertEquals("channel-error", error.code);
			assertEquals("Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax."
					+ types[kind - 20] + ".pigeon_newInstance'.", error.description);
		}
	}

	@Test
	public void hostCallsRegisterInstancesByIdentifier() {
		ApiHost host = new ApiHost();
		List<Object> replies = new ArrayList<>();
		// Kind 19 registers a HostCallback under identifier 3, and [4, 1, 5] registers a Range(1,
		// 5) under 4; each success is answered by a one-element list holding null.
		new ChannelHandler(19, host).handleCall(List.of(3L), replies::add);
		ChannelHandler ranges = new ChannelHandler(0, host);
		ranges.handleCall(List.of(4L, 1L, 5L), replies::add);
		assertEquals(List.of(Arrays.asList((Object) null), Arrays.asList((Object) null)), replies);
		ChannelHandler manager = new ChannelHandler(0, host.registrar.manager);
		assertTrue(manager.applyLong(3L) instanceof HostCallback);
		assertEquals(new Range<>(1, 5), manager.applyLong(4L));
		// An identifier that was never registered gives null.
		assertNull(manager.applyLong(9L));

		replies.clear();
		// A lower bound of 5 above an upper bound of 1 makes Range throw IllegalArgumentException,
		// which is sent back as its class name with details starting "Cause: null". Reusing
		// identifier 4 gives identifier-in-use instead.
		ranges.handleCall(List.of(6L, 5L, 1L), replies::add);
		ranges.handleCall(List.of(4L, 1L, 2L), replies::add);
		List<?> invalid = (List<?>) replies.get(0);
		assertEquals("IllegalArgumentException", invalid.get(0));
		assertTrue(((String) invalid.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException"));
		assertEquals(Arrays.asList("identifier-in-use", "Identifier has already been added: 4", null), replies.get(1));
	}
}
