package albetra.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import albetra.core.model.ImagePart;

import image.loading.BitmapCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import threading.BackgroundExecutor;
import threading.MainThreadHandler;

/**
 * One render of the avatar: the parts to draw, the square side for each orientation and the cache
 * of part bitmaps. AvatarRenderTask draws it in the background and posts the result through
 * mainHandler; a cancelled request, or one whose listener is gone, shows nothing.
 */
public final class RenderState {
	public boolean cancelled = false;
	public RenderListener listener;
	public WeakReference<View> viewRef;
	public WeakReference<Context> contextRef;
	public BitmapCache bitmapCache;
	public ArrayList<ImagePart> parts;
	public int portraitSize;
	public int landscapeSize;
	public int orientation;
	public final MainThreadHandler mainHandler;

	public RenderState(BackgroundExecutor executor, MainThreadHandler mainHandler) {
		this.mainHandler = mainHandler;
	}

	/** Receives the rendered avatar on the main thread. */
	public interface RenderListener {
		void onRenderResult(RenderState state, Bitmap bitmap);
	}
}
