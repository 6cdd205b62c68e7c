/*
 * Interprets a dial-pad string. Codes framed by "*#…#*" toggle local settings, "**…**" fetches an
 * agent record, "##…##" starts an ad-update service, and anything else is dialled as a number.
 * Dialling needs a logged-in user, may prepend the stored area code, and picks the call tactic
 * from a stored preference, falling back to network-only calling on landscape devices. Any
 * exception, including a string shorter than two characters, ends in an "input error" toast.
 */
package com.cn.rennevel.calling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.widget.Toast;

import com.cn.rennevel.R;
import com.cn.rennevel.service.GetAdService;
import com.cn.rennevel.view.CallingActivity;

import net.ot24.et.sdk.Ot24;
import net.ot24.et.sdk.Ot24.Ot24CallTactics;
import net.ot24.et.utils.D;

public class DialInputHandler {
	Context context;
	private Activity activity;

	/**
	 * The context must be an Activity, otherwise the cast throws. It is kept both as a Context for
	 * preferences and as an Activity for starting services.
	 */
	public DialInputHandler(Context context) {
		this.context = context;
		activity = (Activity) context;
	}

	public void handleDialCode(String input) {
		try {
			String codePrefix = input.substring(0, 2);
			String codeSuffix = input.substring(input.length() - 2,
					input.length());
			// For "*#5894#*" the body is "5894". Inputs of length 2 to 4 give an empty body, so a
			// short number such as "110" is dialled below.
			String codeBody = input.length() > 4 ? input.substring(2, input.length() - 2) : "";
			if (codePrefix.equals("*#") && codeSuffix.equals("#*")) {
				// 本机号码设置
				if (codeBody.equals("5894")) {
					if (LocalNumberSettings.isShowLocalNumber(context)) {
						LocalNumberSettings.setShowLocalNumber(false, context);// 本机BE显示随机号
					} else {
						LocalNumberSettings.setShowLocalNumber(true, context);// 随机BE显示本机号
					}
					if (LocalNumberSettings.isShowLocalNumber(context)) {
						D.t(context, "当前模式为显示本机号");
					} else {
						D.t(context, "当前模式为显示随机号");
					}
				} else if (codeBody.equals("9434")) {
					SharedPreferences spf = context.getSharedPreferences(
							"ad_info", Context.MODE_PRIVATE);
					boolean onlyWifi = spf.getBoolean("only_wifi", false);
					// Flips the stored flag. When it becomes true, the message says all networks
					// are allowed, which matches HttpClientHelper.isUpdateDue: it skips the
					// network check when this flag is set.
					onlyWifi = !onlyWifi;
					SharedPreferences.Editor editor = spf.edit();
					editor.putBoolean("only_wifi", onlyWifi);
					boolean stateSaved = editor.commit();
					if (stateSaved) {
						if (onlyWifi) {
							D.t(context, "当前模式为：允许所有网络更新");
						} else {
							D.t(context, "当前模式为：只允许wifi网络更新");
						}
					}
				}
			} else if (codePrefix.equals("**") && codeSuffix.equals("**")) {
				Resources res = context.getResources();
				String baseURL = res.getString(R.string.remote_resource_url);
				// For "**123**" the request goes to the remote resource URL plus "/agent/123.txt".
				baseURL += "/agent/" + codeBody + ".txt";
				new AgentInfoUpdater(this).execute(new String[] { baseURL });
			} else if (codePrefix.equals("##") && codeSuffix.equals("##")) {
				if (codeBody.equals("7975")) {
					Intent intent = new Intent(context, GetAdService.class);
					activity.startService(intent);
					Toast.makeText(context, "开始更新……", Toast.LENGTH_LONG).show();
				}
			} else {
				// 判断是否登录
				if (Ot24.getUser().getUid().equals("")) {
					new AlertDialog.Builder(context).setTitle("提示")
							.setMessage("您还没有登录，请先登录再拨打电话！")
							.setIcon(R.drawable.app)
							.setNegativeButton("确定", new LoginPromptListener(this))
							.show();
				} else {
					// Any calling screen already open is finished before a new call is placed.
					if (CallingActivity.currentInstance != null) {
						CallingActivity.currentInstance.finish();
					}

					PrefsHelper helper = new PrefsHelper(context);
					String prefix = input.substring(0, 1);
					// Numbers not starting with 0 or 1 get the stored area code prepended, so
					// "88886666" with area code "010" becomes "01088886666". An empty area code
					// leaves the number unchanged.
					if (!prefix.equals("0") && !prefix.equals("1")) {
						String areaCode = helper.getString("userinfo",
								"areaCode");
						if (!areaCode.equals("")) {
							input = areaCode + input;
							D.t(context,
									"系统自动为你加上了区号，如需更改，请在设置里面的区号设置里更改");
						}
					}

					// 获取默认呼叫方式
					int higher = helper.getInt("userinfo", "higher");
					// Values -1 and 0 become 3 (network-only calling) on landscape devices;
					// otherwise they keep their own mapping below.
					if (higher == -1 || higher == 0) {
						// 判断是否是机顶盒或者平板
						boolean isLandscape = DeviceInfo
								.isLandscape(context);
						if (isLandscape) {
							higher = 3;
							Toast.makeText(context,
									"检测到您的设备是机顶盒或者平板，系统默认为直拨！如需更改，请在呼叫设置里手动选择呼叫方式",
									Toast.LENGTH_LONG).show();
						}
					}
					// A value outside -1 to 4 matches no case, so no call is placed.
					switch (higher) {
					case 0:
						Ot24.call(input, Ot24CallTactics.auto);
						break;
					case 1:
						Ot24.call(input, Ot24CallTactics.wifi3gNetCall);
						break;
					case 2:
						Ot24.call(input, Ot24CallTactics.wifiNetCall);
						break;
					case 3:
						Ot24.call(input, Ot24CallTactics.onlyNetCall);
						break;
					case 4:
						Ot24.call(input, Ot24CallTactics.onlyBackCall);
						break;
					case -1:
						Ot24.call(input, Ot24CallTactics.onlyBackCall);
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(context, "输入错误", Toast.LENGTH_LONG).show();
		}
	}
}
