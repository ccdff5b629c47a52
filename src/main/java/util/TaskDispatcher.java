package util;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs background tasks by id. A task's result step runs on the main thread, unless the task was
 * cancelled or replaced before it.
 */
public class TaskDispatcher {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Map<String, Future<?>> tasks = new HashMap<>();
	private final Handler main;

	public TaskDispatcher(Context context) {
		main = new Handler(context.getMainLooper());
	}

	/** Cancels a task of the same id, then runs work in the background and done on the main thread. */
	public void run(final String id, final Runnable work, final Runnable done) {
		cancel(id);
		final Future<?>[] self = new Future<?>[1];
		synchronized (tasks) {
			self[0] = executor.submit(() -> {
				work.run();
				main.post(() -> {
					synchronized (tasks) {
						if (tasks.get(id) != self[0])
							return;
						tasks.remove(id);
					}
					done.run();
				});
			});
			tasks.put(id, self[0]);
		}
	}

	public void cancel(String id) {
		synchronized (tasks) {
			Future<?> task = tasks.remove(id);
			if (task != null)
				task.cancel(true);
		}
	}

	public void close() {
		executor.shutdownNow();
	}
}
