package net.ot24.et.core;

/**
 * Passed to LogManager.onLifecycle, whose default implementation ignores it.
 */
public enum LifecycleEvent {
	onResume,
	onPause,
}
