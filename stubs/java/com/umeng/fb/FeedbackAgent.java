/*
 * Stand-in for Umeng's feedback SDK (com.umeng.fb.FeedbackAgent), which no public registry
 * serves. There is no feedback service or conversation screen behind it: the user profile is kept
 * for the life of the process, sync has no replies to fetch, and no feedback screen opens.
 */
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {

	private static UserInfo userInfo;

	public FeedbackAgent(Context context) {
	}

	/** Fetches new developer replies; with no feedback service there are none. */
	public void sync() {
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	/** Would open Umeng's conversation screen, which is not part of this stand-in. */
	public void startFeedbackActivity() {
	}
}
