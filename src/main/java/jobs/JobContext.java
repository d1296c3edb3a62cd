package jobs;

/**
 * A scheduled job's context, as StartupScheduler hands it on.
 */
public class JobContext {
}
