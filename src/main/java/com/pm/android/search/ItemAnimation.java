package com.pm.android.search;

/**
 * Plays the transition of a result row once the member has flirted with it.
 */
public interface ItemAnimation {
    /**
     * Called with the position of the row that was flirted with.
     */
    void playFlirtTransition(int position);
}
