/*
 * Keys of LogManager's group tables; err has no entry in either.
 */
package net.ot24.et.core;

/**
 * 日志分组,每组对应一种发送延时
 */
public enum LogGroup {
	err,
	jumpGroup,
	developGroup,
	exceptionGroup,
	eventGroup,
}
