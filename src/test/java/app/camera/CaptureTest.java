package app.camera;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.media.Image;
import android.util.Size;
import android.view.Surface;

import com.google.android.gms.internal.mlkit_vision_face_bundled.P_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import camera.ReaderSource;
import common.MultiCallback;
import core.CameraHandle;
import core.CaptureConfig;
import core.FixedSurface;
import core.OutputOptions;
import core.UseCaseOptions;
import edges.OutputEdge;
import imaging.CaptureException;
import options.TargetOptions;
import pipeline.CapturePipeline;
import pipeline.OptionUnpacker;
import processing.NodeInput;
import processing.OutputPair;
import surface.SurfaceOutput;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

	static final Size SIZE = new Size(640, 480);

	static CaptureConfig config() {
		CaptureConfig config = new CaptureConfig(256);
		config.options.put(UseCaseOptions.UNPACKER, (OptionUnpacker) (captureConfig, builder) -> { });
		return config;
	}

	static CaptureRequest request(int id, CaptureRequest.Retry retry, List<Integer> requeued) {
		return new CaptureRequest(id, new CaptureRequest.Attempt(retry, r -> requeued.add(r.remainingRetries)));
	}

	@Test
	public void setUpMakesReadersAndSurfaces() {
		SecureStorageNode node = new SecureStorageNode(config(), SIZE, null, false);
		CapturePipeline pipeline = (CapturePipeline) node.tertiary;
		CaptureInput input = (CaptureInput) node.helper;
		FixedSurface surface = (FixedSurface) input.surface;
		assertSame(((ReaderSource) pipeline.primaryReader.source).getSurface(), surface.surface);
		assertEquals(SIZE, surface.size);
		assertEquals(256, surface.format);
		assertNull(pipeline.secondaryReader);

		CaptureConfig postview = config();
		postview.options.put(OutputOptions.SECONDARY_MODE, 1);
		node = new SecureStorageNode(postview, SIZE, null, false);
		pipeline = (CapturePipeline) node.tertiary;
		input = (CaptureInput) node.helper;
		assertEquals(List.of(32, 256), input.formats);
		assertNotNull(pipeline.secondaryReader);
		assertNotNull(input.secondarySurface);

		pipeline = (CapturePipeline) new SecureStorageNode(config(), SIZE, null, true).tertiary;
		assertTrue(pipeline.imageReader instanceof MultiCallback);
		assertSame(pipeline.imageReader, pipeline.primaryReader.source);
	}

	@Test
	public void setUpRejectsConfigsItCannotUse() {
		CaptureConfig unnamed = new CaptureConfig(256);
		unnamed.options.put(TargetOptions.TARGET_NAME, "ImageCapture-1");
		assertEquals("Implementation is missing option unpacker for ImageCapture-1", assertThrows(IllegalStateException.class,
				() -> new SecureStorageNode(unnamed, SIZE, null, false)).getMessage());
		CaptureConfig provided = config();
		provided.options.put(CaptureConfig.READER_PROVIDER, new Object());
		assertThrows(ClassCastException.class, () -> new SecureStorageNode(provided, SIZE, null, false));
	}

	@Test
	public void frameCompletesThePendingRequest() throws Exception {
		SecureStorageNode node = new SecureStorageNode(config(), SIZE, null, false);
		CaptureRequest request = request(1, null, null);
		((CaptureInput) node.helper).primaryEdge.consumer.accept(request);
		assertSame(request, ((CapturePipeline) node.tertiary).pendingRequest);
		Surface surface = ((FixedSurface) ((CaptureInput) node.helper).surface).surface;
		surface.unlockCanvasAndPost(surface.lockCanvas(null));
		shadowOf(getMainLooper()).idle();
		assertTrue(request.pipeline.result.get(5, TimeUnit.SECONDS) instanceof Image);
		assertTrue(request.pipeline.completed);
	}

	@Test
	public void failedAcquireRetriesUntilNoneRemain() throws Exception {
		CapturePipeline pipeline = new CapturePipeline();
		ReaderSource empty = new ReaderSource(640, 480, 256, 4);
		List<Integer> requeued = new ArrayList<>();
		completion.PendingResult reported = new completion.PendingResult();
		CaptureRequest.Retry retry = new CaptureRequest.Retry(2, P_2.a(), reported);
		for (int id = 0; id < 3; id++) {
			assertFalse(reported.isDone());
			CaptureRequest request = request(id, retry, requeued);
			pipeline.pendingRequest = request;
			new ChannelHandler(0, pipeline).onImageAvailable(empty);
			assertTrue(request.pipeline.completed);
			assertEquals("Failed to acquire latest image", CompletersTest.cause(request.pipeline.result).getMessage());
		}
		assertEquals(List.of(1, 0), requeued);
		CaptureException error = (CaptureException) CompletersTest.cause(reported);
		assertEquals(2, error.code);

		// A completed request is left as it is.
		CaptureRequest done = request(3, retry, requeued);
		done.pipeline.finish();
		pipeline.pendingRequest = done;
		new ChannelHandler(0, pipeline).onImageAvailable(empty);
		assertFalse(done.pipeline.result.isDone());
		assertEquals(2, requeued.size());
	}

	@Test
	public void releaseClosesReadersOnceSurfacesTerminate() {
		CaptureConfig postview = config();
		postview.options.put(OutputOptions.SECONDARY_MODE, 1);
		SecureStorageNode node = new SecureStorageNode(postview, SIZE, null, false);
		CapturePipeline pipeline = (CapturePipeline) node.tertiary;
		node.releaseSurfaces();
		assertTrue(pipeline.input.surface.terminationFuture.isDone());
		assertTrue(pipeline.input.secondarySurface.terminationFuture.isDone());
		assertFalse(pipeline.primaryReader.closed);
		shadowOf(getMainLooper()).idle();
		assertTrue(pipeline.primaryReader.closed);
		assertTrue(pipeline.secondaryReader.closed);
	}

	@Test
	public void linksOutputEdgeOnce() {
		CameraHandle camera = new CameraHandle(), postviewCamera = new CameraHandle();
		SecureStorageNode node = new SecureStorageNode(camera, postviewCamera, new NodeInput());
		OutputEdge output = new OutputEdge(SIZE, true), original = new OutputEdge(SIZE, true);
		OutputEdge postview = new OutputEdge(new Size(320, 240), false);
		Rect crop = new Rect(0, 0, 320, 240);
		AbstractMap.SimpleEntry<OutputPair, OutputEdge> entry = new AbstractMap.SimpleEntry<>(new OutputPair(
				new OutputPair.Target(crop, 90, true, 256), new OutputPair.Target(crop, 0, false, 35)), output);
		node.linkOutputEdge(camera, postviewCamera, original, postview, entry);
		assertEquals("Consumer can only be linked once.", assertThrows(IllegalStateException.class,
				() -> node.linkOutputEdge(camera, postviewCamera, original, postview, entry)).getMessage());

		Surface surface = new ReaderSource(640, 480, 256, 1).getSurface();
		output.pendingSurface.getFuture().set(surface);
		assertNull(output.output);
		shadowOf(getMainLooper()).idle();
		SurfaceOutput linked = output.output;
		assertSame(surface, linked.surface);
		assertEquals(256, linked.format);
		assertSame(camera, linked.primary.camera);
		assertEquals(90, linked.primary.rotationDegrees);
		assertTrue(linked.primary.mirroring);
		assertNull(linked.secondary.camera);
		assertEquals(new Size(320, 240), linked.secondary.size);
	}
}
