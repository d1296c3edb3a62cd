package threading;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's one main-thread handler, held by App.callbackHandler.
 */
public final class MainThreadHandler {

	public final Handler handler = new Handler(Looper.getMainLooper());
}
