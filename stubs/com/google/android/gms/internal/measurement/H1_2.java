// Stand-in for a play-services internal: one capture listener calling two.
package com.google.android.gms.internal.measurement;

import cameracore.TagBundle;
import core.CaptureListener;

public final class H1_2 {

	public static CaptureListener a(CaptureListener first, CaptureListener second) {
		return new CaptureListener() {
			@Override
			public void onCaptureCompleted(TagBundle result) {
				first.onCaptureCompleted(result);
				second.onCaptureCompleted(result);
			}
		};
	}
}
