package albetra.core;

import android.graphics.Bitmap;

/**
 * Hands a finished render to its listener on the main thread, unless the render was cancelled or
 * its listener detached meanwhile.
 */
public final class RenderResultTask implements Runnable {
	public final RenderState state;
	public final Bitmap bitmap;

	public RenderResultTask(RenderState state, Bitmap bitmap) {
		this.state = state;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		RenderState.RenderListener listener = state.listener;
		if (!state.cancelled && listener != null) {
			listener.onRenderResult(state, bitmap);
		}
	}
}
