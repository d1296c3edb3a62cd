package threading;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's one background executor, held by App.taskExecutor.
 */
public final class BackgroundExecutor {

	public final ExecutorService executor = Executors.newFixedThreadPool(2);
}
