/*
 * Holds one output surface's configuration, fixed at construction: the surface, an untyped list of
 * shared surfaces, and optional boxed mirror mode, surface group id and dynamic range.
 */
package core;

import java.util.List;

import camera.DynamicRangeValue;

// A surface's output configuration.
public final class OutputConfig {

	public final SurfaceHandle surface;
	public final List sharedSurfaces;
	public final Integer mirrorMode, surfaceGroupId;
	public final DynamicRangeValue dynamicRange;

	public OutputConfig(SurfaceHandle surface, List sharedSurfaces, Integer mirrorMode, Integer surfaceGroupId, DynamicRangeValue dynamicRange) {
		this.surface = surface;
		this.sharedSurfaces = sharedSurfaces;
		this.mirrorMode = mirrorMode;
		this.surfaceGroupId = surfaceGroupId;
		this.dynamicRange = dynamicRange;
	}
}
