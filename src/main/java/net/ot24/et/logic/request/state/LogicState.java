/*
 * Static fields shared by the registration state code in this package; only smsNumber is public,
 * and RegOptionTask writes it.
 */
package net.ot24.et.logic.request.state;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import net.ot24.et.logic.request.AutoRegisterTask;
import net.ot24.et.logic.request.RegOptionTask;
import net.ot24.et.logic.request.RegSmsTask;
import net.ot24.et.logic.request.RegWapTask;

import org.json.JSONObject;

public class LogicState {

  static boolean enabled = true;

  /**
   * Runnables posted here run on the main thread's looper.
   */
  static Handler mainHandler = new Handler(Looper.getMainLooper());

  static int pendingCode = -1;

  /**
   * 四位随机数<br>
   */
  static int randomNonce = (int) (Math.random() * 9000 + 1000);

  static String lastError = "";

  static String pendingPhone = "";

  static JSONObject pendingRequest = null;

  static JSONObject pendingResult = null;

  static JSONObject pendingExtra = null;

  static String safeValue = "safe";

  static String unsafeValue = "unsafe";

  /**
   * 线路 safe unsafe<br>
   */
  static String currentState = "safe";

  static int lastStatus = -1;

  static int retryCount = 0;

  static int statusOk = 1;

  /**
   * Copies lastStatus once, at class load, so it is -1 and does not follow later changes to
   * lastStatus.
   */
  static int defaultStatus = lastStatus;

  /**
   * 单次服务器交互任务<br>
   */
  static RegOptionTask regOptionTask = null;

  static AutoRegisterTask regAccountTask = null;

  static RegSmsTask regSmsTask = null;

  static RegWapTask regWapTask = null;

  /**
   * 短信到达的号码<br>
   */
  public static String smsNumber = "";

  static ArrayList pendingList = new ArrayList();
}
