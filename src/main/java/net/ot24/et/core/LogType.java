package net.ot24.et.core;

/**
 * Each type's mask bit is its ordinal minus one, so inserting or reordering constants changes
 * every group mask.
 */
public enum LogType {
	err, onResume, // LogGroup.jumpGroup
	mainOnDestroy, // LogGroup.jumpGroup

	dialog,// LogGroup.jumpGroup
	onStop,// LogGroup.jumpGroup
	dialogClick,// LogGroup.jumpGroup 
	http,
	info,// LogGroup.jumpGroup
	open, // LogGroup.jumpGroup
	sipException,
	systemOverException,
	sipLog,// LogGroup.developGroup
	httpLog,// LogGroup.developGroup
	debugLog,// LogGroup.developGroup
	pushLog,// LogGroup.developGroup
	httpException,
	pushException,
	otherException,

	event,// LogGroup.eventGroup 
	callInfo,// LogGroup.eventGroup
	callHistory,// LogGroup.eventGroup

}
