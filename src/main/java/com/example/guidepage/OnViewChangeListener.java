/*
 * Callback that reports a change of view, identified by an int.
 */
package com.example.guidepage;

public interface OnViewChangeListener {
	public void onViewChange(int view);
}
