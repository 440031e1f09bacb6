package fetch;

import java.util.concurrent.Callable;

// Work whose result a completer waits for.
public final class FetchTask {

	public final Callable<Object> work;

	public FetchTask(Callable<Object> work) {
		this.work = work;
	}
}
