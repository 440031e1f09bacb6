package common;

import android.view.Surface;

import com.google.android.gms.internal.measurement.P1_2;
import com.google.android.gms.internal.mlkit_vision_face_bundled.i7;

import java.util.concurrent.Executor;

import cameracore.ImageAvailableListener;
import core.ImageSource;
import edges.OutputEdge;
import securestorage.ResultCallback;
import surface.SurfaceOutput;

// One class for several roles, chosen by kind: an image source over another reader (the virtual
// camera's), the callback of a linked output edge (27), which sets the edge's output, and a
// completer that hands its outcome on to the callback in primary.
public final class MultiCallback implements ImageSource, ResultCallback {

	public final int kind;
	public final Object primary, secondary;
	public final boolean flag;

	public MultiCallback(P1_2 reader) {
		// Kind 0 with the reader as primary; the image-source methods cast primary, so it must be
		// an ImageSource.
		this(0, reader, null, false);
	}

	public MultiCallback(int kind, Object primary, Object secondary, boolean flag) {
		this.kind = kind;
		this.primary = primary;
		this.secondary = secondary;
		this.flag = flag;
	}

	@Override
	public Surface getSurface() {
		// Unless primary is an ImageSource, this cast throws ClassCastException.
		return ((ImageSource) primary).getSurface();
	}

	@Override
	public void setListener(ImageAvailableListener listener, Executor executor) {
		((ImageSource) primary).setListener(listener, executor);
	}

	@Override
	public void close() {
		((ImageSource) primary).close();
	}

	@Override
	public void onResult(Object value) {
		// For kind 27, secondary is the edge and value must be a SurfaceOutput; flag is never
		// read.
		if (kind == 27) {
			((OutputEdge) secondary).output = (SurfaceOutput) value;
		} else {
			((ResultCallback) primary).onResult(value);
		}
	}

	@Override
	public void onError(Exception error) {
		if (kind == 27) {
			// The edge's output stays unset on failure.
			i7.a("DualSurfaceProcessorNode", "Failed to link the output edge: " + error);
		} else {
			((ResultCallback) primary).onError(error);
		}
	}
}
