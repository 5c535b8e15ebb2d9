/*
 * Callback through which a task reports a progress value with a message.
 */
package com.hh.frame.common.util;

public interface ProgressObserver {
	void update(int progress,String msg);
}
