package net.ot24.util;

import android.os.Message;

/**
 * One state of a StateMachine. processMessage returns true when it handled the message; false
 * passes the message on to the parent state.
 */
public class State {

	public void enter() {
	}

	public void exit() {
	}

	public boolean processMessage(Message msg) {
		return false;
	}
}
