package scheduler;

import java.util.concurrent.Executor;

import common.BackendLookup;
import eventstore.EventStorage;
import scheduling.JobScheduling;
import sync.LockGuard;

// Schedules the sending of stored events.
public final class TaskScheduler {

	public final Executor executor;
	public final BackendLookup backends;
	public final EventStorage eventStorage;
	public final JobScheduling jobScheduling;
	public final LockGuard guard;

	public TaskScheduler(Executor executor, BackendLookup backends, EventStorage eventStorage, JobScheduling jobScheduling, LockGuard guard) {
		this.executor = executor;
		this.backends = backends;
		this.eventStorage = eventStorage;
		this.jobScheduling = jobScheduling;
		this.guard = guard;
	}
}
