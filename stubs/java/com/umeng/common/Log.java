/*
 * Stand-in for Umeng's common log switch (com.umeng.common.Log), which no public registry serves.
 * LOG turns the SDK's debug logging on; the stand-ins have nothing to log.
 */
package com.umeng.common;

public class Log {

	public static boolean LOG = false;
}
