/*
 * Hands the user, context and JSON given at construction to FriendSync.handleFriendContent when
 * run, with errors from the JSON only printed.
 */
package net.ot24.et.logic.request.state;

import android.content.Context;

import net.ot24.et.logic.entity.User;

import org.json.JSONException;
import org.json.JSONObject;

final class FriendContentTask implements Runnable
{
    final User user;
    final Context context;
    final JSONObject json;

    FriendContentTask(User user, Context context,JSONObject json) {
        this.user = user;
        this.context = context;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            // FriendSync.friendId is read when the task runs, not when it is made, so a change
            // made in between is used.
            FriendSync.handleFriendContent(user, context, json,FriendSync.friendId);
        } catch (JSONException e) {
            // The exception is not rethrown, so the task just ends.
            e.printStackTrace();
        }
    }
}
