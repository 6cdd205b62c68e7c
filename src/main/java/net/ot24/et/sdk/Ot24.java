/*
 * Static entry point that connects a host app to the calling and account layers. It forwards
 * activity lifecycle events and calls to EtVoip and the dialer, and reads and writes settings
 * through AppSetting and SelfCallModule. Each account request (register, find password, login,
 * recharge, change password, packages, balance) wraps a task and passes its results to the
 * caller's Ot24...CallBackListener. Before starting, each request method cancels a running task of
 * its own kind, and it keeps the new task in a static field that the matching cancel method reads.
 * So these methods run at most one task of each kind at a time. init hands the context and the
 * Ot24Lazy callbacks to AppComponents, then sets up the database, the activity registry and the
 * voip layer.
 */
package net.ot24.et.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.ot24.common.PhoneUtils;
import net.ot24.et.AppComponents;
import net.ot24.et.contacts.ConfigFactory;
import net.ot24.et.core.NetworkMode;
import net.ot24.et.db.DB;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.logic.request.CardPayTask;
import net.ot24.et.logic.request.CardPayListener;
import net.ot24.et.logic.request.ChangePwdTask;
import net.ot24.et.logic.request.ChangePwdListener;
import net.ot24.et.logic.request.FindPwdTask;
import net.ot24.et.logic.request.FindPwdListener;
import net.ot24.et.logic.request.HandLoginTask;
import net.ot24.et.logic.request.HandLoginListener;
import net.ot24.et.logic.request.PackageListTask;
import net.ot24.et.logic.request.PackageListListener;
import net.ot24.et.logic.request.RegManuTask;
import net.ot24.et.logic.request.RegManuListener;
import net.ot24.et.logic.request.UserInfoTask;
import net.ot24.et.logic.request.UserInfoCallback;
import net.ot24.et.logic.call.service.code.SelfCallModule;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.call.voip.EtVoip.EtCallLogType;
import net.ot24.et.logic.entity.User;
import net.ot24.et.utils.Runtimes;

public class Ot24 {
	/**
	 * call() converts these constants to NetworkMode by ordinal, so they must stay in the same
	 * order as NetworkMode's constants.
	 */
	public static enum Ot24CallTactics {
		wifiNetCall, // wifi网络模式呼叫
		wifi3gNetCall, // wifi、3g网络模式呼叫
		onlyBackCall, // 回拨模式呼叫
		auto, // 自动选择模式呼叫
		onlyNetCall // 只用网络的方式回拨
	}

	public static enum Ot24AudioQuality {
		STANDARD, // 标准音质
		HIGH // 高清音质
	}

	/**
	 * setAgcMode and getAgcMode convert to and from SelfCallModule.AgcMode by ordinal, so this
	 * order must match that enum's order.
	 */
	public static enum Ot24AgcMode {
		CLOSE, // 关闭
		SMALL, // 小功率增益
		MIDDLE, // 中功率增益
		LARGE// 大功率增益。
	}

	/**
	 * Common base of the SDK callbacks: every request wrapper forwards its task's error and
	 * cancellation to these two methods, and each subclass adds the onSuccess form its request
	 * returns.
	 */
	public static abstract class Ot24CallBackListener {
		protected Ot24CallBackListener() {
		}

		public abstract void onCanceled();

		public abstract void onError(String code, String msg, String label);
	}

	public static abstract class Ot24BaseCallBackListener extends
			Ot24CallBackListener {
		public abstract void onSuccess(String msg);
	}

	public static abstract class Ot24GetBalanceCallBackListener extends
			Ot24CallBackListener {
		public abstract void onSuccess(Ot24User user);
	}

	public static abstract class Ot24GetCallPackageCallBackListener extends
			Ot24CallBackListener {
		/**
		 * Receives the list object PackageListTask hands over, as a raw List with an unchecked
		 * element type.
		 */
		public abstract void onSuccess(List packages);
	}

	/**
	 * MainActivity的onCreate时调用。
	 * 
	 * @param activity
	 */
	public static void mainActivityOnCreate(Activity activity) {
		EtVoip.mainActivityOnCreate(activity);
	}

	/**
	 * MainActivity的onResume时调用。
	 */
	public static void mainActivityOnResume() {
		EtVoip.mainActivityOnResume();
	}

	/**
	 * MainActivity的onDestroy时调用。
	 */
	public static void mainActivityOnDestory() {
		EtVoip.mainActivityOnDestory();
	}

	/**
	 * 设置是否自动接听
	 * 
	 * @param autoAnswer
	 *            true为自动接听
	 */
	public static void setAutoAnswer(boolean autoAnswer) {
		AppSetting.setAutoAnswer(autoAnswer);
	}

	/**
	 * 是否为自动接听
	 * 
	 * @return true为自动接听
	 */
	public static boolean isAutoAnswer() {
		return AppSetting.getAutoAnswer();
	}

	/**
	 * 设置接听的电话
	 * 
	 * @param answerNumber 接听号码
	 */
	public static void setAnswerNunber(String answerNumber) {
		// A number stored here takes precedence over the user's answer phone in getAnswerNunber;
		// storing a value that PhoneUtils.isEmpty accepts brings back that fallback.
		AppSetting.setAnswerNum(answerNumber);
	}

	/**
	 * 获取当前接听的电话
	 */
	public static String getAnswerNunber() {
		String answerNum = AppSetting.getAnswerNum();
		// When PhoneUtils reports the stored setting empty, the answer phone saved on the user
		// record is returned instead.
		if (PhoneUtils.isEmpty(answerNum)) { // 未设置时使用用户的接听号码
			answerNum = User.getFromDB().getAnswerPhone();
		}

		return answerNum;
	}

	/**
	 * 呼叫
	 * 
	 * @param peerNumber
	 *            被叫号码
	 * @param tactics
	 *            呼叫方式
	 */
	public static void call(String peerNumber, Ot24CallTactics tactics) {
		// Maps tactics to NetworkMode by position, e.g. auto (ordinal 3) is passed as
		// NetworkMode.values()[3].
		AppComponents.dialer
				.call(peerNumber, NetworkMode.values()[tactics.ordinal()]);
	}

	/**
	 * 网络注册
	 * 
	 * @param phoneNumber
	 *            手机号码
	 */
	public static void register(String phoneNumber,
			final Ot24BaseCallBackListener listener) {
		// Cancels an earlier registration that is still running, so regManuTask always refers to
		// the newest request.
		cancelRegister();
		// The task runs without its own dialog; the verify value given to onSuccess is dropped,
		// and only msg reaches the listener.
		regManuTask = (RegManuTask) new RegManuTask(Runtimes.getContext(), "CN",
				phoneNumber).setShowDialog(false).start(new RegManuListener() {

			@Override
			public void onSuccess(String msg, String verify) {
				listener.onSuccess(msg);
			}

			@Override
			public void onError(String code, String msg, String label) {
				listener.onError(code, msg, label);
			}

			@Override
			public void onCancelled() {
				listener.onCanceled();
			}
		});

	}

	/**
	 * Shared by register and cancelRegister; it is static, so one registration is tracked for the
	 * whole process.
	 */
	static RegManuTask regManuTask;

	/**
	 * 取消注册
	 */
	public static void cancelRegister() {
		// Only a running task is cancelled and cleared; a finished task stays referenced until the
		// next register overwrites the field.
		if (regManuTask != null && regManuTask.isRunning()) {
			regManuTask.cancel(true);
			regManuTask = null;
		}
	}

	/**
	 * 取消找回密码
	 */
	public static void cancelFindPassword() {
		// Same pattern as cancelRegister: a null or finished task makes this a no-op.
		if (pwdFindTask != null && pwdFindTask.isRunning()) {
			pwdFindTask.cancel(true);
			pwdFindTask = null;
		}
	}

	/**
	 * 取消登录
	 */
	public static void cancelLogin() {
		if (loginManuTask != null && loginManuTask.isRunning()) {
			loginManuTask.cancel(true);
			loginManuTask = null;
		}
	}

	/**
	 * 取消充值
	 * 
	 */
	public static void cancelRecharge() {
		if (chargeCardTask != null && chargeCardTask.isRunning()) {
			chargeCardTask.cancel(true);
			chargeCardTask = null;
		}
	}

	/**
	 * 取消修改密码
	 */
	public static void cancelModifyPassword() {
		if (pwdChangeTask != null && pwdChangeTask.isRunning()) {
			pwdChangeTask.cancel(true);
			pwdChangeTask = null;
		}
	}

	/**
	 * 取消获取余额
	 */
	public static void cancelGetBalance() {
		if (userGetTask != null && userGetTask.isRunning()) {
			userGetTask.cancel(true);
			userGetTask = null;
		}
	}

	/**
	 * 取消获取呼叫套餐
	 */
	public static void cancelGetCallPackage() {
		if (packageGetTask != null && packageGetTask.isRunning()) {
			packageGetTask.cancel(true);
			packageGetTask = null;
		}
	}

	/**
	 * findPassword
	 * 
	 * @param phoneNumber
	 *            phone
	 */
	static FindPwdTask pwdFindTask;

	public static void findPassword(String phoneNumber,
			final Ot24BaseCallBackListener listener) {
		cancelFindPassword();
		pwdFindTask = (FindPwdTask) new FindPwdTask(Runtimes.getContext(), phoneNumber)
				.setShowDialog(false).start(
				new FindPwdListener() {

					@Override
					public void onSuccess() {
						// FindPwdListener reports success without a message, so a fixed text is
						// supplied saying the request succeeded and to watch for an SMS.
						listener.onSuccess("请求成功，请注意查收短信");
					}

					@Override
					public void onError(String code, String msg, String label) {
						listener.onError(code, msg, label);
					}

					@Override
					public void onCancelled() {
						listener.onCanceled();

					}
				});

	}

	/**
	 * 用户登录
	 * 
	 * @param userName
	 *            用户名
	 * @param pwd
	 *            密码
	 */
	private static HandLoginTask loginManuTask;

	public static void login(String userName, String pwd,
			final Ot24BaseCallBackListener listener) {
		cancelLogin();
		loginManuTask = (HandLoginTask) new HandLoginTask(Runtimes.getContext(), "CN",
				userName, pwd).setShowDialog(false).start(
				new HandLoginListener() {

					@Override
					public void onSuccess(String msg) {
						listener.onSuccess(msg);

					}

					@Override
					public void onError(String code, String msg, String label) {
						listener.onError(code, msg, label);

					}

					@Override
					public void onCancelled() {
						listener.onCanceled();

					}
				});

	}

	/**
	 * logout
	 */
	public static void logout() {
		AppSetting.clearAccount();
	}

	/**
	 * 充值
	 * 
	 * @param cardNumber
	 *            cardNumber
	 * @param cardPassword
	 *            cardPassword
	 */
	private static CardPayTask chargeCardTask;

	public static void recharge(String cardNumber, String cardPassword,
			final Ot24BaseCallBackListener listener) {
		cancelRecharge();
		chargeCardTask = (CardPayTask) new CardPayTask(Runtimes.getContext(), cardNumber,
				cardPassword).setShowDialog(false).start(
				new CardPayListener() {

					@Override
					public void onSuccess(String msg) {
						listener.onSuccess(msg);

					}

					@Override
					public void onError(String code, String msg, String label) {
						listener.onError(code, msg, label);

					}

					@Override
					public void onCancelled() {
						listener.onCanceled();

					}
				});

	}

	/**
	 * changePassword
	 * 
	 * @param oldPass
	 *            old password
	 * @param newPass
	 *            new password
	 */
	static ChangePwdTask pwdChangeTask;

	public static void modifyPassword(String oldPass, String newPass,
			final Ot24BaseCallBackListener listener) {
		cancelModifyPassword();
		// The false argument is passed straight through to ChangePwdTask, and the dialog is turned
		// off as in the other requests.
		pwdChangeTask = (ChangePwdTask) new ChangePwdTask(Runtimes.getContext(), oldPass,
				newPass, false).setShowDialog(false).start(
				new ChangePwdListener() {

					@Override
					public void onSuccess(String msg) {
						listener.onSuccess(msg);
					}

					@Override
					public void onError(String code, String msg, String label) {
						listener.onError(code, msg, label);
					}

					@Override
					public void onCancelled() {
						listener.onCanceled();
					}
				});

	}

	/**
	 * 获取可用的呼叫套餐列表
	 */
	static PackageListTask packageGetTask;

	/**
	 * Suppresses the warning from passing the raw List on to the listener.
	 */
	@SuppressWarnings("unchecked")
	public static void getCallPackage(
			final Ot24GetCallPackageCallBackListener listener) {
		cancelGetCallPackage();
		packageGetTask = (PackageListTask) new PackageListTask(Runtimes.getContext())
				.setShowDialog(false).start(
				new PackageListListener() {

					@Override
					public void onSuccess(List packages) {
						listener.onSuccess(packages);
					}

					@Override
					public void onError(String code, String msg, String label) {
						listener.onError(code, msg, label);
					}

					@Override
					public void onCancelled() {
						listener.onCanceled();
					}

				});

	}

	/**
	 * 获取用户名下的可用资金
	 */
	private static UserInfoTask userGetTask;

	public static void getBalance(final Ot24GetBalanceCallBackListener listener) {
		cancelGetBalance();
		// UserInfoCallback's onSuccess carries no data, so the result is built by reading the
		// stored user record through getUser at that moment.
		userGetTask = (UserInfoTask) new UserInfoTask(Runtimes.getContext(), false)
				.setShowDialog(false).start(
				new UserInfoCallback() {

					@Override
					public void onSuccess() {
						listener.onSuccess(getUser());
					}

					@Override
					public void onError(String code, String msg, String label) {
						listener.onError(code, msg, label);
					}

					@Override
					public void onCancelled() {
						listener.onCanceled();
					}
				});

	}
	
	/**
	 * 获取用户信息
	 */
	public static Ot24User getUser(){
		// Loads the user record again on every call and copies its fields into a new Ot24User; if
		// getFromDB yields null, the result keeps Ot24User's defaults.
		return new Ot24User(User.getFromDB());
	}

	/**
	 * 获取当前所选用于呼出的套餐的ID
	 */
	public static String getNowSelectCallPackageId() {
		User user = User.getFromDB();
		// Reads the package id from a freshly loaded user record each time.
		return user.getPackageId();
	}

	/**
	 * 设置当前所选用于呼出的套餐的ID
	 */
	public static void setNowSelectCallPackageId(String packageId) {
		User user = User.getFromDB();
		user.setPackageId(packageId);
		// The new package id is written through entityStore only when the record's uid is
		// non-empty; otherwise nothing is saved.
		if (!"".equals(user.getUid())) {
			AppComponents.entityStore.update(user);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param lazy
	 */
	public static void init(Context context, Ot24Lazy lazy) {
		// A null context fails at once with a RuntimeException, before any component is set up.
		if (context == null) {
			throw new RuntimeException("Ot24。init的context参数为空");
		}

		// AppComponents is set up from the context first, then the app callbacks, database and
		// activity registry are registered on it, and last EtVoip is started with a SelfCallModule
		// and the system call-log type.
		AppComponents.init(context);
		AppComponents.setAppCallbacks(lazy);

		AppComponents.setDb(DB.getInstance(context, 11, null));
		AppComponents.setActivityRegistry(ConfigFactory.create(context, -1));

		EtVoip.init(new SelfCallModule(), EtCallLogType.system);
	}

	/**
	 * 设置扬声器和听筒
	 * 
	 * @param echoOn
	 */
	public static void setEchoOn(boolean echoOn) {
		// Passes the flag to SelfCallModule with the context from Runtimes rather than one from
		// the caller.
		SelfCallModule.setEchoOn(Runtimes.getContext(), echoOn);
	}

	/**
	 * 扬声器和听筒
	 * 
	 */
	public static boolean getEchoOn() {
		return SelfCallModule.isEchoOn(Runtimes.getContext());
	}

	/**
	 * 设置音质
	 * 
	 * @param audioQuality
	 */
	public static void setAudioQuality(Ot24AudioQuality audioQuality) {
		// STANDARD is passed as 0 and HIGH as 1; getAudioQuality reverses this mapping.
		int qualityValue = 0;
		switch (audioQuality) {
		case STANDARD:
			qualityValue = 0;
			break;
		case HIGH:
			qualityValue = 1;
			break;
		}
		SelfCallModule.setAudioQuality(Runtimes.getContext(), qualityValue);
	}

	/**
	 * 获取当前音质
	 * 
	 */
	public static Ot24AudioQuality getAudioQuality() {
		int qualityValue = SelfCallModule.getAudioQuality(Runtimes
				.getContext());
		// Starts from STANDARD, so any stored value other than 0 or 1, e.g. 2, also reads back as
		// STANDARD.
		Ot24AudioQuality audioQuality = Ot24AudioQuality.STANDARD;
		if (qualityValue == 0) {
			audioQuality = Ot24AudioQuality.STANDARD;
		} else if (qualityValue == 1) {
			audioQuality = Ot24AudioQuality.HIGH;
		}
		return audioQuality;
	}

	/**
	 * 设置AGC模式
	 * 
	 * @param ot24AgcMode
	 */
	public static void setAgcMode(Ot24AgcMode ot24AgcMode) {
		// Same ordinal conversion as in call(), e.g. MIDDLE (ordinal 2) selects
		// SelfCallModule.AgcMode.values()[2].
		SelfCallModule.AgcMode agcMode = SelfCallModule.AgcMode.values()[ot24AgcMode
				.ordinal()];

		SelfCallModule.setAgcMode(Runtimes.getContext(), agcMode);
	}

	/**
	 * 获取AGC模式
	 * 
	 */
	public static Ot24AgcMode getAgcMode() {
		SelfCallModule.AgcMode agcMode = SelfCallModule.getAgcMode(Runtimes
				.getContext());

		// Reverse conversion by ordinal; a SelfCallModule.AgcMode whose ordinal is beyond LARGE's
		// would throw ArrayIndexOutOfBoundsException here.
		return Ot24AgcMode.values()[agcMode.ordinal()];
	}
}
