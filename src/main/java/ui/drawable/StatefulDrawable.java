/*
 * Drawable that shows one child per view state. Its StateListState holds a state set per child,
 * and onStateChange selects the first child whose set matches the current state, falling back to
 * the wildcard entry. The selected child is shown through the StateDrawableBase container.
 * Instances built from one state share its stateSets arrays until mutate() gives one its own copy.
 */
package ui.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

public class StatefulDrawable extends StateDrawableBase {
    /**
     * Set by setConstantState; the no-argument constructor leaves it null, and onStateChange and
     * mutate dereference it.
     */
    public StatefulDrawable.StateListState constantState;
    public boolean mutated;

    public StatefulDrawable(StateListState state, Resources res) {
        // Every state needs a constant state.
        setConstantState(new StateListState(state, this, res));
        // Force a state change in case we need to load the current state.
        onStateChange(getState());
    }

    @Override
    public final void applyTheme(Resources.Theme theme) {
        super.applyTheme(theme);

        onStateChange(getState());
    }

    @Override
    public void setConstantState(ContainerState state) {
        // Re-resolves currentDrawable from the current index, so the shown child comes from the
        // new state.
        containerState = state;
        int index = this.currentIndex;
        if (index >= 0) {
            Drawable drawable = state.getChild(index);
            currentDrawable = drawable;
            if (drawable != null) {
                initializeDrawable(drawable);
            }
        }
        previousDrawable = null;
        if (state instanceof StateListState) {
            constantState = (StateListState)state;
        }
    }

    @Override
    public Drawable mutate() {
        // Runs once; cloning the state sets afterward keeps later edits to this drawable's sets
        // from reaching other drawables built from the same state.
        if (!mutated) {
            super.mutate();
            constantState.cloneStateSets();
            mutated = true;
        }
        return this;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public boolean onStateChange(int[] stateSet) {
        final boolean changed = super.onStateChange(stateSet);

        // Try to select a state for the current set, falling back to the wild card.
        int idx = constantState.indexOfMatch(stateSet);
        if (idx < 0) {
            idx = constantState.indexOfMatch(StateSet.WILD_CARD);
        }
        // Reports a change if either the base class or the new selection did; -1, when nothing
        // matches, is passed to selectIndex as is.
        return selectIndex(idx) || changed;
    }

    public StatefulDrawable() {
    }

    @Override
    public StateDrawableBase.ContainerState newConstantState() {
        return createConstantState();
    }

    public StateListState createConstantState() {
        return new StateListState(constantState, this, null);
    }




    public static class StateListState extends StateDrawableBase.ContainerState {
        public int[][] stateSets;

        public StateListState(final StatefulDrawable.StateListState orig, StatefulDrawable owner, Resources res) {
            super(orig, owner, res);
            if (orig != null) {
                // Shares the original arrays rather than copying them; cloneStateSets separates
                // them on mutate.
                stateSets = orig.stateSets;
            } else {
                // A fresh state gets one null entry per child slot.
                stateSets = new int[children.length][];
            }
        }

        @Override
        public void cloneStateSets() {
            final int[][] orig = stateSets;
            final int N = orig.length;
            final int[][] clone = new int[N][];
            for (int i = N - 1; i >= 0; i--) {
                // Inner arrays are copied too, with null entries staying null.
                clone[i] = orig[i] != null ? orig[i].clone() : null;
            }
            stateSets = clone;
        }

        public final int indexOfMatch(int[] stateSet) {
            final int[][] stateSets = this.stateSets;
            // Only the first index entries are checked, in order, so an earlier entry wins over a
            // later one that also matches; -1 means no match.
            final int N = index;
            for (int i = 0; i < N; i++) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        /** Create a new instance to wrap the containing object. */
        @Override
        public Drawable newDrawable() {
            return new StatefulDrawable(this, null);
        }

        /** Create a new re-themed instance. */
        @Override
        public Drawable newDrawable(Resources res) {
            return new StatefulDrawable(this, res);
        }

    }
}
