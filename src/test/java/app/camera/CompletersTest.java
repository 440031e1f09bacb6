package app.camera;

import static android.os.Looper.getMainLooper;
import static com.google.common.util.concurrent.Futures.getDone;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Size;

import com.google.android.gms.internal.mlkit_vision_face_bundled.P_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import agents.AgentPublisher;
import apps.AppInstance;
import audio.AudioInput;
import cameracore.CameraRegistry;
import cameracore.SessionConfigHolder;
import cameracore.TagBundle;
import common.BackendLookup;
import components.QualifiedKey;
import core.CaptureListener;
import core.SessionBuilder;
import edges.LinkFunction;
import edges.OutputEdge;
import fetch.FetchTask;
import jobs.DeferredTask;
import pipeline.CapturePipeline;
import platform.ReportConsumer;
import platform.ReportController;
import resolvers.Completer;
import runtime.CipherProvider;
import scheduler.TaskScheduler;
import scheduling.JobScheduling;
import surface.SettableResult;
import surface.SurfaceOutput;
import sync.LockGuard;
import video.VideoOutput;

@RunWith(RobolectricTestRunner.class)
public class CompletersTest {

	static final String STREAM_UPDATE = "androidx.camera.video.VideoCapture.streamUpdate";

	// The failure of a future that is already done.
	static Throwable cause(Future<?> future) {
		return assertThrows(ExecutionException.class, () -> getDone(future)).getCause();
	}

	@Test
	public void eachKindWiresItsCompleter() throws Exception {
		CameraRegistry registry = new CameraRegistry();
		Completer completer = new Completer();
		assertEquals("CameraRepository-deinit", new ChannelHandler(1, registry).complete(completer));
		assertSame(completer, registry.deinitCompleter);

		FetchTask task = new FetchTask(() -> "fetched");
		completer = new Completer();
		assertTrue(((String) new ChannelHandler(2, task).complete(completer)).startsWith(task + " [fetch@"));
		assertFalse(completer.isDone());
		shadowOf(getMainLooper()).idle();
		assertEquals("fetched", getDone(completer));
		completer = new Completer();
		new ChannelHandler(2, new FetchTask(() -> {
			throw new IOException("gone");
		})).complete(completer);
		shadowOf(getMainLooper()).idle();
		assertEquals("gone", cause(completer).getMessage());

		SettableResult settable = new SettableResult();
		assertEquals("SettableFuture hashCode: " + settable.hashCode(), new ChannelHandler(3, settable).complete(completer));
		assertSame(completer, settable.completer);
		SurfaceOutput output = new SurfaceOutput(null, 0, null, null);
		assertEquals("SurfaceOutputImpl close future complete", new ChannelHandler(4, output).complete(completer));
		assertSame(completer, output.closeCompleter);

		Completer[] completers = {new Completer(), new Completer(), new Completer()};
		DeferredTask[] deferreds = {new DeferredTask(), new DeferredTask(), new DeferredTask()};
		for (int i = 0; i < 3; i++) {
			assertEquals("Deferred.asListenableFuture", new ChannelHandler(9, deferreds[i]).complete(completers[i]));
		}
		deferreds[0].set("value");
		deferreds[1].fail(new IOException("failed"));
		deferreds[2].cancel(false);
		assertEquals("value", getDone(completers[0]));
		assertEquals("failed", cause(completers[1]).getMessage());
		assertTrue(completers[2].isCancelled());

		AudioInput source = new AudioInput(P_2.d());
		completer = new Completer();
		assertEquals("AudioSource-release", new ChannelHandler(0, source).complete(completer));
		assertFalse(source.released);
		shadowOf(getMainLooper()).idle();
		assertNull(getDone(completer));
		assertTrue(source.released);
	}

	@Test
	public void streamUpdateIsSetByItsTagOrCancelled() {
		SessionConfigHolder holder = new SessionBuilder().build();
		Completer completer = new Completer();
		assertEquals(String.format("%s[0x%x]", STREAM_UPDATE, completer.hashCode()),
				new ChannelHandler(new VideoOutput(), holder).complete(completer));
		TagBundle tags = holder.builder.tagBundle;
		assertEquals(completer.hashCode(), tags.tags.get(STREAM_UPDATE));
		TagBundle other = new TagBundle();
		other.tags.put(STREAM_UPDATE, completer.hashCode() + 1);
		holder.builder.cameraCallbacks.get(0).onCaptureCompleted(other);
		assertFalse(completer.isDone());
		holder.builder.cameraCallbacks.get(0).onCaptureCompleted(tags);
		assertTrue(completer.isDone());
		assertTrue(holder.builder.cameraCallbacks.isEmpty());

		// Cancelled first: the callback is removed, and a later result sets nothing.
		Completer cancelled = new Completer();
		new ChannelHandler(new VideoOutput(), holder).complete(cancelled);
		CaptureListener callback = holder.builder.cameraCallbacks.get(0);
		cancelled.cancel(false);
		assertTrue(holder.builder.cameraCallbacks.isEmpty());
		callback.onCaptureCompleted(holder.builder.tagBundle);
		assertTrue(cancelled.isCancelled());
	}

	@Test
	public void createsReportControllerOnEachCall() {
		CapturePipeline container = new CapturePipeline();
		Context context = RuntimeEnvironment.getApplication();
		ReportConsumer consumer = new ReportConsumer();
		AgentPublisher publisher = new AgentPublisher();
		QualifiedKey key = QualifiedKey.of(Executor.class);
		Executor executor = P_2.a();
		container.components.put(Context.class, context);
		container.components.put(AppInstance.class, new AppInstance("main"));
		container.components.put(ReportConsumer.class, consumer);
		container.components.put(AgentPublisher.class, publisher);
		container.components.put(key, executor);
		ReportController controller = (ReportController) new ChannelHandler(0, key).create(container);
		assertSame(context, controller.context);
		assertEquals("main", controller.persistenceKey);
		assertEquals(Set.of(consumer), controller.consumers);
		assertSame(publisher, controller.publisher.get());
		assertSame(executor, controller.executor);
		assertNotSame(controller, new ChannelHandler(0, key).create(container));
		assertSame(key, new ChannelHandler(6, key).create(container));
	}

	@Test
	public void applyGivesTheMappersFuture() throws Exception {
		OutputEdge edge = new OutputEdge(new Size(640, 480), false);
		LinkFunction link = new LinkFunction(edge, edge.pendingSurface, 256, null, null);
		assertEquals(256, ((SurfaceOutput) getDone(new ChannelHandler(0, link).apply(null))).format);
	}

	@Test
	public void getMakesSchedulerFromProviders() {
		Executor executor = P_2.a();
		BackendLookup backends = new BackendLookup();
		JobScheduling scheduling = new JobScheduling();
		LockGuard guard = new LockGuard();
		SecureStorageNode node = new SecureStorageNode(() -> executor, () -> backends,
				new CipherProvider(null, null), () -> scheduling, () -> guard);
		TaskScheduler scheduler = (TaskScheduler) node.get();
		assertSame(executor, scheduler.executor);
		assertSame(backends, scheduler.backends);
		assertSame(scheduling, scheduler.jobScheduling);
		assertSame(guard, scheduler.guard);
		assertNotSame(scheduler.eventStorage, ((TaskScheduler) node.get()).eventStorage);
	}
}
