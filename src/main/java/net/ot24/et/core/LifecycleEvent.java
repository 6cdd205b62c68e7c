package net.ot24.et.core;

/**
 * Passed to LogManager.bindLifecycle, whose default implementation ignores it.
 */
public enum LifecycleEvent {
	onResume,
	onPause,
}
