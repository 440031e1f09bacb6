/*
 * Pairs a kind with the capture pipeline it serves; both are fixed at construction, and it
 * overrides no listener method.
 */
package app.camera;

import core.CaptureListener;
import pipeline.CapturePipeline;

// The capture pipeline's own capture listener.
public final class CaptureNodeCallback implements CaptureListener {

	public final int kind;
	public final CapturePipeline pipeline;

	public CaptureNodeCallback(int kind, CapturePipeline pipeline) {
		this.kind = kind;
		this.pipeline = pipeline;
	}
}
