/*
 * Builds the common request envelope that every network task sends, and applies the common parts
 * of every response. putBaseParams fills in api, serial and session, plus a ctx object with
 * account, app versions, cached-data versions, device data and friend-sync data. onSuccess either
 * routes a server error object through handleCommonError and notifyError, or walks the returned
 * ctx to refresh stored settings and entities: app info, messages, activity, pay lists, gift
 * tasks, friends, log level, SMS pay and ad. The user field is loaded in putBaseParams and later
 * read by parseMsg and friend handling, so it must be set before a response is parsed. The
 * handleCtxFirst flag decides whether putExtras and parseUserCtx run before or after the ctx
 * sections.
 */
package net.ot24.et.logic.request;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

import net.ot24.et.AppComponents;
import net.ot24.et.AppConfig;
import net.ot24.et.http.CompressMode;
import net.ot24.et.logic.ErrorSite;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.logic.entity.GiftTask;
import net.ot24.et.logic.entity.Msg;
import net.ot24.et.logic.entity.PayItem;
import net.ot24.et.logic.entity.SmsPayData;
import net.ot24.et.logic.entity.SmsPayNum;
import net.ot24.et.logic.entity.User;
import net.ot24.et.logic.request.state.ErrorMessages;
import net.ot24.et.logic.request.state.FriendSync;
import net.ot24.et.task.NetTask;
import net.ot24.et.ui.dialog.AlertDialogBuilder;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Runtimes;
import net.ot24.et.utils.Runtimes.Imei;
import net.ot24.et.utils.Runtimes.Imsi;
import net.ot24.et.utils.Runtimes.Net;
import net.ot24.et.utils.Runtimes.Sdk;
import net.ot24.et.utils.Strings;
import net.ot24.voip.VoipConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseTask extends NetTask {
    /**
     * Shared by every task instance and seeded once per process. Math.random() is in [0,1), so
     * 1000 + r*9000 falls in [1000,10000) and the cast yields a value from 1000 to 9999.
     */
    static volatile int serialCounter = (int) (1000 + Math.random() * 9 * 1000);
    /**
     * Holds the stored user row. putBaseParams loads it, saveLogin replaces it with the logged-in
     * row, and parseUserCtx reloads it from the database.
     */
    public User user; 
    
    /**
     * Passes errorIsHandle and the zipLib compression mode up to NetTask. The loading dialog text
     * is a string resource looked up by name through EtR.
     */
    public BaseTask(Context context, String url, boolean errorIsHandle) {
        super(context, url, errorIsHandle, CompressMode.zipLib,
                "YOUR_ENCODING_TABLE");
        setDialogMessage(context.getString(EtR.getStringId("basetask_load")));

    }

    /**
     * Read only when handleCommonError reports an error as already handled. If true, notifyError
     * is also raised with code "-2" and a generic message. If false, the common handling stands
     * alone.
     */
    private boolean toastEnabled = false;

    /**
     * Returns this so calls can be chained. The declared type is NetTask, so only NetTask methods
     * are visible further down the chain.
     */
    public NetTask setToastEnabled(boolean toastEnabled) {
        this.toastEnabled = toastEnabled;
        return this;
    }

    @Override
    public void putBaseParams(JSONObject main) throws JSONException {
        main.put("api", "1.0");
        // The counter is incremented before it is read, so each request carries a fresh value. If
        // the seed was 4321, the first request sends "4322".
        serialCounter++;
        main.put("serial", "" + serialCounter);
        main.put("session", AppSetting.getSession());

        // Loaded here because the msgver and friend-sync steps below read it, and so does the
        // response parsing that follows.
        user = User.getFromDB();

        //context
        JSONObject ctx =  new JSONObject();
        // ------------_acc_-----------------uid,pwd
        JSONObject acc = new JSONObject();
        // Credentials come from AppSetting rather than from the user row. saveLogin writes both.
        acc.put("uid", AppSetting.getUid());
        acc.put("pwd", AppSetting.getPwd());
        ctx.put("acc", acc);
        // ------------_app_-----------------ver,chan,onlinever
        JSONObject app = new JSONObject();
        app.put("ver", "9.9.9");
        app.put("chan", AppConfig.channel);
        // The stored online version "0.0.0" is sent as "9.9.9". Any other value, for example
        // "2.3.1", is sent unchanged.
        String onlinever = Strings.equals(AppSetting.getOnlineAppVer(), "0.0.0") ? "9.9.9" : AppSetting.getOnlineAppVer();
        app.put("onlinever", onlinever);
        ctx.put("app", app);
        // ------------_ver_-----------------prefver,paylist,msgver,rever,smspay
        JSONObject ver = new JSONObject();
        // Reports the version stamp of each locally cached data set. The response parsers store
        // the ver values they receive, so the next request reports those.
        ver.put("prefver", AppSetting.getPreVer());
        ver.put("paylist", AppSetting.getPayPrefVer());
        ver.put("msgver", user.getMsgver());
        ver.put("rever", AppSetting.getRecommendVer());
        ver.put("smspay", AppSetting.getSmsPayVer());

        // This is an exact class comparison. Only HandLoginTask itself sends "0|0"; subclasses of
        // it send the stored gift-task version like every other task.
        if (this.getClass() == HandLoginTask.class) {
            ver.put("taskver", "0|0");
        } else {
            ver.put("taskver", AppSetting.getGiftTaskVer());
        }
        ctx.put("ver", ver);


        // -----------_dev_-----------------
        JSONObject dev = new JSONObject();
        // Device description block. The token comes from the task's context, while the other
        // values come from Runtimes helpers.
        dev.put("hash", Runtimes.getHash());
        dev.put("os",AppComponents.appCallbacks.getOS());
        dev.put("sdk", "" + Sdk.getVersionCode());
        dev.put("token", Runtimes.getUUID(context));
        dev.put("model", Runtimes.getPhoneModel());
        dev.put("imei", Imei.get());
        dev.put("imsi", Imsi.get());
        dev.put("screen", Runtimes.getScreenSize());
        dev.put("mac",Runtimes.getLocalMacAddress());
        ctx.put("dev", dev);
        ctx.put("lang", "zh_cn");
        ctx.put("net", Net.get());

        //----------_friend_-------------
        JSONObject requestFriend = new JSONObject();
        // FriendSync writes into a scratch object. Its "friend" value is copied into ctx only when
        // it is present and not JSON null, because isNull is true for both a missing key and a
        // null value.
        FriendSync.buildFriendRequest(user, requestFriend);
        if (!requestFriend.isNull("friend")) {
            ctx.put("friend", requestFriend.get("friend"));
        }
        main.put("ctx", ctx);
    }
    
    /** 用指定号码对应用户的消息版本替换请求中的msgver */
    protected void updateMsgVer(JSONObject main, String phone, String number) throws JSONException {
        // Rewrites ctx.ver.msgver of an envelope that putBaseParams has already built, so it must
        // be called after that method. It looks up the version stored for the number argument.
        // getJSONObject throws JSONException if ctx or ver is absent.
        JSONObject ctx = main.getJSONObject("ctx");
        JSONObject ver = ctx.getJSONObject("ver");
        D.i("changeMaxMsgId phone = " + user.getPhone());
        D.i("entry number = " + number);
        String msgId = getMsgVer(number);
        D.i("msgMax id = " + msgId);
          ver.put("msgver",msgId);
    }

    /** 得到消息的最大值 */
    private String getMsgVer(String phone) {
        // Single quotes are doubled before the value goes into the where clause, so "138'1"
        // becomes "138''1". The query uses LIKE, which is why the first row is then checked for
        // exact equality.
        List<User> users = AppComponents.entityStore.findAllByWhere(User.class, "phone like '"
                + String.valueOf(phone).replace("'", "''") +"'");
        if(users != null && users.size() > 0){
            User us = users.get(0);
            // Only the first matching row is examined. If that row's phone is not an exact match,
            // the result is "0" even if a later row would have matched.
            if(phone.equals(us.getPhone())){
                return users.get(0).getMsgver();
            }
        }
        return "0";
    }
    
    /** 处理返回的消息体数据,判断错误与否 */
    @Override
    public void onSuccess(JSONObject data) {
        try {
            // An error object takes priority: the data section and every other ctx section are
            // ignored in this branch.
            if (data.has("error")) {// 存在error，进入错误处理流程。
              //解析下载app的url
                if (data.has("ctx")) {// 更新信息
                    // In an error response only the app download url is read, and it goes into the
                    // in-memory appUrl field for the -100 handling. Nothing is persisted, unlike
                    // parseAppInfo on success.
                    JSONObject upCtx = data.getJSONObject("ctx");
                    if (upCtx.has("app")) {
                        parseAppUrl(upCtx.getJSONObject("app"));
                    }
                }
                JSONObject error = data.getJSONObject("error");
                // code, reason and url are all required. A missing key throws JSONException, which
                // ends in the protocol-error dialog instead of any error handling.
                String code = error.getString("code");
                String reason = error.getString("reason");
                //返回的url
                 String url = error.getString("url");
                 if(Strings.notEmpty(url)){
                     this.appUrl = url;
                     D.i("parseAppInfo url = " + appUrl);
                 }
                // A true result means a dialog was already shown or the error was deliberately
                // absorbed. A false result passes the code and its mapped message to notifyError
                // for the subclass.
                if (handleCommonError(code, "" + reason)) {
                    if (toastEnabled) {
                        notifyError("-2", Runtimes.getContext().getString(EtR.getStringId("basetask_error")), "" + reason);
                    }
                } else {
                    notifyError(code, ErrorMessages.getMessage(code), "" + reason);
                }
            } else {
            	// data is required on success. A missing key throws before anything is stored and
            	// lands in the catch below.
            	JSONObject json = data.getJSONObject("data");
            	
            	if (data.has("ctx")) {
            		// 更新信息
            		JSONObject ctx = data.getJSONObject("ctx");
            		if (ctx.has("app")) {
            			parseAppInfo(ctx.getJSONObject("app"));
	                }
            	}
            	// With the default true, putExtras and parseUserCtx see the response before
            	// messages, pay lists and the other sections are applied. A false value delays
            	// them to the end.
            	if(handleCtxFirst){
            		putExtras(json);   
            		parseUserCtx(data);
            	}
            	
                if (data.has("ctx")) {// 更新信息
                    JSONObject ctx = data.getJSONObject("ctx");
                    if (ctx.has("msg")) {
                        parseMsg(ctx.getJSONObject("msg"));
                    }
                    if (ctx.has("activity")) {
                        parseActivityInfo(ctx.getJSONObject("activity"));
                    }
                    // parsePayList and parseGiftTasks each check for their own key, so they are
                    // called unconditionally.
                    parsePayList(ctx);
                    //---------积分-------
                    
                    parseGiftTasks(ctx);
                    
                    //---------friend--------------
                    if (ctx.has("friend")) {
                        D.i("handleFriend");
                        JSONObject friend = ctx.getJSONObject("friend");
                        FriendSync.handleFriend(user,
                                context, friend);
                    }
                    if (ctx.has("ctl")) {
                        JSONObject ctl = ctx.getJSONObject("ctl");
                        // log is required once ctl is present. A non-numeric value makes parseInt
                        // raise NumberFormatException, which the JSONException catch below does
                        // not handle.
                        String log = ctl.getString("log");
                        if (ctl.has("tencentbar")) {
                            String tencentbarValue = ctl.getString("tencentbar");
                            // The optional bar setting is stored as the raw string.
                            AppSetting.setTencentBar(tencentbarValue);
                        }

                        AppComponents.logManager.setLogLevel(Integer.parseInt(log));
                    }

                    if (ctx.has("smspay")) {
                        parseSmsPay(ctx.getJSONObject("smspay"));
                    }
                    
                    if (ctx.has("ad")) {
                    	// parseAd catches its own JSONException, so a malformed ad section cannot
                    	// stop the steps after it.
                    	parseAd(ctx.getJSONObject("ad"));
                    }
                }
                
                //UserCtx放在parseMsg（）后边执行
                if(!handleCtxFirst){
                	putExtras(json);   
		    		parseUserCtx(data);
                }
            }
        } catch (JSONException e) {
            // Any JSONException stops the remaining steps. Sections already written to AppSetting
            // or the entity store stay written. The dialog shows the exception message under a
            // protocol-error title.
            AppComponents.dialogManager.show(ErrorSite.BaseTask_HandleResponse_JSONException
                    .ordinal(), new AlertDialogBuilder(context, true).setTitleText(Runtimes.getContext().getString(EtR.getStringId("agreement_erroe")))
                    .setMessageText(e.getMessage()));
        }
    }

    /** 解析主线接口接口数据*/
	private void parseAd(JSONObject json) {
		try {
			// url is required. If it is missing, the stored ad url is left unchanged and only a
			// stack trace is printed.
			String adUrl = json.getString("url");
			AppSetting.setAdUrl(adUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

    private void parseGiftTasks(JSONObject ctx) throws JSONException {
        if (ctx.has("task")) {
            JSONObject task = ctx.getJSONObject("task");
            if (task.has("ver")) {
                // The version is stored before the list is processed, even if a later item fails
                // to parse.
                AppSetting.setGiftTaskVer(task.getString("ver"));
            }
            if (task.has("list")) {
                JSONArray jsonArray = task.getJSONArray("list");
                // A non-empty list is a full replacement: the stored GiftTask rows go through
                // deleteByWhere, then each item is saved with clientStatus 0. An empty list leaves
                // the existing rows as they are.
                if (jsonArray != null && jsonArray.length() > 0) {
                    AppComponents.entityStore.deleteByWhere(GiftTask.class, "");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject giftObj = jsonArray.getJSONObject(i);

                        String id = giftObj.getString("id");
                        String title = giftObj.getString("title");
                        String gift = giftObj.getString("gift");
                        String status = giftObj.getString("status");

                        GiftTask giftTask = new GiftTask();
                        giftTask.setId(id);
                        giftTask.setTitle(title);
                        giftTask.setGift(gift);
                        giftTask.setStatus(status);
                        giftTask.setClientStatus(0);
                        AppComponents.entityStore.save(giftTask);
                    }
                } else if (task.has("change")) {
                    JSONArray changeArray = task.getJSONArray("change");
                    for (int i = 0; i < changeArray.length(); i++) {
                        JSONObject changeObj = changeArray.getJSONObject(i);
                        String id = changeObj.getString("id");
                        String status = changeObj.getString("status");
                        GiftTask giftTask = AppComponents.entityStore.findById(id, GiftTask.class);
                        // An unknown id calls AppSetting.resetVersions and stops. Status changes
                        // already applied earlier in the loop remain.
                        if(giftTask == null){
                            AppSetting.resetVersions();
                            return;
                        }
                        giftTask.setStatus(status);
                        AppComponents.entityStore.update(giftTask);
                    }
                }
            }
        }
    }

    @Override
    public void onFormatError() {
        // The dialog is shown only while one of this app's activities is in the foreground. Its OK
        // button opens a website through OpenWebsiteListener.
        if (getForegroundActivityName() != null) {
        	AppComponents.dialogManager.show(ErrorSite.BaseTask_DialogNetException.ordinal(),
                    new AlertDialogBuilder(context, true).setTitleText(Runtimes.getContext().getString(EtR.getStringId("basetask_limit"))).setMessageText(
                                    Runtimes.getContext().getString(EtR.getStringId("basetask_limit_reason"))).setOkCallback(
                                    new OpenWebsiteListener(this)));
        }
    }


    @Override
    public void onNetworkError() {
        // Uses the same foreground check and the same ErrorSite key as onFormatError, but shows a
        // different message and has no OK callback.
        if (getForegroundActivityName() != null) {
        	AppComponents.dialogManager.show(ErrorSite.BaseTask_DialogNetException.ordinal(),
                    new AlertDialogBuilder(context, true).setTitleText(Runtimes.getContext().getString(EtR.getStringId("basetask_no_server"))).setMessageText(
                                    Runtimes.getContext().getString(EtR.getStringId("basetask_reason"))));
        }
    }
   
    @Override
    public void onServerError(String code) {
    	// Shown regardless of foreground state. The HTTP code is appended to the localized message
    	// text.
    	AppComponents.dialogManager.show(ErrorSite.BaseTask_DialogHttpException.ordinal(),
                new AlertDialogBuilder(context, true).setTitleText(Runtimes.getContext().getString(EtR.getStringId("basetask_server_error")))
                        .setMessageText(Runtimes.getContext().getString(EtR.getStringId("basetask_code_error")) +  code));
    }

    @Override
    public void onCancel() {
    	// Offers a go-to-settings button that is wired to OpenSettingListener.
    	AppComponents.dialogManager.show(ErrorSite.BaseTask_DialogNoNetworkException
                .ordinal(), new AlertDialogBuilder(context, true)
                .setTitleText(Runtimes.getContext().getString(EtR.getStringId("basetask_no_network")))
                .setMessageText(Runtimes.getContext().getString(EtR.getStringId("basetask_censor_network")))
                .setOkText(Runtimes.getContext().getString(EtR.getStringId("callbase_go_setting")))
                .setOkCallback(new OpenSettingListener(this)));
    }

    private String getForegroundActivityName() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        // Asks for only the most recent task. The app counts as foreground when that task's base
        // activity belongs to this package, and the top activity's class name is returned;
        // otherwise the result is null.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo task = runningTaskInfos.get(0);
        //判断软件是否在前台
        boolean isAppForeground = task.baseActivity.getPackageName().equals(context.getPackageName());
        if (isAppForeground) {
            return task.topActivity.getClassName();
        } else {
            return null;
        }
    }
    
    /** 是否是忽略指定的错误 */
    protected boolean isIgnoredError(String code) {
    	// Consulted only for code 302. A subclass that returns true there gets a false result from
    	// handleCommonError, so the 302 error reaches notifyError instead of a dialog.
    	return false;
    }
    
    /**
     * 通用的错误会在此被拦截，可以不用去dialog注册。
     * @return 如果返回true,代表该错误已被处理,不需要子类再处理.
     * */
    private boolean handleCommonError(String code, String reason) {
        if ("-100".equals(code)) {
        	if (Strings.isEmpty(appUrl) || appUrl.length() < 9) {
        		return false;// 不满足跳转
        	}
        	// This dialog's builder gets false where the other dialogs pass true. Its OK button
        	// opens appUrl.
        	AppComponents.dialogManager.show(ErrorSite.BaseTask_HandleCommonError_Loss100.ordinal(), 
        				new AlertDialogBuilder(context, false).setTitleText(ErrorMessages.getMessage(code))
                        .setMessageText(reason)
                        .setOkCallback(new OpenUrlListener(this, appUrl)));
        } else {
            if ("100".equals(code) || "102".equals(code)) {
                // For codes 100 through 104, 301 and 302, the method still returns true when
                // handleErrors is false. No dialog is shown, notifyError is skipped, and only the
                // optional toast notification remains.
                if (handleErrors) {
                	AppComponents.dialogManager.show(ErrorSite.BaseTask_HandleCommonError_100_101_102.ordinal(), 
                            new AlertDialogBuilder(context, true).setTitleText(ErrorMessages.getMessage(code))
                                    .setMessageText(reason)); //不需要回调方法
                }
            } else if ("101".equals(code)) {
                if (handleErrors) {
                	AppComponents.dialogManager.show(ErrorSite.BaseTask_HandleCommonError_100_101_102.ordinal(), 
                            new AlertDialogBuilder(context, true).setTitleText(Runtimes.getContext().getString(EtR.getStringId("basetask_network")))
                                    .setMessageText(Runtimes.getContext().getString(EtR.getStringId("basetask_network_s"))));
                }

            } else if ("103".equals(code) || "104".equals(code)) {
                if (handleErrors) {
                	AppComponents.dialogManager.show(ErrorSite.BaseTask_HandleCommonError_103_104.ordinal(), 
                            new AlertDialogBuilder(context, true).setTitleText(ErrorMessages.getMessage(code))
                                    .setMessageText(reason)
                                    .setOkCallback(new ToLoginDialogListener(this))
                           );
                }
            } else if ("301".equals(code)) { //用户未注册
                // These are exact class-name comparisons, so the login and registration tasks
                // handle 301 themselves; subclasses of those tasks are not matched.
                String name = this.getClass().getName();
                if (name.equals(HandLoginTask.class.getName())
                        || name.equals(AutoRegisterTask.class.getName())
                        || name.equals(RegManuTask.class.getName())
                        || name.equals(RegOptionTask.class.getName())
                        || name.equals(RegSmsTask.class.getName())
                        || name.equals(RegVerifyTask.class.getName())
                        || name.equals(RegWapTask.class.getName())
                        || name.equals(AutoLoginTask.class.getName())) {
                    return false;
                }
                if (handleErrors) {
                	AppComponents.dialogManager.show(ErrorSite.BaseTask_HandleCommonError_301.ordinal(), 
                            new AlertDialogBuilder(context, true).setTitleText(ErrorMessages.getMessage(code))
                                    .setMessageText(reason)
                                    .setOkCallback(new ToRegisterDialogListener(this))
                           );
                }
            } else if ("302".equals(code)) { // 密码错误
                String name = this.getClass().getName();
                // The same task list as for 301, plus ChangePwdTask, receives a 302 wrong-password
                // error through notifyError instead of the common dialog.
                if (name.equals(HandLoginTask.class.getName())
                        || name.equals(AutoRegisterTask.class.getName())
                        || name.equals(RegManuTask.class.getName())
                        || name.equals(RegOptionTask.class.getName())
                        || name.equals(RegSmsTask.class.getName())
                        || name.equals(RegVerifyTask.class.getName())
                        || name.equals(RegWapTask.class.getName())
                        || name.equals(ChangePwdTask.class.getName())
                        || name.equals(AutoLoginTask.class.getName())) {
                    return false;
                }
                //此项错误吞掉.
                if (isIgnoredError(code)) {
                    return false;
                }
                if (handleErrors) {
                	AppComponents.dialogManager.show(ErrorSite.BaseTask_HandleCommonError_302.ordinal(), 
                            new AlertDialogBuilder(context, true).setTitleText(ErrorMessages.getMessage(code))
                                    .setMessageText(reason)
                                    .setOkCallback(new ToLoginFromDialogListener(this))
                           );
                }
            } else {
                // Any other code is left to the caller's notifyError path.
                return false;
            }
        }
        return true;
    }
    
    /**
     * ver, hint and url are all required. ver is always stored, while hint and url are stored only
     * when non-empty.
     */
    private void parseAppInfo(final JSONObject app) throws JSONException {
        String ver = app.getString("ver");
        AppSetting.setOnlineAppVer(ver);
        String hint = app.getString("hint");
        if (Strings.notEmpty(hint)) {
            AppSetting.setAppHint(hint);
            D.i("parseAppInfo hint = " + hint);
        }
        String url = app.getString("url");
        if (Strings.notEmpty(url)) {
            AppSetting.setAppUrl(url);
            D.i("parseAppInfo url = " + url);
            // A new url resets the stored version time to 0 and raises the new-version flag.
            AppSetting.setAppVerTime(0); //版本信息更新了，先把时间还原成原值
            AppSetting.setNewPrefView(true);//标示有新版本
        }
    }

    private void parseAppUrl(final JSONObject app) throws JSONException {
        // Keeps the url only in this task instance, for the -100 error dialog.
        String url = app.getString("url");
        if (Strings.notEmpty(url)) {
            this.appUrl = url;
            D.i("parseAppInfo url = " + appUrl);
        }
    }

    private void parseMsg(JSONObject msg) throws JSONException {
        // ver and content are required, and each content item needs the single-letter keys read
        // below. from and to are optional and default to "".
        String ver = msg.getString("ver");
        JSONArray content = msg.getJSONArray("content");
        if (content != null && content.length() > 0) {
            for (int i = 0; i < content.length(); i++) {
                JSONObject obj = (JSONObject) content.get(i);
                String id = obj.getString("i");
                String title = obj.getString("t");
                String head = obj.getString("h");
                String body = obj.getString("b");
                String when = obj.getString("w");
                String whennew = obj.getString("e");
                String can = obj.getString("r");
                String from = "";
                if (obj.has("from")) {
                    from = obj.getString("from");
                }

                String to = "";
                if (obj.has("to")) {
                    to = obj.getString("to");
                }
                // Items sent by the current user get the r flag forced to "1".
                if (from == null || from.equals(user.getUid())) {
                    can = "1";
                }
                Msg m = new Msg(id, head, body, title, when, whennew, can, from, to);
                m.setUid(AppSetting.getUid());
                // An item is stored only when isMessage() is false and its body is not blank.
                if (!m.isMessage()) { //不是消息
                    if (body != null && body.trim().length() > 0) {
                    	AppComponents.entityStore.save(m);
                    }
                }
            }
            // The callback fires once per non-empty batch, not once per item.
            AppComponents.appCallbacks.receiveNewMag("", false);
        }
        // msgver is saved even when content is empty. Writing it to the user row makes the next
        // putBaseParams report it.
        user.setMsgver(ver);
        AppComponents.entityStore.update(user);
    }

    private void parseActivityInfo(JSONObject activity) throws JSONException {
        D.i("parseActivityInfo () response = " + activity.toString());
        if (activity.has("prefver")) {
            JSONObject prefver = activity.getJSONObject("prefver");
            if (prefver != null) {
                String prefver_url = prefver.getString("url");
                String ver = prefver.getString("ver");
                D.i("parseActivityInfo url = " + prefver_url);
                if (prefver_url.contains("http")) {
                    AppSetting.setPrefUrl(prefver_url);
                }
                if (Strings.notEmpty(ver)) {
                    AppSetting.setPreVer(ver);
                }
            }

        }
        if (activity.has("recommend")) {
            JSONObject preRecommend = activity.getJSONObject("recommend");
            String r_title = "";
            String r_url = "";
            String r_sms = "";
            String r_ver = "";
            if (preRecommend != null) {
                // title, url, sms and ver are all required once recommend is present.
                r_title = preRecommend.getString("title");
                r_url = preRecommend.getString("url");
                r_sms = preRecommend.getString("sms");
                r_ver = preRecommend.getString("ver");
                // The new-recommend flag is raised whenever a recommend object arrives. The four
                // recommend fields are stored only if ver is non-empty.
                AppSetting.setNewRecommend(true);//设置有推荐更新
            }
            D.i("parseActivityInfo () recommend url = " + r_url);
            if (Strings.notEmpty(r_ver)) {
                AppSetting.setRecommendVer(r_ver);
                AppSetting.setRecommendTitle(r_title);
                AppSetting.setRecommendUrl(r_url);
                AppSetting.setRecommendSms(r_sms);
            }
        } else {
            D.i("parseActivityInfo () recommend value = null null ");
        }
        AppComponents.entityStore.update(user);
    }

    private void parsePayList(JSONObject ctx) throws JSONException {
        if (ctx.has("paylist")) {
            JSONObject paylist = ctx.getJSONObject("paylist");
            // ver is required. It is stored only when non-empty.
            String ver = paylist.getString("ver");
            if (Strings.notEmpty(ver)) {
                AppSetting.setPayPrefVer(ver);
            }
            // The "0" key triggers a full rebuild: PayItem rows go through deleteByWhere, "0" is
            // parsed, then the optional "1". A "1" without a "0" is ignored and the existing items
            // are kept.
            if (paylist.has("0")) { 
                //首充
            	AppComponents.entityStore.deleteByWhere(PayItem.class,"");
                JSONObject firstPay = paylist.getJSONObject("0");
                parsePayItems("0", firstPay);
                if (paylist.has("1")) {
                    JSONObject oldUser = paylist.getJSONObject("1");
                    parsePayItems("1", oldUser);
                }
                D.i(paylist.toString(1));
                List<PayItem> items = AppComponents.entityStore.findAll(PayItem.class);
                for(PayItem item:items){
                	D.i(item);
                }
            }
        }
    }

    private void parsePayItems(String userType, JSONObject pay) throws JSONException {
        String imgUrl = pay.getString("url");
        String msgTxt = pay.getString("msg");
        //开始下载图片
        AppComponents.appCallbacks.downloadImageToCatch(imgUrl);
        // userType "0" writes the new-user image and message settings, and "1" writes the old-user
        // ones.
        if ("0".equals(userType)) {
            AppSetting.setNewUserPayImageUrl(imgUrl);
            AppSetting.setNewUserPayMsg(msgTxt);
        } else if ("1".equals(userType)) {
            AppSetting.setOldUserPayImageUrl(imgUrl);
            AppSetting.setOldUserPayMsg(msgTxt);
        }
        //推荐项
        JSONArray hotArray = pay.getJSONArray("hot");
        for (int i = 0; i < hotArray.length(); i++) {
            PayItem item = new PayItem();
            JSONObject hi = hotArray.getJSONObject(i);
            String type = hi.getString("type");
            String title = hi.getString("title");
            String money = hi.getString("money");
            // optString returns an empty string when id is absent, so id is optional while type,
            // title and money are required.
            String id = hi.optString("id");
            item.setJumpType(type);
            item.setTitle(title);
            // money is parsed as a double, so "12.5" becomes 12.5. A non-numeric value raises
            // NumberFormatException.
            item.setMoney(Double.parseDouble(money));
            item.setUsertype(userType);
            item.setHot(true);
            item.setItemId(id);
            item.setType("hot");
            AppComponents.entityStore.save(item);
        }
        //普通项
        JSONArray normalArray = pay.getJSONArray("normal");
        for (int i = 0; i < normalArray.length(); i++) {
            PayItem item = new PayItem();
            JSONObject ni = normalArray.getJSONObject(i);
            String type = ni.getString("type");
            String title = ni.getString("title");
            String money = ni.getString("money");
            String id = ni.optString("id");
            item.setJumpType(type);
            item.setTitle(title);
            item.setMoney(Double.parseDouble(money));
            item.setUsertype(userType);
            item.setHot(false);
            item.setItemId(id);
            item.setType("normal");
            AppComponents.entityStore.save(item);
        }
        // limit
        JSONArray limitArray = pay.getJSONArray("limit");
        for (int i = 0; i < limitArray.length(); i++) {
            PayItem item = new PayItem();
            JSONObject li = limitArray.getJSONObject(i);
            String type = li.getString("type");
            String title = li.getString("title");
            String money = li.getString("money");
            String id = li.optString("id");
            // Only limit items carry a lifetime, which is also optional.
            String lifetime = li.optString("lifetime");
            item.setJumpType(type);
            item.setTitle(title);
            item.setMoney(Double.parseDouble(money));
            item.setUsertype(userType);
            item.setHot(false);
            item.setItemId(id);
            item.setLifetime(lifetime);
            item.setType("limit");
            AppComponents.entityStore.save(item);
        }

    }

    private void parseSmsPay(JSONObject smspay) throws JSONException {
        D.i("paserSmsPayData () response = " + smspay.toString());
        String smspayver = smspay.getString("ver");
        String oldSmspayver = AppSetting.getSmsPayVer();
        // A changed version clears every SmsPayData and SmsPayNum row, stores the new version and
        // resets the SMS wait flag. The scenario saves further down run whether or not the version
        // changed.
        if (Strings.notEquals(smspayver, oldSmspayver)) {
            List<SmsPayData> paydata = AppComponents.entityStore.findAll(SmsPayData.class);
            if (paydata != null) {
                for (SmsPayData sp : paydata) {
                    AppComponents.entityStore.delete(sp);
                }
            }
            List<SmsPayNum> paynums = AppComponents.entityStore.findAll(SmsPayNum.class);
            if (paynums != null) {
                for (SmsPayNum spns : paynums) {
                    AppComponents.entityStore.delete(spns);
                }
            }
            AppSetting.setSmsPayVer(smspayver);
            AppSetting.setSmsWait(false);
        }
        
        String safe = smspay.getString("safe");
        AppSetting.setSmsPaySafe(safe);
        //safecheck
        JSONArray safecheck = smspay.getJSONArray("check");
        String[] checks = new String[safecheck.length()];
        String checkStr = "";
        // Each array is flattened into one string with a trailing separator: ["a","b"] becomes
        // "a;b;" and an empty array becomes "".
        for (int i = 0; i < safecheck.length(); i++) {
            checks[i] = safecheck.getString(i);
            checkStr += checks[i] + ";";
        }
        AppSetting.setSmsPaySafeCheck(checkStr);
        
        String order = smspay.getString("order");
        AppSetting.setSmsPayOrder(order);
        JSONArray mtArrays = smspay.getJSONArray("mt_num");
        JSONArray mtMsgArry = smspay.getJSONArray("mt_msg");
        
        String[] mts = new String[mtArrays.length()];
        String mtStr = "";
        for (int i = 0; i < mtArrays.length(); i++) {
            mts[i] = mtArrays.getString(i);
            mtStr += mts[i] + ";";
        }
        AppSetting.setSmsPayMtNum(mtStr);
        
        String[] mtsMsg = new String[mtMsgArry.length()];
        String mtMsgStr = "";
        for (int i = 0; i < mtMsgArry.length(); i++) {
            mtsMsg[i] = mtMsgArry.getString(i);
            mtMsgStr += mtsMsg[i] + ";";
        }
        AppSetting.setSmsPayMtMsg(mtMsgStr);
        
        //-----三种场景-----
        //1.注册场景
        JSONObject reg = smspay.getJSONObject("reg");
        String reg_action = reg.getString("action");
        String reg_condition = reg.getString("condition");
        String reg_title = reg.getString("title");
        String reg_body = reg.getString("body");
        JSONArray reg_sms = reg.getJSONArray("sms");
        saveSmsPayData("reg",reg_action,reg_condition,reg_title,reg_body);
        saveSmsPayNums("reg",reg_sms);
        
        //2.firstcall
        JSONObject firstcall = smspay.getJSONObject("firstcall");
        String firstcall_action = firstcall.getString("action");
        String firstcall_condition = firstcall.getString("condition");
        String firstcall_title = firstcall.getString("title");
        String firstcall_body = firstcall.getString("body");
        JSONArray firstcall_sms = firstcall.getJSONArray("sms");
        saveSmsPayData("firstcall",firstcall_action,firstcall_condition,firstcall_title,firstcall_body);
        saveSmsPayNums("firstcall",firstcall_sms);
        
        //3.balance
        JSONObject balance = smspay.getJSONObject("balance");
        String balance_action = balance.getString("action");
        String balance_condition = balance.getString("condition");
        String balance_title = balance.getString("title");
        String balance_body = balance.getString("body");
        JSONArray balance_sms = balance.getJSONArray("sms");
        saveSmsPayData("balance",balance_action,balance_condition,balance_title,balance_body);
        saveSmsPayNums("balance",balance_sms);
    }

    private void saveSmsPayData(String spid, String action, String condition, String title,
            String body) {
        SmsPayData data = new SmsPayData(spid,action,condition,title,body);
        AppComponents.entityStore.save(data);
    }

    private void saveSmsPayNums(String spid, JSONArray sms) throws JSONException {
        if(sms != null && sms.length() > 0){
            for (int i = 0; i < sms.length(); i++) {
                JSONObject obj = (JSONObject) sms.get(i);
                String num = obj.getString("num");
                String msg = obj.getString("msg");
                // The entry's array index becomes its sequence string, so the second entry is
                // saved as "1".
                SmsPayNum data = new SmsPayNum(spid,""+i,num,msg);
                AppComponents.entityStore.save(data);
            }
        }
    }
    
    protected void saveLogin(JSONObject data) throws JSONException {
        // sessionid, exist, and the user, sip and push objects with their fields are all required.
        // migrate and usedid are optional and default to "".
        String sessionId = data.getString("sessionid");
        AppSetting.setSession(sessionId);
        String exist = data.getString("exist");
        AppSetting.setIdExist(exist);

        JSONObject userObj = data.getJSONObject("user");
        String user_uid = userObj.getString("uid");
        String user_pwd = userObj.getString("pwd");
        String user_num = userObj.getString("num");
        String user_vip = userObj.getString("vip");
        String user_unit = userObj.getString("unit");

        JSONObject sipObj = data.getJSONObject("sip");
        String sip_ip = sipObj.getString("ip");
        String sip_id = sipObj.getString("id");
        String sip_pwd = sipObj.getString("pwd");

        JSONObject pushObj = data.getJSONObject("push");
        String push_ip = pushObj.getString("ip");
        String push_id = pushObj.getString("id");
        String push_pwd = pushObj.getString("pwd");
        String push_token = pushObj.getString("token");
        String push_topic = pushObj.getString("topic");

        String usedid = "";
        String migrate = data.has("migrate") ? data.getString("migrate") : "";
        if (data.has("usedid")) {
            usedid = data.getString("usedid");
        }

        // The AppSetting credentials are written before the user row. putBaseParams reads the
        // account from these settings.
        AppSetting.setUid(user_uid);
        AppSetting.setLoginNum2(user_num);
        AppSetting.setPwd(user_pwd);

        // A missing row is created and saved with only the uid, then filled in and updated below.
        // The user field ends up pointing at the logged-in row either way.
        user = AppComponents.entityStore.findById(user_uid,User.class);
        if( user == null){
            user = new User();
            user.setUid(user_uid);
            AppComponents.entityStore.save(user);
        }
        user.setPwd(user_pwd);
        user.setPhone(user_num);
        user.setVip(user_vip);
        user.setUnit(user_unit);
        user.setSipid(sip_id);
        user.setSipip(sip_ip);
        user.setSippwd(sip_pwd);

        user.setPuship(push_ip);
        user.setPushid(push_id);
        user.setPushpwd(push_pwd);
        user.setPushtoken(push_token);
        user.setPushtopic(push_topic);

        AppSetting.setMigrate(migrate);
        user.setUsedid(usedid);
        AppComponents.entityStore.update(user);
        //登陆后，解析server返回的 可能出现的控制性的数据。
        if(data.has("ctrl")){
            // This must run before EtVoip.loginSuccess. If the ctrl block fails to parse, the
            // exception leaves saveLogin and loginSuccess is not called.
            parseCtrl(data);
        }
        EtVoip.loginSuccess(user);
    }

    private void parseUserCtx(JSONObject main) throws JSONException {
        if (main.has("ctx")) {
            JSONObject ctx = main.getJSONObject("ctx");
            // Replaces the user field with a fresh read from the database.
            user = User.getFromDB();
            if (ctx.has("usertype")) {
                // usertype is adopted only while the stored value is "0" and the uid is non-empty.
                // For example, "0" followed by a server "2" becomes "2", but a later server "3" is
                // then ignored.
                if (user != null && !"".equals(user.getUid()) && "0".equals(user.getUsertype())) {
                    String usertype = ctx.getString("usertype");
                    user.setUsertype(usertype);
                    AppComponents.entityStore.update(user);
                }
            }
        }
    }

    /**
     * Set only while an error response is handled, and read by the -100 branch of
     * handleCommonError.
     */
    String appUrl = "";//!< app更新的url
    
    /**
     * Package-private and defaults to true. A false value runs putExtras and parseUserCtx after
     * the ctx sections in onSuccess.
     */
    boolean handleCtxFirst = true;
    
    /***
     * 解析并保存当前的控制参数
     * @param data
     */
	private void parseCtrl(JSONObject data) throws JSONException {
		// ctrl, stream and answer are required.
		JSONObject ctrl = data.getJSONObject("ctrl");
		String streamStr = ctrl.getString("stream");
		// The stream is applied to VoipConfig only when it is non-empty and differs from the
		// stored value. It is stored after the config is updated, so a non-numeric value leaves
		// the stored setting unchanged.
		if(Strings.notEmpty(streamStr)&&!Strings.equals(AppSetting.getStream(),streamStr)){
            int stream = Integer.parseInt(streamStr);
            VoipConfig config = VoipConfig.getInstance(Runtimes.getContext());
            config.setStream(stream);
            AppSetting.setStream(streamStr);
          }
        // answer is stored only when non-empty; otherwise the previous value remains.
        String answerStr = ctrl.getString("answer");
        if(Strings.notEmpty(answerStr)){
          AppSetting.setAnswer(answerStr);}
        
	}
}
