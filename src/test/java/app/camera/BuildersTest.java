package app.camera;

import static org.junit.Assert.*;

import android.util.Range;

import org.junit.Test;

import java.util.List;

import audioconfig.AudioSettingsValues;
import audiospec.AudioEncoderSpec;
import camera.DynamicRangeValue;
import core.OutputConfig;
import core.SurfaceHandle;

public class BuildersTest {

	static SecureStorageNode node(Object primary, Object secondary, Object tertiary, Object callback, Object helper) {
		SecureStorageNode node = new SecureStorageNode(0);
		node.primary = primary;
		node.secondary = secondary;
		node.tertiary = tertiary;
		node.callback = callback;
		node.helper = helper;
		return node;
	}

	@Test
	public void buildsOutputConfig() {
		SurfaceHandle surface = new SurfaceHandle();
		DynamicRangeValue range = new DynamicRangeValue();
		OutputConfig config = node(surface, List.of(), 1, 2, range).build();
		assertSame(surface, config.surface);
		assertEquals(List.of(), config.sharedSurfaces);
		assertEquals(1, (int) config.mirrorMode);
		assertEquals(2, (int) config.surfaceGroupId);
		assertSame(range, config.dynamicRange);
	}

	@Test
	public void buildsAudioSpecPassingOptionalsThrough() {
		AudioEncoderSpec spec = node(new Range<>(1, 2), null, 5, new Range<>(8000, 48000), null).buildAudioSpec();
		assertEquals(new Range<>(1, 2), spec.bitrate);
		assertEquals(new Range<>(8000, 48000), spec.sampleRate);
		assertNull(spec.sourceFormat);
		assertEquals(5, (int) spec.source);
		assertNull(spec.channelCount);
	}

	@Test
	public void buildsAudioSettings() {
		AudioSettingsValues settings = node(1, 44100, 48000, 2, 2).buildAudioSettings();
		assertEquals(44100, (int) settings.captureSampleRate);
		assertEquals(2, (int) settings.audioFormat);
	}

	@Test
	public void namesEveryMissingOrInvalidProperty() {
		assertEquals("Missing required properties: surface sharedSurfaces mirrorMode surfaceGroupId dynamicRange",
				assertThrows(IllegalStateException.class, () -> new SecureStorageNode(0).build()).getMessage());
		assertEquals("Missing required properties: sharedSurfaces surfaceGroupId",
				assertThrows(IllegalStateException.class, () -> node(new SurfaceHandle(), null, 0, null, new DynamicRangeValue()).build()).getMessage());
		assertEquals("Missing required properties: bitrate sampleRate",
				assertThrows(IllegalStateException.class, () -> new SecureStorageNode(0).buildAudioSpec()).getMessage());
		assertEquals("Missing required properties: captureSampleRate channelCount",
				assertThrows(IllegalStateException.class, () -> node(1, null, 1, null, 1).buildAudioSettings()).getMessage());
		assertEquals("Required settings missing or non-positive: audioSource captureSampleRate encodeSampleRate channelCount audioFormat",
				assertThrows(IllegalArgumentException.class, () -> node(-1, 0, -5, 0, -1).buildAudioSettings()).getMessage());
		assertEquals("Required settings missing or non-positive: channelCount",
				assertThrows(IllegalArgumentException.class, () -> node(1, 1, 1, 0, 1).buildAudioSettings()).getMessage());
	}
}
