package securestorage;

import kotlin.ResultKt;

// Checks of results handed in.
public final class Checks {

	// Throws the error of a failed result.
	public static void checkResult(Object result) {
		ResultKt.throwOnFailure(result);
	}
}
