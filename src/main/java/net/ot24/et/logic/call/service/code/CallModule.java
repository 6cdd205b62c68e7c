/*
 * Defines the contract a call backend fulfils: login and logout hooks, capability checks answered
 * through CanMakeCallListener, PSTN and SIP call starters that report progress through
 * CallStatusListener, and in-call controls such as answer, hang-up and speaker. callBegin and
 * callEnd bracket each CallBaseService session, and mainActivityOnCreate and mainActivityOnDestory
 * follow the main screen's lifetime. Video, camera, DTMF and sipOut hooks have empty defaults, so
 * a subclass overrides only what it supports. checkAccount has a default body as well.
 */
package net.ot24.et.logic.call.service.code;

import android.app.Activity;

import java.util.LinkedHashMap;

import net.ot24.et.logic.call.service.CallBaseService;
import net.ot24.et.logic.call.service.CallBaseService.AV;
import net.ot24.et.logic.call.service.CallBaseService.CallStatusListener;
import net.ot24.et.logic.call.service.CallBaseService.CanMakeCallListener;
import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.entity.User;

/**
 * 呼叫对接模块
 */
public abstract class CallModule {
    
    /**
     * 现在的呼叫模块
     */
    public static CallModule nowCallModule;

    
    public abstract void loginSuccess(User user);

    public abstract void logout();

    /**
     * 判断能否进行拨号
     * 
     * @param callingPhones
     */
    public abstract void canMakeSipCall(User user, LinkedHashMap<String, CallingPeople> callingPhones, CanMakeCallListener listener);

    /**
     * 判断真实电话拨号
     * 
     * @param callingPhones
     */
    public abstract void canMakePstnCall(User user, LinkedHashMap<String, CallingPeople> callingPhones, CanMakeCallListener listener);

    /**
     * 开始已方电话呼叫
     * 
     * @param user
     * @param callingPhones
     * @param callFrom
     *            呼叫来源，作为 from 发给服务器
     * @param callStatusListener
     */
    public abstract void startPstnCall(User user, LinkedHashMap<String, CallingPeople> callingPhones, String callFrom,
            CallStatusListener callStatusListener);

    /**
     * sip拨号
     * 
     * @param user
     * @param callingPhones
     * @param callFrom
     * @param callStatusListener
     */
    public abstract void startSipCall(User user, LinkedHashMap<String, CallingPeople> callingPhones, String callFrom,
            CallStatusListener callStatusListener);
    
    /**
     * Unlike the outgoing starters it takes no callFrom; SelfCallModule only stores the listener
     * here, and incoming-call events reach it later through its receiveSip methods.
     */
    public abstract void startSipBeCall(User user, LinkedHashMap<String, CallingPeople> callingPhones,
            CallStatusListener callStatusListener); 
    
    public abstract void mainActivityOnCreate(Activity mainActivity);
    
    public abstract void mainActivityOnDestory();
    
    /**
     * SelfCallModule returns true on every path after asking whichever VoIP client it has to
     * register.
     */
    public abstract boolean makeBeCallIsWait();

    public abstract void setSipCallEnabled(boolean isEnabled);
    
    /**
     * Returns whether the speaker change was applied; SelfCallModule reports true on every call.
     */
    public abstract boolean setSpeaker(boolean onOff);

    /**
     * 代表从呼叫界面按的拒接或是挂断的按钮.
     * 
     * @param isCancel
     *            拒接是true,挂断是false;
     */
    public abstract void hangUp(boolean isCancel);

    public abstract void answer();
    
    /**
     * Video and camera hooks do nothing by default, so a module without video needs no override;
     * switchCamera returns false by default.
     */
    public void acceptVideo() {
        
    }
    
    public void rejectVideo() {
        
    }
    
    public void answerAudioOnly() {
        
    }
    
    
    public void changeCallTo(AV av) {
    }     
    
    /* 检测账户是否可用, 默认直接回调 ok()
     */
    public void checkAccount(CheckAccountCallBack back) {
        back.ok();
    }
    
    public boolean switchCamera()
    {
        return false;
    }
    
    public void sipOut() {
        
    }
    
    /**
     * callBegin and callEnd bracket one call-service session: SelfCallModule creates and binds its
     * per-call VoIP client in callBegin and cancels pending requests and releases that client in
     * callEnd.
     */
    public abstract void callBegin(CallBaseService service);
    
    public abstract void callEnd();
    
    /**
     * Call this function passing a key which is used for the DTMF.
     * @param aKey
     */
    public void sendDTMF(char aKey)
    {
    }

    /**
     * 检测账户可不可用<br>
     * 
     */
    public interface CheckAccountCallBack {
        
        /**
         * SelfCallModule calls ok when the user info request succeeds and fail when it errors; a
         * cancelled request calls neither.
         */
        public void ok();

        public void fail();
    }
}
