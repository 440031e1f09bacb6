/*
 * Packs several roles into one class whose five untyped slots (primary, secondary, tertiary,
 * callback, helper) change meaning with kind: a cipher-algorithm selector for secure storage, two
 * migration result callbacks, a task-scheduler factory, builders for output and audio settings,
 * and the wiring of a capture pipeline. Each constructor fills the slots for one role, and that
 * role's methods cast the slots back to the types it stored, so a method called on a node built
 * for another role fails with a ClassCastException or NullPointerException. In the cipher role the
 * constructor reads the saved algorithms and derives the requested ones; the create and save
 * methods then use either the saved pair (primary, secondary) or the current pair (tertiary,
 * callback).
 */
package app.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import com.google.android.gms.internal.measurement.H1_2;
import com.google.android.gms.internal.measurement.P1_2;
import com.google.android.gms.internal.mlkit_vision_face_bundled.K_2;
import com.google.android.gms.internal.mlkit_vision_face_bundled.P_2;
import com.google.android.gms.internal.mlkit_vision_face_bundled.h7;
import com.google.android.gms.internal.mlkit_vision_face_bundled.i7;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import audioconfig.AudioSettingsValues;
import audiospec.AudioEncoderSpec;
import bitmaps.BitmapStage;
import bytes.BytesStage;
import camera.DynamicRangeValue;
import camera.InputInfo;
import camera.ReaderSource;
import checks.Conditions;
import ciphers.AuthKeyCipher;
import ciphers.KeyCipher;
import ciphers.KeyCipherAlgorithm;
import ciphers.StandardStorageCipher;
import ciphers.StorageCipher;
import ciphers.StorageCipherAlgorithm;
import common.BackendLookup;
import common.ControlHandle;
import common.MultiCallback;
import completion.PendingResult;
import conversion.ConversionStage;
import core.CameraHandle;
import core.CaptureConfig;
import core.CaptureListener;
import core.FixedSurface;
import core.ImageSource;
import core.OutputConfig;
import core.OutputOptions;
import core.SessionBuilder;
import core.SurfaceHandle;
import core.UseCaseOptions;
import cropping.CropStage;
import edges.EdgeHolder;
import edges.LinkFunction;
import edges.OutputEdge;
import edges.PendingSurface;
import eventstore.EventStorage;
import futureutil.FutureUtil;
import inject.InstanceFactory;
import options.IoOptions;
import options.TargetOptions;
import packets.PacketStage;
import pipeline.CapturePipeline;
import pipeline.OptionUnpacker;
import preferences.EncryptedPreferences;
import processing.NodeInput;
import processing.OutputPair;
import provider.ValueProvider;
import reader.GuardedReader;
import runtime.CipherProvider;
import saving.SaveStage;
import scheduler.TaskScheduler;
import scheduling.JobScheduling;
import securestorage.Checks;
import securestorage.ResultCallback;
import securestorage.SecureStorage;
import securestorage.StorageConfig;
import sync.LockGuard;
import text.Strings;
import yuv.YuvStage;

// Holds the state of one of several roles; the role is selected by kind.
public final class SecureStorageNode implements InstanceFactory, ResultCallback {

	/**
	 * Picks the role; onResult and onError switch on it, with 3 for the encrypted-preferences
	 * migration and every other value for the biometric migration.
	 */
	public final int kind;
	/**
	 * Meaning depends on the role; for kind 5, primary and secondary hold the saved key and
	 * storage algorithms, tertiary and callback the current ones, and helper the storage config.
	 */
	public Object primary, secondary, tertiary, callback, helper;
	
    public static int instanceCount = 0;

	/**
	 * Leaves every slot null, for roles that fill them afterwards, such as the builders read by
	 * build, buildAudioSpec and buildAudioSettings.
	 */
	public SecureStorageNode(final int kind) {
		this.kind = kind;
	}

	/**
	 * Migration callback role: onResult and onError read helper as the storage and callback as the
	 * completer; with kind 3, primary and secondary are the encrypted and plain preferences,
	 * otherwise primary is a Cipher and secondary a HashMap of values.
	 */
	public SecureStorageNode(SecureStorage storage, Object primaryValue, Object secondaryValue, android.content.SharedPreferences sharedPreferences, ResultCallback resultCallback, int kind) {
		this.kind = kind;
	    helper = storage;
	    primary = primaryValue;
	    secondary = secondaryValue;
	    tertiary = sharedPreferences;
	    callback = resultCallback;
    }
	
	/**
	 * @param sharedPreferences - holds the algorithms saved by an earlier run
	 */
	public SecureStorageNode(android.content.SharedPreferences sharedPreferences, String keyCipherAlgorithm, String storageCipherAlgorithm, StorageConfig keystoreProvider) {
		StorageCipherAlgorithm current_storageCipherAlgorithm;
		KeyCipherAlgorithm current_keyCipherAlgorithm;
		this.kind = 5;
		helper = keystoreProvider;

		// A missing value for either key means no algorithms were ever recorded; both are then
		// taken to be RSA_ECB_PKCS1Padding and AES_CBC_PKCS7Padding and written back at the end.
		String old_keyCipherAlgorithm = sharedPreferences.getString("FlutterSecureSAlgorithmKey", null);
		String old_storageCipherAlgorithm = sharedPreferences.getString("FlutterSecureSAlgorithmStorage", null);
		boolean isMigrationRequired = old_keyCipherAlgorithm == null || old_storageCipherAlgorithm == null;

		if (isMigrationRequired) {
			old_keyCipherAlgorithm = KeyCipherAlgorithm.RSA_ECB_PKCS1Padding.name();
			old_storageCipherAlgorithm = StorageCipherAlgorithm.AES_CBC_PKCS7Padding.name();
		}

		// The biometric variant is handled as plain AES-GCM
		current_keyCipherAlgorithm = "AES_GCM_NoPadding_BIOMETRIC".equals(old_keyCipherAlgorithm) ?
				KeyCipherAlgorithm.AES_GCM_NoPadding :
				KeyCipherAlgorithm.valueOf(old_keyCipherAlgorithm);

		// Same mapping for the saved storage algorithm, so a saved biometric name restores as
		// plain AES-GCM.
		current_storageCipherAlgorithm = "AES_GCM_NoPadding_BIOMETRIC".equals(old_storageCipherAlgorithm) ?
				StorageCipherAlgorithm.AES_GCM_NoPadding :
				StorageCipherAlgorithm.valueOf(old_storageCipherAlgorithm);

		primary = current_keyCipherAlgorithm;
		secondary = current_storageCipherAlgorithm;

		// The requested algorithms go through the same biometric mapping, then fall back when the
		// device's SDK level is below the algorithm's minSdk; for instance an algorithm with
		// minSdk 23 on SDK 21 becomes AES_CBC_PKCS7Padding.
		current_storageCipherAlgorithm = "AES_GCM_NoPadding_BIOMETRIC".equals(storageCipherAlgorithm) ?
				StorageCipherAlgorithm.AES_GCM_NoPadding :
				StorageCipherAlgorithm.valueOf(storageCipherAlgorithm);
		current_storageCipherAlgorithm = current_storageCipherAlgorithm.minSdk <= Build.VERSION.SDK_INT ?
				current_storageCipherAlgorithm :
				StorageCipherAlgorithm.AES_CBC_PKCS7Padding;

		// An unknown name makes valueOf throw IllegalArgumentException, so construction fails
		// rather than falling back.
		current_keyCipherAlgorithm = "AES_GCM_NoPadding_BIOMETRIC".equals(keyCipherAlgorithm) ?
				KeyCipherAlgorithm.AES_GCM_NoPadding :
				KeyCipherAlgorithm.valueOf(keyCipherAlgorithm);
		current_keyCipherAlgorithm = current_keyCipherAlgorithm.minSdk <= Build.VERSION.SDK_INT ?
				current_keyCipherAlgorithm :
				KeyCipherAlgorithm.RSA_ECB_PKCS1Padding;

		// The current pair lands in callback and tertiary, which saveAlgorithms writes and
		// hasAlgorithmChanged compares with primary and secondary.
		callback = current_storageCipherAlgorithm;
		tertiary = current_keyCipherAlgorithm;

		// Only a store with no recorded algorithms is written here; otherwise this constructor
		// leaves the saved keys unchanged.
		if (isMigrationRequired) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			saveAlgorithms(editor);
			// apply queues the write without blocking, unlike the commit used in onResult.
			editor.apply();
		}
	}

	/**
	 * Task-scheduler factory role (kind 2): keeps five providers that get resolves on every call.
	 */
	public SecureStorageNode(ValueProvider executorProvider, ValueProvider backendProvider, CipherProvider eventStorageProvider, ValueProvider schedulingProvider, ValueProvider guardProvider) {
		this.kind = 2;
		this.primary = executorProvider;
		this.secondary = backendProvider;
		this.tertiary = eventStorageProvider;
		this.callback = schedulingProvider;
		this.helper = guardProvider;
	}

	/**
	 * Dual-camera role (kind 6): keeps both camera handles and the node input in primary.
	 */
	public SecureStorageNode(CameraHandle primaryCamera, CameraHandle secondaryCamera, NodeInput nodeInput) {
		kind = 6;
		secondary = primaryCamera;
		tertiary = secondaryCamera;
		primary = nodeInput;
	}

	/**
	 * Capture-pipeline role (kind 0): primary keeps the config, secondary the built session,
	 * tertiary the CapturePipeline, callback the ImageProcessingNode and helper the CaptureInput;
	 * releaseSurfaces later reads tertiary and callback.
	 */
	public SecureStorageNode(
			final CaptureConfig config,
			final Size resolution,
			final CameraCharacteristics cameraCharacteristics,
			final boolean isVirtualCamera) {
		kind = 0;
		K_2.a();
		primary = config;

		// Without an unpacker no session can be built, so construction stops, naming the target
		// or, when no name is set, the config's toString.
		final OptionUnpacker unpacker = (OptionUnpacker) config.retrieveOption(UseCaseOptions.UNPACKER,
				null);
		if (unpacker == null) {
			throw new IllegalStateException(
					"Implementation is missing option unpacker for " + (String) config.retrieveOption(
							TargetOptions.TARGET_NAME, config.toString()));
		}
		final SessionBuilder configBuilder = new SessionBuilder();
		unpacker.unpack(config, configBuilder);
		secondary = configBuilder.build();

		// Fresh pipeline with no pending request or reader; the requireState check below depends
		// on input and primaryReader still being unset.
		tertiary = new CapturePipeline();
		((CapturePipeline) tertiary).pendingRequest = null;
		((CapturePipeline) tertiary).imageReader = null;

		// Falls back to a default executor when the config sets none; requireNonNull rejects a
		// null result.
		final Executor executor = (Executor) config.retrieveOption(IoOptions.EXECUTOR, P_2.c());
		Objects.requireNonNull(executor);
		callback = new ImageProcessingNode(executor,
				cameraCharacteristics);

		// Two formats when the secondary mode is set, otherwise one
		final List<Integer> inputFormats = new ArrayList<>();
		// Secondary mode nonzero gives [32, 256]; otherwise an explicit buffer format wins, then
		// an output format of 4101 or 32, and anything else, including no output format, gives
		// [256]; for example no buffer format and output format 5 yields [256].
		if (((Integer) config.retrieveOption(OutputOptions.SECONDARY_MODE, 0)) != 0) {
			inputFormats.add(32);
			inputFormats.add(256);
		} else {
			final Integer inputFormat = (Integer) config.retrieveOption(CaptureConfig.BUFFER_FORMAT, null);
			if (inputFormat != null) {
				inputFormats.add(inputFormat);
			} else {
				final Integer fmt2 = (Integer) config.retrieveOption(OutputOptions.OUTPUT_FORMAT, null);
				if (fmt2 != null && fmt2 == 4101) {
					inputFormats.add(4101);
				} else if (fmt2 != null && fmt2 == 32) {
					inputFormats.add(32);
				} else {
					inputFormats.add(256);
				}
			}
		}

		// The config's buffer format sizes the single reader and tags every FixedSurface,
		// independent of the input list.
		final int outputFormat = config.getBufferFormat();
		// A value for this option cannot be used by this node
		if (config.retrieveOption(CaptureConfig.READER_PROVIDER, null) != null) {
			throw new ClassCastException();
		}

		// Consumers for these two edges are attached only after the readers and surfaces exist,
		// further down.
		final EdgeHolder primaryEdge = new EdgeHolder();
		final EdgeHolder secondaryEdge = new EdgeHolder();
		helper = new CaptureInput(resolution, outputFormat,
				inputFormats, isVirtualCamera,
				primaryEdge,
				secondaryEdge);

		// A pipeline can be wired only once; an existing input or primary reader makes this throw.
		Conditions.requireState("CaptureNode does not support recreation yet.",
				((CapturePipeline) tertiary).input == null && ((CapturePipeline) tertiary).primaryReader == null);
		((CapturePipeline) tertiary).input = (CaptureInput) helper;
		final CaptureNodeCallback captureProcessor = new CaptureNodeCallback(0,
				(CapturePipeline) tertiary);
		// More than one input format comes only from the secondary-mode branch, and it switches on
		// the second reader and surface.
		final boolean isPostviewEnabled = inputFormats.size() > 1;

		final ImageSource captureNode;
		final CaptureListener captureProcessor1;
		final CaptureListener captureProcessor2;
		ReaderSource captureNode2 = null;
		final EdgeListener edgeListener;
		// A physical camera gets readers with four buffers: with postview one in format 256 and
		// one in 32, each with its own derived listener; otherwise one in the output format. A
		// virtual camera gets an adapter wrapped in MultiCallback, stored as the pipeline's
		// imageReader, and uses captureProcessor directly.
		if (!isVirtualCamera) {
			final ReaderSource readerSource;
			if (isPostviewEnabled) {
				readerSource = new ReaderSource(resolution.getWidth(),
						resolution.getHeight(), 256, 4);
				captureProcessor1 = H1_2.a(captureProcessor,
						readerSource.callback);

				captureNode2 = new ReaderSource(resolution.getWidth(),
						resolution.getHeight(), 32, 4);
				captureProcessor2 = H1_2.a(captureProcessor,
						captureNode2.callback);
			} else {
				readerSource = new ReaderSource(resolution.getWidth(),
						resolution.getHeight(), outputFormat, 4);
				captureProcessor1 = H1_2.a(captureProcessor,
						readerSource.callback);
				captureProcessor2 = null;
			}
			captureNode = readerSource;
			// Listener mode 0 for a physical camera and 1 for a virtual one; the secondary edge
			// uses mode 2 below.
			edgeListener = new EdgeListener((CapturePipeline) tertiary, 0);
		} else {
			final P1_2 adapterImageProcessor = h7.a(
					resolution.getWidth(), resolution.getHeight(),
					outputFormat, 4);
			captureNode = new MultiCallback(adapterImageProcessor);
			((CapturePipeline) tertiary).imageReader = captureNode;
			edgeListener = new EdgeListener((CapturePipeline) tertiary, 1);
			captureProcessor1 = captureProcessor;
			captureProcessor2 = null;
		}

		((CaptureInput) helper).primaryCallback = captureProcessor1;
		// captureProcessor2 is set only on the physical postview path, so the virtual path never
		// assigns a secondary callback.
		if (isPostviewEnabled && captureProcessor2 != null) {
			((CaptureInput) helper).secondaryCallback = captureProcessor2;
		}

		// The reader's surface becomes the session surface; the GuardedReader wraps the same
		// source so releaseSurfaces can close it once that surface terminates.
		final Surface surface = captureNode.getSurface();
		Objects.requireNonNull(surface);
		Conditions.requireState("The surface is already set.", ((CaptureInput) helper).surface == null);
		((CaptureInput) helper).surface = new FixedSurface(
				surface, resolution,
				outputFormat);
		((CapturePipeline) tertiary).primaryReader = new GuardedReader(
				captureNode);
		captureNode.setListener(
				new ChannelHandler(0, (CapturePipeline) tertiary), P_2.d());
		// The second reader exists only on the physical postview path; its surface gets its own
		// one-time check and reader guard.
		if (isPostviewEnabled && captureNode2 != null) {
			final Surface secondarySurface = captureNode2.getSurface();
			Conditions.requireState("The secondary surface is already set.",
					((CaptureInput) helper).secondarySurface == null);
			((CaptureInput) helper).secondarySurface = new FixedSurface(
					secondarySurface, resolution,
					outputFormat);
			((CapturePipeline) tertiary).secondaryReader = new GuardedReader(
					captureNode2);
			captureNode2.setListener(new ChannelHandler(0, (CapturePipeline) tertiary),
					P_2.d());
		}

		// Edges are connected after both surfaces are in place.
		primaryEdge.consumer = edgeListener;
		secondaryEdge.consumer = new EdgeListener((CapturePipeline) tertiary, 2);

		// The pipeline's output doubles as the processing node's input, with listener 0 on the
		// primary edge and 1 on the secondary edge.
		final EdgeHolder processingEdge = new EdgeHolder();
		final EdgeHolder secondaryProcessingEdge = new EdgeHolder();
		((CapturePipeline) tertiary).output = new ProcessingInput(
				processingEdge, secondaryProcessingEdge,
				outputFormat, inputFormats);
		((ImageProcessingNode) callback).input = ((CapturePipeline) tertiary).output;

		processingEdge.consumer = new ProcessingEdgeListener
				((ImageProcessingNode) callback, 0);
		secondaryProcessingEdge.consumer = new ProcessingEdgeListener
				((ImageProcessingNode) callback, 1);
		((ImageProcessingNode) callback).primaryConversion = new ConversionStage(
				2);
		// The crop stage is built from the processing node's own camera control.
		ControlHandle cameraControl = ((ImageProcessingNode) callback).cameraControl;
		((ImageProcessingNode) callback).cropStage = new CropStage(
				cameraControl);
		((ImageProcessingNode) callback).bitmapStage = new BitmapStage(2);
		((ImageProcessingNode) callback).secondaryConversion = new ConversionStage(
				1);

		((ImageProcessingNode) callback).bytesStage = new BytesStage(2);

		((ImageProcessingNode) callback).saveStage = new SaveStage(
				2);
		((ImageProcessingNode) callback).packetStage = new PacketStage(
				2);
		// The YUV stage is created only for YUV_420_888 output or when the processing node already
		// requested YUV; otherwise yuvStage stays unset.
		if (outputFormat == ImageFormat.YUV_420_888 || ((ImageProcessingNode) callback).yuvRequested) {
			((ImageProcessingNode) callback).yuvStage = new YuvStage(
					2);
		}
	}

	// Finishes the migration step this callback was created for.
	@Override
	public void onResult(Object retorno) {
		switch (kind){
		case 3:{
			// Kind 3 copies the encrypted preferences into the plain ones; success switches
			// storage to the plain preferences and commits the migrated flag, while any exception
			// keeps the encrypted preferences. The completer receives null either way, so the
			// outcome shows only in which preferences storage uses.
			Void result = (Void) retorno;
			MultiCallback completer = (MultiCallback) this.callback;
			SharedPreferences plainPrefs = (SharedPreferences) this.secondary;
			EncryptedPreferences encryptedPrefs = (EncryptedPreferences) this.primary;
			SecureStorage storage = (SecureStorage) this.helper;

			try {
				SecureStorage.migrateFromEncrypted(storage, encryptedPrefs, plainPrefs);
				storage.preferences = plainPrefs;
				Log.i("FlutterSecureStorage", "Migration completed successfully. Now using custom cipher storage.");
				SharedPreferences.Editor editor = ((SharedPreferences) this.tertiary).edit();
				editor.putBoolean("ENCRYPTED_PREFERENCES_MIGRATED", true);
				// commit writes synchronously, so the flag is stored before completion is
				// reported.
				editor.commit();
				completer.onResult(null);
			} catch (Exception e) {
				Log.e("FlutterSecureStorage", "Migration failed. Falling back to EncryptedSharedPreferences.", e);
				storage.preferences = encryptedPrefs;
				completer.onResult(null);
			}
			break;
		}

		default:
			// Any other kind runs after biometric authentication: it builds the current storage
			// cipher from the authenticated Cipher in primary, re-encrypts the values in secondary
			// into the preferences in tertiary, and only then installs the cipher.
			Checks.checkResult(retorno);
			PendingResult completer = (PendingResult) this.callback;

			SecureStorage storage = (SecureStorage) this.helper;
			try {
				Log.d("FlutterSecureStorage", "Step 5/6: Initializing current biometric cipher...");
				StorageCipher storageCipher = storage.cipherAlgorithms.createKeyCipher(storage.context, (Cipher) this.primary);

				Log.d("FlutterSecureStorage", "Step 6/6: Encrypting all data with current biometric cipher...");
				// If encryptAll throws, the cipher is never installed, storage keeps its previous
				// one and the completer gets the error.
				SecureStorage.encryptAll((HashMap) this.secondary, (SharedPreferences) this.tertiary, storageCipher);

				// Update current cipher
				storage.storageCipher = storageCipher;

				Log.i("FlutterSecureStorage", "Non-biometric\u2192Biometric migration completed! Data now requires biometric authentication.");
				completer.onResult(null);

			} catch (Exception e) {
				Log.e("FlutterSecureStorage", "Failed to complete migration after authentication", e);
				completer.onError(e);
			}
			break;
		}
	}

	public OutputConfig build() {
		//Checks if all parameters have been set. 
		//If not throws an IllegalStateException with the relating mesage for each parameter as seen below
		String str = "";
		if ((SurfaceHandle) primary == null) {
			str = " surface";
		}
		if ((List) secondary == null) {
			str = str.concat(" sharedSurfaces");
		}
		if ((Integer) tertiary == null) {
			str = Strings.join(str, " mirrorMode");
		}
		if ((Integer) callback == null) {
			str = Strings.join(str, " surfaceGroupId");
		}
		if ((DynamicRangeValue) helper == null) {
			str = Strings.join(str, " dynamicRange");
		}
		if (!str.isEmpty()) {
			throw new IllegalStateException("Missing required properties:"
					.concat(str));
		}

		// Slots map in order to surface, sharedSurfaces, mirrorMode, surfaceGroupId and
		// dynamicRange.
		return (new OutputConfig((SurfaceHandle) primary,
				(List) secondary,
				(Integer) tertiary,
				(Integer) callback,
				(DynamicRangeValue) helper));
	}

	/**
	 * Only primary (bitrate) and callback (sampleRate) are required; secondary, tertiary and
	 * helper may be null and are passed to the spec unchanged.
	 */
	public AudioEncoderSpec buildAudioSpec() {
		String missing = "";
		if (primary == null) {
			missing += " bitrate";
		}
		if (callback == null) {
			missing = Strings.join(missing, " sampleRate");
		}
		if (!missing.isEmpty()) {
			throw new IllegalStateException("Missing required properties:" + missing);
		}

		return new AudioEncoderSpec(
				(Range<Integer>) primary,
				(Integer) secondary,
				(Integer) tertiary,
				(Range<Integer>) callback,
				(Integer) helper
		);
	}

	/**
	 * Two passes: the first rejects any null field with IllegalStateException, the second rejects
	 * -1 for audioSource or audioFormat and zero or negative rates or channel count with
	 * IllegalArgumentException; a captureSampleRate of 0 passes the first and fails the second.
	 */
	public AudioSettingsValues buildAudioSettings() {
		String missingFields = "";
		final Integer valueAudioSource = (Integer) primary;
		final Integer valueCaptureSampleRate = (Integer) secondary;
		final Integer valueEncodeSampleRate = (Integer) tertiary;
		final Integer valueChannelCount = (Integer) callback;
		final Integer valueAudioFormat = (Integer) helper;

		// Check for missing fields
		if (valueAudioSource == null) {
			missingFields += " audioSource";
		}
		if (valueCaptureSampleRate == null) {
			missingFields += " captureSampleRate";
		}
		if (valueEncodeSampleRate == null) {
			missingFields = Strings.join(missingFields, " encodeSampleRate");
		}
		if (valueChannelCount == null) {
			missingFields = Strings.join(missingFields, " channelCount");
		}
		if (valueAudioFormat == null) {
			missingFields = Strings.join(missingFields, " audioFormat");
		}
		if (!missingFields.isEmpty()) {
			throw new IllegalStateException("Missing required properties:" + missingFields);
		}

		// The settings are built before validation but returned only if every check below passes.
		final AudioSettingsValues settings = new AudioSettingsValues(valueAudioSource, valueCaptureSampleRate, valueEncodeSampleRate, valueChannelCount, valueAudioFormat);

		// missingFields is still empty here because the first pass would have thrown, so it lists
		// only value failures.
		if (valueAudioSource == -1) {
			missingFields += " audioSource";
		}
		// Unboxing cannot meet null here, since the first pass excluded it.
		if (valueCaptureSampleRate <= 0) {
			missingFields += " captureSampleRate";
		}
		if (valueEncodeSampleRate <= 0) {
			missingFields = Strings.join(missingFields, " encodeSampleRate");
		}
		if (valueChannelCount <= 0) {
			missingFields = Strings.join(missingFields, " channelCount");
		}
		if (valueAudioFormat == -1) {
			missingFields = Strings.join(missingFields, " audioFormat");
		}

		if (!missingFields.isEmpty()) {
			throw new IllegalArgumentException("Required settings missing or non-positive:" + missingFields);
		}

		return settings;
	}

	/**
	 * Frees all surfaces connected to the ProcessingNode, to be able to release it.
	 */
	public void releaseSurfaces() {
		// Requires the capture-pipeline role; the session surface is closed first and the primary
		// reader only when that surface's termination future completes, so the reader stays open
		// while the surface is still in use.
		K_2.a();
		final CapturePipeline pipeline = (CapturePipeline) tertiary;
		Objects.requireNonNull(pipeline);
		K_2.a();
		final CaptureInput input = pipeline.input;
		Objects.requireNonNull(input);

		{
			final GuardedReader primaryReader = pipeline.primaryReader;
			Objects.requireNonNull(primaryReader);

			final GuardedReader secondaryReader = pipeline.secondaryReader;

			final SurfaceHandle sessionSurface = input.surface;
			Objects.requireNonNull(sessionSurface);
			sessionSurface.close();

			FutureUtil.from(sessionSurface.terminationFuture).addListener(new ReaderCloser(primaryReader, 0), P_2.d());

			// An output surface, when present, closes the same way, with a ReaderCloser that holds
			// no reader.
			if (input.outputSurface != null) {
				input.outputSurface.close();
				FutureUtil.from(input.outputSurface.terminationFuture).addListener(new ReaderCloser(null, 1), P_2.d());
			}
			// A secondary surface exists only with more than one input format, and its reader
			// closes after that surface terminates.
			if (input.formats.size() > 1) { //POSTVIEW ENABLED
				if (input.secondarySurface != null) {
					input.secondarySurface.close();
					FutureUtil.from(input.secondarySurface.terminationFuture).addListener(
							new ReaderCloser(secondaryReader, 2), P_2.d());
				}
			}


		}

		((ImageProcessingNode) callback).getClass();
	}

	public void linkOutputEdge(CameraHandle primaryCamera, CameraHandle secondaryCamera,
	                                  OutputEdge primaryEdge, OutputEdge secondaryEdge,
							  Map.Entry<OutputPair, OutputEdge> entry) {
		final OutputEdge outputEdge = entry.getValue();
		i7.a("DualSurfaceProcessorNode",
				"     -> outputEdge = " + outputEdge);
		// Each InputInfo takes its edge's resolution and the matching half of the entry key's
		// crop, rotation and mirroring; a camera handle goes in only when that edge has a camera
		// transform, else null.
		final Size inputSize2 = primaryEdge.spec.resolution;

		final Rect inputCropRect2 = entry.getKey().primary.cropRect;
		final CameraHandle primaryTransformCamera = primaryEdge.hasCameraTransform
				? primaryCamera : null;
		final int rotationDegrees2 = entry.getKey().primary.rotationDegrees;
		final boolean mirroring2 = entry.getKey().primary.mirroring;
		final InputInfo primaryInfo = new InputInfo(
				inputSize2, inputCropRect2, primaryTransformCamera, rotationDegrees2,
				mirroring2);

		final Size inputSize3 = secondaryEdge.spec.resolution;
		final Rect inputCropRect3 = entry.getKey().secondary.cropRect;
		final CameraHandle secondaryTransformCamera = secondaryEdge.hasCameraTransform
				? secondaryCamera : null;
		final int rotationDegrees3 = entry.getKey().secondary.rotationDegrees;
		final boolean mirroring3 = entry.getKey().secondary.mirroring;
		final InputInfo secondaryInfo = new InputInfo(
				inputSize3, inputCropRect3, secondaryTransformCamera, rotationDegrees3,
				mirroring3);

		// The output format comes from the primary half of the key alone.
		final int format = entry.getKey().primary.format;

		Objects.requireNonNull(outputEdge);
		K_2.a();
		outputEdge.checkNotClosed();
		// An output edge accepts a single consumer; a second link throws here.
		Conditions.requireState("Consumer can only be linked once.", !outputEdge.consumerLinked);
		outputEdge.consumerLinked = true;
		final PendingSurface pendingSurface = outputEdge.pendingSurface;

		// When the pending surface resolves, LinkFunction produces the linked result
		// asynchronously and a MultiCallback holding this node and the edge receives its outcome.
		FutureUtil.addCallback(FutureUtil.transformAsync(pendingSurface.getFuture(),
				new LinkFunction(outputEdge, pendingSurface, format,
						primaryInfo, secondaryInfo), P_2.d()),
				new MultiCallback(27, this,
						outputEdge, false), P_2.d());
	}

	@Override
	public Object get() {
		// Every provider is resolved on each call, so each call returns a new TaskScheduler.
		Executor executor = (Executor) ((ValueProvider) primary).get();
		BackendLookup backends = (BackendLookup) ((ValueProvider) secondary).get();
		EventStorage eventStorage = (EventStorage) ((CipherProvider) tertiary).get();
		JobScheduling jobScheduling = (JobScheduling) ((ValueProvider) callback).get();
		LockGuard guard = (LockGuard) ((ValueProvider) helper).get();
		return new TaskScheduler(executor, backends, eventStorage, jobScheduling, guard);
	}

	public static StorageCipher createCipherImpl(
			Context context, KeyCipher keyCipher, Cipher cipher, StorageCipherAlgorithm algorithm
	) throws Exception {
		// AES-GCM uses CipherProvider with the given Cipher when the key cipher is an
		// AuthKeyCipher, else StandardStorageCipher with 1; any other algorithm with a
		// storage-cipher factory gets StandardStorageCipher with 0, and one without a factory
		// throws.
		if (algorithm == StorageCipherAlgorithm.AES_GCM_NoPadding) {
			if (keyCipher instanceof AuthKeyCipher) {
				return new CipherProvider(context, cipher);
			}
			return new StandardStorageCipher(context, keyCipher, 1);
		} else if (algorithm.storageCipherFactory != null) {
			return new StandardStorageCipher(context, keyCipher, 0);
		} else {
			throw new Exception("No implementation available for algorithm: " + algorithm.name());
		}
	}

	public StorageCipher createKeyCipher(Context context, Cipher cipher) throws Exception {
		// Uses the current pair (tertiary, callback) and creates a new key cipher from the factory
		// on each call.
		return createCipherImpl(context, ((KeyCipherAlgorithm) this.tertiary).keyCipherFactory.create(context, (StorageConfig) this.helper), cipher, (StorageCipherAlgorithm) this.callback);
	}

	public KeyCipher createAlgorithm(Context context) throws Exception {
		// Key cipher for the saved algorithm in primary, not the current one in tertiary.
		return ((KeyCipherAlgorithm) this.primary).keyCipherFactory.create(context, (StorageConfig) this.helper);
	}

	public StorageCipher createStorageCipher(Context context, Cipher cipher) throws Exception {
		// Uses the saved pair (primary, secondary), whereas createKeyCipher uses the current pair.
		return createCipherImpl(context, ((KeyCipherAlgorithm) this.primary).keyCipherFactory.create(context, (StorageConfig) this.helper), cipher, (StorageCipherAlgorithm) this.secondary);
	}

	@Override
	public void onError(Exception error) {
		// Kind 3 falls back to the encrypted preferences and still completes with null, as
		// onResult does on failure; other kinds wrap the error so the completer sees a
		// cancellation message with the original as cause.
		switch (kind){
			case 3:{
				Log.e("FlutterSecureStorage", "Cipher initialization failed during migration. Using EncryptedSharedPreferences.", error);
				((SecureStorage) this.helper).preferences = (EncryptedPreferences) this.primary;
				((MultiCallback) this.callback).onResult(null);
				break;
			}
			default:{
				Log.e("FlutterSecureStorage", "Biometric authentication failed for migration", error);
				((PendingResult) this.callback).onError(new Exception("Migration cancelled: Biometric authentication failed", error));
				break;
			}
		}
	
	}

	/**
	 * @return true if algorithm changes since last save
	 */
	public boolean hasAlgorithmChanged() {
		// Enum constants compare by identity; saved RSA with AES-CBC against current AES-GCM with
		// AES-CBC gives true, and after a first-run default it is true whenever the requested pair
		// differs from that default.
		return (KeyCipherAlgorithm) this.primary != (KeyCipherAlgorithm) this.tertiary || (StorageCipherAlgorithm) this.secondary != (StorageCipherAlgorithm) this.callback;
	}
	
	public void saveAlgorithms(android.content.SharedPreferences.Editor editor){
		// Writes the current pair under the keys the constructor reads; the caller must apply or
		// commit the editor.
		editor.putString("FlutterSecureSAlgorithmKey", ((KeyCipherAlgorithm) this.tertiary).name());
		editor.putString("FlutterSecureSAlgorithmStorage", ((StorageCipherAlgorithm) this.callback).name());
	}
}
