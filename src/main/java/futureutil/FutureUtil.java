package futureutil;

import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Executor;

import asyncfunctions.AsyncTransform;
import securestorage.ResultCallback;

// Future helpers, handed on to Guava.
public final class FutureUtil {

	public static FluentFuture<?> from(ListenableFuture<?> future) {
		return FluentFuture.from(future);
	}

	public static ListenableFuture<Object> transformAsync(ListenableFuture<?> future, AsyncTransform transform, Executor executor) {
		return Futures.transformAsync(future, transform::apply, executor);
	}

	// The callback hears the result, or the failure as an Exception.
	public static void addCallback(ListenableFuture<?> future, ResultCallback callback, Executor executor) {
		Futures.addCallback(future, new FutureCallback<Object>() {
			@Override
			public void onSuccess(Object result) {
				callback.onResult(result);
			}

			@Override
			public void onFailure(Throwable error) {
				callback.onError(error instanceof Exception ? (Exception) error : new Exception(error));
			}
		}, executor);
	}
}
