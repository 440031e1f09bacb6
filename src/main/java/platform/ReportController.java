package platform;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;

import provider.ValueProvider;

// Sends an app's reports to its consumers.
public final class ReportController {

	public final Context context;
	public final String persistenceKey;
	public final Set<Object> consumers;
	public final ValueProvider publisher;
	public final Executor executor;

	public ReportController(Context context, String persistenceKey, Set<Object> consumers, ValueProvider publisher, Executor executor) {
		this.context = context;
		this.persistenceKey = persistenceKey;
		this.consumers = consumers;
		this.publisher = publisher;
		this.executor = executor;
	}
}
