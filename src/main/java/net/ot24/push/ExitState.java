/*
 * Final state: entering it logs and asks the machine to halt, and while it is active it accepts
 * every message without acting on it.
 */
package net.ot24.push;

import android.os.Message;

import net.ot24.util.State;

/**
 * Implementation of ExitState State for PushStateMachine.
 */
class ExitState extends State {

	final PushStateMachine owner;

	ExitState(PushStateMachine m) {
		owner = m;
	}

	@Override
	public boolean processMessage(Message msg) {
		return true;
	}

	@Override
	public void enter() {
		owner.logEvent("ExitState", "enter");
		owner.transitionToHaltingState();
	}

	@Override
	public void exit() {
		owner.logEvent("ExitState", "exit");
	}
}
