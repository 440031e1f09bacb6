package futures;

import com.google.common.util.concurrent.AbstractFuture;

// A future that whoever holds it completes: set, or fail.
public class PendingResult extends AbstractFuture<Object> {

	@Override
	public boolean set(Object value) {
		return super.set(value);
	}

	public boolean fail(Throwable error) {
		return setException(error);
	}
}
