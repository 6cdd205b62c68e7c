/*
 * Keeps the local Friend table and the user's friend fields in step with the phone contacts and
 * the server's friend replies. buildFriendRequest adds a check or modify friend block to an
 * outgoing request. handleFriend reads the reply code and, for 0 or 1, starts a FriendContentTask
 * thread. handleFriendContent saves the friend numbers. friendMd5 is static: buildFriendRequest
 * sets it when it sends changes, and each later handleFriendContent call writes it to the user.
 */
package net.ot24.et.logic.request.state;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.ot24.et.AppComponents;
import net.ot24.et.contacts.ContactCache;
import net.ot24.et.db.EtSetting;
import net.ot24.et.entity.Friend;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理朋友同步.
 */
public class FriendSync {

  private static JSONArray friendsData;

  /**
   * Set only when a modify request is built. handleFriendContent saves it once set; until then the
   * stored md5 stays.
   */
  private static String friendMd5;

  /**
   * Taken from the reply's id, or from the user record when id is absent, on each reply that
   * handleFriend accepts.
   */
  static String friendId = null;

  /**
   * Adds a Friend row for each number the contact cache reports as new, marking it a friend only
   * if the server's phones list contains it, and deletes a Friend for each number reported as
   * removed. A JSONException on one number is printed, and the loop goes on.
   */
  private static void syncFriends(List phones) {
    List dphones = new ArrayList();
    List<Friend> friendList = AppComponents.entityStore.findAll(Friend.class);
    for (Friend f : friendList) {
      dphones.add(f.getPhone());
    }
    // r[0]: 新增号码, r[1]: 删除号码
    JSONArray[] r = AppComponents.contactCache.diff(dphones);
    for (int i = 0; i < r[0].length(); i++) {
      try {
        String p = r[0].getString(i);
        Friend friend = new Friend(p);
        if (phones.contains(p)) {
          friend.setFriend(true);
        }
        AppComponents.entityStore.save(friend);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    for (int i = 0; i < r[1].length(); i++) {
      try {
        String p = r[1].getString(i);
        Friend friend = new Friend(p);
        AppComponents.contactCache.deleteFriend(friend);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public static void handleFriend(User user, Context context, JSONObject json) throws JSONException {
    D.i("handleFriend");
    // Nothing happens unless EtSetting.getUid() differs from "", user and json are non-null, and
    // code is present and not null.
    if (!"".equals(EtSetting.getUid()) && user != null && json != null && !json.isNull("code")) {
      String code = json.getString("code");
      D.i("code" + code);
      if (!json.isNull("id")) {
        friendId = json.getString("id");
      } else {
        friendId = user.getFriendID();
      }

      // Code 101 clears friend init and saves the user, so the next buildFriendRequest sends a
      // plain check; codes other than 101, 1 and 0 only set friendId.
      if ("101".equals(code)) {
        user.setFriendInit(false);
        AppComponents.entityStore.update(user);
      } else if ("1".equals(code) || "0".equals(code)) {
        Thread t = new Thread(new FriendContentTask(user, context, json));
        t.start();
      }
    }
  }

  public static void buildFriendRequest(User user, JSONObject json) throws JSONException {
    if (AppSetting.getFriendLimit()) {
      if (!Strings.isEmpty(ContactCache.getInstance().getPhonesMd5())) {
        D.i("FriendLimit");
        JSONObject friend = new JSONObject();
        friend.put("method", "check");
        D.i("commonFriend2" + user.getFriendMD5().equals(AppComponents.contactCache.getPhonesMd5()));
        D.i("commonFriend3" + !user.isFriendInit());

        // A diff is built only when the contact md5 differs from the saved one and the friend list
        // was initialised; otherwise a check carrying the stored id is sent.
        if (!user.getFriendMD5().equals(AppComponents.contactCache.getPhonesMd5()) && user.isFriendInit()) {
          List dphones = new ArrayList();
          List<Friend> friendList = AppComponents.entityStore.findAll(Friend.class);
          for (Friend f : friendList) {
            dphones.add(f.getPhone());
          }

          JSONArray[] r = AppComponents.contactCache.diff(dphones);
          // With no added or removed numbers, no friend block is attached, and the modify flag is
          // cleared and saved instead.
          if (r[0].length() != 0 || r[1].length() != 0) {
            friendMd5 = ContactCache.getInstance().getPhonesMd5();
            friend.put("method", "modify");
            friend.put("id", user.getFriendID());
            friend.put("md5", friendMd5);
            friend.put("add", r[0]);
            friend.put("delete", r[1]);
          } else {
            user.setFriendIsModify(false);
            AppComponents.entityStore.update(user);
            return;
          }
        } else {
          friend.put("id", user.getFriendID());
        }

        json.put("friend", friend);
        D.i(json);
      }
    }
  }

  static void handleFriendContent(User user, Context context, JSONObject json, String id)
          throws JSONException {
    user.setFriendID(id);
    friendsData = ContactCache.getInstance().getPhoneNumbers();
    List phones = new ArrayList();
    if (json.has("phones")) {
      // A phones key holding null still runs the sync with an empty list, so new numbers are saved
      // without the friend mark.
      if (!json.isNull("phones")) {
        JSONArray phoneArray = json.getJSONArray("phones");
        for (int i = 0; i < phoneArray.length(); i++) {
          phones.add((String) phoneArray.get(i));
        }
      }
      D.i("handleFriendContent   phones  not null");
      syncFriends(phones);
      user.setFriendIsModify(false);
      AppComponents.contactCache.refreshFriends(context);
    }
    // This runs on every response, so init is set and the md5, once set, is saved even without
    // phones.
    user.setFriendInit(true);
    if (friendMd5 != null) {
      user.setFriendMD5(friendMd5);
    }
    AppComponents.entityStore.update(user);
  }

}
