/*
 * PullToRefreshBase calls this on a tap inside its refreshable view.
 */
package com.selrelia.android.pulltorefresh;

/**
 * Told when the content of a pull-to-refresh view is tapped (a tap, not a pull).
 */
public interface OnContentClickListener {

	void onContentDismissOrShow();
}
