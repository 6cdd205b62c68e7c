package net.ot24.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A hierarchical state machine that runs on its own HandlerThread.
 * <p>
 * A message goes to the current state and, while it is not handled, on to each parent. A
 * transitionTo made while handling a message (or in enter()) is carried out afterwards: states are
 * exited from the current one up to the destination's nearest active ancestor, then entered down
 * to the destination, and deferred messages are put back at the front of the queue. transitionToHaltingState exits
 * every state and calls onHalting; quit exits what is still active, calls onQuitting and ends the
 * thread.
 */
public class StateMachine {

	static final int SM_QUIT_CMD = -1;
	static final int SM_INIT_CMD = -2;

	static class StateInfo {
		final State state;
		final StateInfo parent;
		boolean active = false;

		StateInfo(State state, StateInfo parent) {
			this.state = state;
			this.parent = parent;
		}
	}

	final String name;
	final HandlerThread thread;
	final SmHandler handler;
	final Object token = new Object();

	final Map<State, StateInfo> states = new HashMap<State, StateInfo>();
	final List<Message> deferred = new ArrayList<Message>();

	/** Stands for the halting state in destState. */
	final State halting = new State();

	StateInfo initialState;
	StateInfo currentState;
	State destState;
	boolean started = false;
	boolean halted = false;

	class SmHandler extends Handler {

		SmHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == token && msg.what == SM_INIT_CMD) {
				enterInitialState();
			} else if (msg.obj == token && msg.what == SM_QUIT_CMD) {
				quitNow();
			} else if (!started) {
				// Kept until start() has entered the initial state.
				deferred.add(Message.obtain(msg));
			} else if (!halted) {
				processMessage(msg);
			}
		}
	}

	public StateMachine(String name) {
		this.name = name;
		thread = new HandlerThread(name);
		thread.start();
		handler = new SmHandler(thread.getLooper());
	}

	public void addState(State state) {
		addChildState(state, null);
	}

	public void addChildState(State child, State parent) {
		StateInfo parentInfo = null;
		if (parent != null) {
			parentInfo = states.get(parent);
			if (parentInfo == null) {
				addState(parent);
				parentInfo = states.get(parent);
			}
		}
		states.put(child, new StateInfo(child, parentInfo));
	}

	public void setInitialState(State state) {
		initialState = states.get(state);
	}

	/**
	 * Enters the initial state (and its parents) on the machine's thread, ahead of any message
	 * already sent.
	 */
	public void start() {
		handler.sendMessageAtFrontOfQueue(handler.obtainMessage(SM_INIT_CMD, token));
	}

	void enterInitialState() {
		started = true;
		enterDownTo(initialState, null);
		currentState = initialState;
		performTransitions();
		requeueDeferred();
	}

	void processMessage(Message msg) {
		StateInfo info = currentState;
		while (info != null && !info.state.processMessage(msg)) {
			info = info.parent;
		}
		if (info == null) {
			Log.w(name, "unhandled message: " + msg);
		}
		performTransitions();
	}

	/**
	 * Enters the states from below ancestor (exclusive) down to target, parents first.
	 */
	void enterDownTo(StateInfo target, StateInfo ancestor) {
		List<StateInfo> path = new ArrayList<StateInfo>();
		for (StateInfo info = target; info != null && info != ancestor; info = info.parent) {
			path.add(0, info);
		}
		for (StateInfo info : path) {
			info.active = true;
			info.state.enter();
		}
	}

	/**
	 * Exits the active states from the current one up to ancestor (exclusive).
	 */
	void exitUpTo(StateInfo ancestor) {
		while (currentState != null && currentState != ancestor) {
			currentState.state.exit();
			currentState.active = false;
			currentState = currentState.parent;
		}
	}

	void performTransitions() {
		boolean moved = false;
		while (destState != null) {
			State dest = destState;
			destState = null;
			moved = true;
			if (dest == halting) {
				exitUpTo(null);
				halted = true;
				onHalting();
				break;
			}
			StateInfo target = states.get(dest);
			// The nearest active ancestor; a destination that is itself active is left and
			// entered again.
			StateInfo common = target.parent;
			while (common != null && !common.active) {
				common = common.parent;
			}
			exitUpTo(common);
			currentState = target;
			enterDownTo(target, common);
		}
		if (moved && !halted) {
			requeueDeferred();
		}
	}

	/**
	 * Puts the deferred messages back at the front of the queue, keeping their order.
	 */
	void requeueDeferred() {
		for (int i = deferred.size() - 1; i >= 0; i--) {
			handler.sendMessageAtFrontOfQueue(deferred.get(i));
		}
		deferred.clear();
	}

	void quitNow() {
		exitUpTo(null);
		halted = true;
		onQuitting();
		thread.quit();
	}

	public final void transitionTo(State state) {
		destState = state;
	}

	public final void transitionToHaltingState() {
		destState = halting;
	}

	/**
	 * Keeps a copy of msg to handle again after the next state change.
	 */
	public final void deferMessage(Message msg) {
		deferred.add(Message.obtain(msg));
	}

	public final void sendMessage(int what) {
		handler.sendMessage(obtainMessage(what));
	}

	public final void sendMessageDelayed(int what, long delayMillis) {
		handler.sendMessageDelayed(obtainMessage(what), delayMillis);
	}

	public final void removeMessages(int what) {
		handler.removeMessages(what);
	}

	public final Message obtainMessage(int what) {
		return Message.obtain(handler, what);
	}

	public final void enqueueMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public final Handler getHandler() {
		return handler;
	}

	/**
	 * Quits after the messages already queued.
	 */
	public final void quit() {
		handler.sendMessage(handler.obtainMessage(SM_QUIT_CMD, token));
	}

	protected void onHalting() {
	}

	protected void onQuitting() {
	}
}
