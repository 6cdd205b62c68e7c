/*
 * Supplies the SDK with the app's main and calling screen classes, and opens the register, login
 * and call-setting screens when the SDK asks for them. Each navigation method builds its intent
 * from Runtimes.getContext() but starts it through the stored application object.
 */
package com.cn.rennevel;

import android.content.Context;
import android.content.Intent;

import com.cn.rennevel.view.CallingActivity;
import com.cn.rennevel.view.HighersettingActivity;
import com.cn.rennevel.view.Login;
import com.cn.rennevel.view.RegisterManuActivity;
import com.cn.rennevel.view.WelcomeActivity;

import net.ot24.et.sdk.Ot24Lazy;
import net.ot24.et.utils.Runtimes;

/**
 * 配置SDK跳转的注册、登录、呼叫设置界面，以及主界面和通话界面。
 * 
 */
 class AppLazyRouter extends Ot24Lazy {
					AppLazyRouter(MyApplication application) {
				this.application = application;
	} 
	/**
	 * Set once in the constructor and used by every navigation method to start its activity.
	 */
	final MyApplication application;
    
    @Override
    public Class getMainActivityClass() {
            return WelcomeActivity.class;
    }
    @Override
    public Class getCallingActivityClass() {
    	return CallingActivity.class;
	}
    /** A missed call's notification opens the app. */
    @Override
    public Intent getMissCallIntent(Context context) {
            // Uses getMainActivityClass, so changing the main screen also changes where the
            // missed-call notification leads.
            return new Intent(context, getMainActivityClass());
    }
    @Override
    public void toRegisterManuActivity() {
            Intent intent = new Intent(Runtimes.getContext(),RegisterManuActivity.class);  
            // Needed because the activity is started from the application rather than from an
            // activity, and Android requires a new-task flag for that.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
    }
    @Override
    public void toLoginActivity() { 
            Intent intent = new Intent(Runtimes.getContext(),Login.class);  
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
    }
    @Override
    public void toCallSetting(){

        Intent intent = new Intent(Runtimes.getContext(),HighersettingActivity.class);  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    	}
}
