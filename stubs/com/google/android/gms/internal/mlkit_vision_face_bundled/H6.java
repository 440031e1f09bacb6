// Stand-in for a play-services internal: a reply value wrapped as a one-element list.
package com.google.android.gms.internal.mlkit_vision_face_bundled;

import java.util.Collections;
import java.util.List;

public final class H6 {

	public static List<Object> a(Object value) {
		return Collections.singletonList(value);
	}
}
