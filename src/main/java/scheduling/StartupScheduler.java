package scheduling;

import jobs.JobContext;

/**
 * Reschedules the active job contexts of its event store (MainMenuHandler.execute).
 */
public class StartupScheduler {
    public EventStore eventStore;
    public WorkScheduler workScheduler;

    public interface EventStore {
        Iterable<JobContext> loadActiveContexts();
    }

    public interface WorkScheduler {
        void schedule(JobContext context, int attempt);
    }
}
