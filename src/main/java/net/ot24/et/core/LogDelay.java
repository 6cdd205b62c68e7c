/*
 * Send delays, assigned one per LogGroup in LogManager.groupDelays.
 */
package net.ot24.et.core;

public enum LogDelay {
	now,
	delayed5sec,
	firstExit_AfterExit10sec,
	delayed60sec,
}
