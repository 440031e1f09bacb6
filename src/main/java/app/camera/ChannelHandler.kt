package app.camera

import callback.CompletionForwarder

import cameracore.CallbackTask
import cameracore.CameraRegistry
import cameracore.ImageAvailableListener
import cameracore.ImageQueue
import cameracore.SessionConfigHolder

import jobs.DeferredTask

import video.StreamUpdateCallback
import video.VideoOutput

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.util.Range

import com.google.android.gms.internal.measurement.x1_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.H6
import com.google.android.gms.internal.mlkit_vision_face_bundled.K_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.P_2
import com.google.android.gms.internal.mlkit_vision_face_bundled.u6

import bridge.ApiHost
import bridge.ChannelError
import bridge.HostCallback

import lookup.LongResolver

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

import me.chitti.app.MainActivity

import messaging.Responder

import org.json.JSONException
import org.json.JSONObject

import services.Container

import imaging.CaptureException

/**
 * Adapter that implements several callback interfaces at once. The integer kind picks the branch
 * taken in complete, create, handleMessage and handleCall, and each branch casts target to the
 * type it expects. A kind/target pair that doesn't match the called method fails with
 * ClassCastException at that cast.
 */
class ChannelHandler(
    val kind: Int,
    val target: Any
) : ImageAvailableListener, resolvers.Resolver, components.Factory, channels.MethodHandler,
    asyncfunctions.AsyncTransform, channels.ReplyHandler, functions.Transform, channels.IncomingHandler {

    /**
     * Fixes kind at 11, so complete takes the stream-update branch with the holder as target. The
     * VideoOutput argument is not stored anywhere.
     */
    constructor(unused: VideoOutput, holder: SessionConfigHolder) : this(11, holder)

    /**
     * Target must be a Container. The newest queued image goes straight to the camera. A null
     * image or an IllegalStateException from the queue fails the pending capture request, if one
     * exists, with code 2.
     */
    override fun onImageAvailable(reader: ImageQueue) {
        val camera = target as Container
        try {
            // A null here means no image was ready. That case counts as a failure only when a
            // request is pending.
            val image = reader.acquireLatestImage()
            if (image != null) {
                camera.deliverImage(image)
                // Returning here keeps a delivered image from also failing the request.
                return
            }
            (camera.pendingRequest as CaptureRequest?)?.let {
                // The request id is read now and handed on, so failRequest can check that this
                // same request is still the pending one.
                failRequest(
                    camera,
                    it.requestId,
                    CaptureException(2, "Failed to acquire latest image", null),
                )
            }
        } catch (exception: IllegalStateException) {
            (camera.pendingRequest as CaptureRequest?)?.let {
                // Same failure as the null-image case, but with the caught exception kept as the
                // cause.
                failRequest(camera, it.requestId, CaptureException(2, "Failed to acquire latest image", exception))
            }
        }
    }

    // Fails the pending capture if it is still the current one; it is queued again while retries remain.
    private fun failRequest(camera: Container, requestId: Int, error: CaptureException) {
        K_2.a()
        // Re-read rather than reused from the caller. If another request has replaced it, the ids
        // differ and nothing changes. For example, captured id 7 against pending id 8 is a no-op.
        val request = camera.pendingRequest as CaptureRequest?
        if (request != null && request.requestId == requestId) {
            val pipeline = request.pipeline
            val retry = pipeline.current
            K_2.a()
            // A completed pipeline is left untouched, so a second failure reported for the same
            // request does nothing.
            if (!pipeline.completed) {
                K_2.a()
                // The retry budget is decremented in place. For example, remainingRetries 2
                // becomes 1 with retrying true, while 0 stays 0 with retrying false.
                val remaining = retry.remainingRetries
                val retrying = if (remaining > 0) {
                    retry.remainingRetries = remaining - 1
                    true
                } else {
                    false
                }
                // Only an exhausted budget sends the error to a DispatchTask on the retry's
                // executor.
                if (!retrying) {
                    K_2.a()
                    retry.executor.execute(DispatchTask(5, retry, error))
                }
                // Finishing and failing the current pipeline happen whether or not a retry
                // follows.
                pipeline.finish()
                pipeline.result.fail(error)
                // The retry object reaches retrySink only after the old pipeline has been finished
                // and its result failed.
                if (retrying) {
                    pipeline.retrySink.accept(retry)
                }
            }
        }
    }

    /**
     * Target must be a LongResolver. The id is cast to a nullable Long, so null passes through to
     * resolve unchanged.
     */
    override fun applyLong(id: Any?): Any? {
        return (target as LongResolver).resolve(id as Long?)
    }

    /**
     * Target must be a transform.Mapper, and its result is cast to PendingResult.
     */
    override fun apply(input: Any?): futures.PendingResult {
        return (target as transform.Mapper).map(input) as futures.PendingResult
    }

    /**
     * Each branch stores or schedules the completer on target and returns a descriptive tag
     * string. Any kind other than 1, 2, 3, 4, 9 or 11 falls through to the audio release branch.
     */
    override fun complete(completer: resolvers.Completer): Any? {
        when (kind) {
            1 -> {
                val registry = target as CameraRegistry
                // The completer is written under the registry's lock, so code synchronizing on
                // that lock sees it.
                synchronized(registry.lock) {
                    registry.deinitCompleter = completer
                }
                return "CameraRepository-deinit"
            }

            2 -> {
                val future = target as fetch.FetchTask
                // The future and completer go to a DispatchTask run on an executor, not completed
                // here. The tag records the uptime in milliseconds at the moment of the call.
                P_2.d().execute(DispatchTask(12, future, completer))
                return "$future [fetch@${SystemClock.uptimeMillis()}]"
            }

            3 -> {
                val future = target as surface.SettableResult
                // The completer is stored on the future for it to resolve later.
                future.completer = completer
                return "SettableFuture hashCode: ${future.hashCode()}"
            }

            4 -> {
                val output = target as surface.SurfaceOutput
                output.closeCompleter = completer
                return "SurfaceOutputImpl close future complete"
            }

            9 -> {
                val deferred = target as DeferredTask
                // The forwarder pairs the completer with the deferred and is registered as the
                // deferred's completion handler.
                val forwarder = CompletionForwarder(1, completer, deferred)
                deferred.onCompletion(true, jobs.HandlerAdapter(1, forwarder))
                return "Deferred.asListenableFuture"
            }

            11 -> {
                val holder = target as SessionConfigHolder
                // The completer's hash is stored as the tag value and also shown in hex in the
                // returned string. For example, a hash of 255 gives "[0xff]" after the name.
                val id = completer.hashCode()
                holder.builder.tagBundle.tags.put("androidx.camera.video.VideoCapture.streamUpdate", id)
                // One AtomicBoolean is shared by the camera callback and the cancellation task, so
                // both see the same flag.
                val once = AtomicBoolean(false)
                val listener = StreamUpdateCallback(once, completer, holder)
                // The cancellation listener is attached before the callback is added to the
                // builder.
                completer.addCancellationListener(
                    CallbackTask(once, holder, listener, 9),
                    P_2.a(),
                )
                holder.builder.addCameraCallback(listener)
                return "%s[0x%x]".format("androidx.camera.video.VideoCapture.streamUpdate", completer.hashCode())
            }

            else -> {
                // Target must be an AudioInput. The release work is queued on the source's own
                // executor with the completer.
                val source = target as audio.AudioInput
                source.executor.execute(components.IndexedTask(12, source, completer))
                return "AudioSource-release"
            }
        }
    }

    /**
     * Kind 6 returns target itself as the built instance. Every other kind treats target as the
     * qualified key of an executor and builds a ReportController from five container lookups.
     */
    override fun create(container: Container): Any? {
        return when (kind) {
            6 -> target
            else -> {
                val executorKey = target as components.QualifiedKey
                platform.ReportController(
                    container.get(Context::class.java) as Context,
                    (container.get(apps.AppInstance::class.java) as apps.AppInstance).persistenceKey(),
                    container.setOf(components.QualifiedKey.of(platform.ReportConsumer::class.java)),
                    container.getProvider(agents.AgentPublisher::class.java),
                    container.getQualified(executorKey) as Executor,
                )
            }
        }
    }

    /**
     * Handles replies arriving on channels. Kind 14 reads a key-event result, kind 18 reports a
     * strong-reference removal, and every other kind reports a pigeon_newInstance call for one
     * named type.
     */
    override fun handleMessage(message: Any?) {
        when (kind) {
            14 -> {
                val callback = target as ChannelHandler
                // A null message counts as unhandled. A non-null message must be a JSONObject. A
                // missing or non-boolean "handled" key is logged and also counts as unhandled.
                val handled = if (message == null) {
                    false
                } else {
                    try {
                        (message as JSONObject).getBoolean("handled")
                    } catch (exception: JSONException) {
                        Log.e("KeyEventChannel", "Unable to unpack JSON message: $exception")
                        false
                    }
                }
                (callback.target as keyevents.KeyEventResponder).onHandled(handled)
            }

            18 -> {
                val host = target as platform.ReferenceRemoval
                val identifier = host.identifier
                // A list longer than one element is an error triple of code, message and details.
                // A list of 0 or 1 elements is taken as success and does nothing. A non-list, such
                // as null, means the channel was unreachable.
                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )
                        u6.a(error)
                        // The identifier logged is the one read from the host before the reply was
                        // inspected.
                        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
                    }
                } else {
                    val error = ChannelError(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                        "",
                    )
                    u6.a(error)
                    Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
                }
            }

            // Kinds 20 through 27 and the final else share one shape and differ only in the type
            // name and channel. A built error goes to x1_2.v with host.instance. An unreachable
            // channel sends its parts to x1_2.w unbuilt.
            25 -> {
                val host = target as bridge.InfoCallback
                val others = host.instance
                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )
                        x1_2.v(error, "CameraCharacteristicsKey", others)
                    }
                } else {
                    x1_2.w(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristicsKey.pigeon_newInstance'.",
                        "",
                        "CameraCharacteristicsKey",
                        others,
                    )
                }
            }

            // Like kinds 23, 25 and 27, this branch expects target to be a bridge.InfoCallback.
            24 -> {
                val host = target as bridge.InfoCallback
                val others = host.instance
                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )
                        x1_2.v(error, "CameraCharacteristics", others)
                    }
                } else {
                    x1_2.w(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraCharacteristics.pigeon_newInstance'.",
                        "",
                        "CameraCharacteristics",
                        others,
                    )
                }
            }

            27 -> {
                val host = target as bridge.InfoCallback
                val others = host.instance
                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )
                        x1_2.v(error, "CameraInfo", others)
                    }
                } else {
                    x1_2.w(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraInfo.pigeon_newInstance'.",
                        "",
                        "CameraInfo",
                        others,
                    )
                }
            }

            23 -> {
                val host = target as bridge.InfoCallback
                val others = host.instance
                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )
                        x1_2.v(error, "Camera2CameraInfo", others)
                    }
                } else {
                    x1_2.w(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraInfo.pigeon_newInstance'.",
                        "",
                        "Camera2CameraInfo",
                        others,
                    )
                }
            }

            // Like kinds 20, 21 and 22 and the else branch, this branch expects target to be a
            // bridge.InstanceCallback.
            26 -> {
                val host = target as bridge.InstanceCallback
                val others = host.instance
                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )
                        x1_2.v(error, "CameraControl", others)
                    }
                } else {
                    x1_2.w(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraControl.pigeon_newInstance'.",
                        "",
                        "CameraControl",
                        others,
                    )
                }
            }

            22 -> {
                val host = target as bridge.InstanceCallback
                val others = host.instance
                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )
                        x1_2.v(error, "Camera2CameraControl", others)
                    }
                } else {
                    x1_2.w(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera2CameraControl.pigeon_newInstance'.",
                        "",
                        "Camera2CameraControl",
                        others,
                    )
                }
            }

            21 -> {
                val host = target as bridge.InstanceCallback
                val others = host.instance
                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )
                        x1_2.v(error, "Camera", others)
                    }
                } else {
                    x1_2.w(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.Camera.pigeon_newInstance'.",
                        "",
                        "Camera",
                        others,
                    )
                }
            }

            20 -> {
                val host = target as bridge.InstanceCallback
                val source = host.instance
                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )
                        x1_2.v(error, "AspectRatioStrategy", source)
                    }
                } else {
                    x1_2.w(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.AspectRatioStrategy.pigeon_newInstance'.",
                        "",
                        "AspectRatioStrategy",
                        source,
                    )
                }
            }

            else -> {
                val host = target as bridge.InstanceCallback
                val others = host.instance
                if (message is List<*>) {
                    if (message.size > 1) {
                        val error = ChannelError(
                            message[0] as String,
                            message[1] as String,
                            message[2] as String?,
                        )
                        x1_2.v(error, "CameraIntegerRange", others)
                    }
                } else {
                    x1_2.w(
                        "channel-error",
                        "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.CameraIntegerRange.pigeon_newInstance'.",
                        "",
                        "CameraIntegerRange",
                        others,
                    )
                }
            }
        }
    }

    /**
     * Target must be MainActivity. Only "getExtraText" is answered, with the shared text when the
     * current intent is ACTION_SEND and null otherwise. Any other method gets notImplemented and
     * returns before success is reached.
     */
    override fun onMethodCall(call: channels.MethodInvocation, result: channels.CallResult) {
        val owner = target as MainActivity
        val methodResult = result as plugin.MethodResult
        val text = if (call.method == "getExtraText") {
            val intent = owner.getIntent()
            if (intent != null && intent.action == Intent.ACTION_SEND) {
                intent.getStringExtra(Intent.EXTRA_TEXT)
            } else {
                null
            }
        } else {
            methodResult.notImplemented()
            return
        }
        methodResult.success(text)
    }

    /**
     * Kind 19 registers a callback for an id, and any other kind registers an integer range for an
     * id. The reply is H6.a(null) on success or a three-element error list.
     */
    override fun handleCall(message: Any?, reply: Responder) {
        when (kind) {
            19 -> {
                val apiHost = target as ApiHost
                val list = message as List<*>
                // Message must be a list whose first element is a Long. Cast failures happen
                // outside the try, so they propagate out of handleCall instead of becoming an
                // error reply.
                val id = list[0] as Long
                val wrapped = try {
                    apiHost.registrar.manager.registerCallback(id, HostCallback(apiHost))
                    H6.a(null)
                } catch (error: Throwable) {
                    // A ChannelError keeps its own code, description and details. Any other
                    // throwable becomes its simple class name, its toString, and its cause plus
                    // stack trace. For example, IllegalStateException("x") gives
                    // "IllegalStateException" and "java.lang.IllegalStateException: x".
                    if (error is ChannelError) {
                        listOf(error.code, error.description, error.details)
                    } else {
                        val stackTrace = Log.getStackTraceString(error)
                        listOf(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: ${error.cause}, Stacktrace: $stackTrace",
                        )
                    }
                }
                // The reply is sent exactly once, whether registration succeeded or failed.
                reply.send(wrapped)
            }
            else -> {
                val apiHost = target as ApiHost
                val list = message as List<*>
                val id = list[0] as Long
                // Bounds arrive as Long and are narrowed with toInt, which keeps the low 32 bits.
                val lower = (list[1] as Long).toInt()
                val upper = (list[2] as Long).toInt()
                val wrapped = try {
                    // Android's Range throws IllegalArgumentException when lower exceeds upper.
                    // For example, the message [5, 30, 15] builds Range(30, 15), and the caught
                    // error is sent back as a list starting "IllegalArgumentException".
                    apiHost.registrar.manager.registerRange(id, Range(lower, upper))
                    H6.a(null)
                } catch (error: Throwable) {
                    if (error is ChannelError) {
                        listOf(error.code, error.description, error.details)
                    } else {
                        val stackTrace = Log.getStackTraceString(error)
                        listOf(
                            error.javaClass.simpleName,
                            error.toString(),
                            "Cause: ${error.cause}, Stacktrace: $stackTrace",
                        )
                    }
                }
                // Same error encoding and single reply as the kind 19 branch.
                reply.send(wrapped)
            }
        }
    }
}
