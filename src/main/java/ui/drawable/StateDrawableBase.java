package ui.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A drawable that shows one of its children at a time: the child at currentIndex is drawn with
 * this drawable's bounds and state. The children live in the shared ContainerState.
 */
public abstract class StateDrawableBase extends Drawable {
    public ContainerState containerState;
    public int currentIndex = -1;
    public Drawable currentDrawable;
    public Drawable previousDrawable;

    public void setConstantState(ContainerState state) {
        containerState = state;
    }

    /** Gives a newly shown child this drawable's callback, state and bounds. */
    public void initializeDrawable(Drawable drawable) {
        drawable.setCallback(getCallback());
        drawable.setState(getState());
        drawable.setBounds(getBounds());
    }

    /**
     * Shows the child at index, or nothing for an index outside the children. Returns whether the
     * shown child changed.
     */
    public boolean selectIndex(int index) {
        if (index == currentIndex) {
            return false;
        }
        previousDrawable = currentDrawable;
        currentDrawable = index >= 0 && index < containerState.index ? containerState.getChild(index) : null;
        currentIndex = index;
        if (currentDrawable != null) {
            initializeDrawable(currentDrawable);
        }
        invalidateSelf();
        return true;
    }

    public abstract ContainerState newConstantState();

    /** A mutated drawable takes its own copy of the state, so others sharing it are not changed. */
    @Override
    public Drawable mutate() {
        setConstantState(newConstantState());
        return this;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        return currentDrawable != null && currentDrawable.setState(stateSet);
    }

    @Override
    public void draw(Canvas canvas) {
        if (currentDrawable != null) {
            currentDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (currentDrawable != null) {
            currentDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (currentDrawable != null) {
            currentDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return currentDrawable != null ? currentDrawable.getOpacity() : PixelFormat.TRANSPARENT;
    }

    public abstract static class ContainerState extends Drawable.ConstantState {
        public Drawable[] children;
        /** The number of children in use. */
        public int index;

        public ContainerState(ContainerState orig, StateDrawableBase owner, Resources res) {
            if (orig != null) {
                children = orig.children;
                index = orig.index;
            } else {
                children = new Drawable[10];
                index = 0;
            }
        }

        public Drawable getChild(int index) {
            return children[index];
        }

        /** Gives this state its own copy of any per-child arrays; nothing here to copy. */
        public void cloneStateSets() {
        }

        @Override
        public int getChangingConfigurations() {
            return 0;
        }
    }
}
