package net.ot24.et.logic.call.service;

import android.os.Binder;
import android.os.Handler;

import java.util.Date;
import java.util.LinkedHashMap;

import net.ot24.et.call2.AudioHelper;
import net.ot24.et.log.LogType;
import net.ot24.et.log.LogWriter;

/**
 * Handed to bound clients. Every method reads or changes the live service fields directly. The two
 * people getters return the same callingPhones map.
 */
public class CallBaseService$MyBinder extends Binder {
    final CallBaseService service;

    public CallBaseService$MyBinder(CallBaseService service) {
        this.service = service;
    }

    public void answer() {
        LogWriter.log(LogType.Call, "服务，Binder收到answer()");
        this.service.realAnswer();
    }

    public void answerAudioOnly() {
        this.service.callModule.answerAudioOnly();
    }

    public void etChangeCallTo(CallBaseService$AV av) {
        this.service.callModule.changeCallTo(av);
    }

    public int etGetTimingSpendTime() {
        return this.service.spendSec;
    }

    public LinkedHashMap getCallingPhones() {
        return this.service.callingPhones;
    }

    public CallBaseService$EtCallAB getEtCallAB() {
        return this.service.etCallAB;
    }

    public CallBaseService$EtCallModule getEtCallModule() {
        return this.service.etCallModule;
    }

    public CallBaseService$EtCallScreen getEtCallScreen() {
        return this.service.etCallScreen;
    }

    public double getNetFlow() {
        return this.service.getNetFlowKB();
    }

    public LinkedHashMap getNowPeople() {
        return this.service.callingPhones;
    }

    public String getPackageName() {
        return this.service.mPackageName;
    }

    public CallBaseService$EtCallPstnSip getPstnSip() {
        return this.service.pstnSip;
    }

    public String getRate() {
        return this.service.mRate;
    }

    public double getRateDouble() {
        return this.service.mRateDouble;
    }

    /**
     * With toSet true, the speaker flips and reverts if setSpeaker reports failure, and the
     * resulting state is returned. With toSet false, the state is reread from AudioHelper.
     */
    public boolean getShowSpeaker(boolean toSet) {
        if (toSet) {
            CallBaseService service = this.service;
            boolean oldSpk = service.outSpeaker;
            service.outSpeaker = !oldSpk;
            if (!service.callModule.setSpeaker(service.outSpeaker)) {
                service.outSpeaker = (oldSpk);
            }
            return service.outSpeaker;
        }
        service.outSpeaker = AudioHelper.isLoudspeakerOn(service.mContext);
        return this.service.outSpeaker;
    }

    public CallBaseService$EtCallStatus getStatus() {
        return this.service.mStatus;
    }

    public Date getTimingBeginTime() {
        return this.service.timingBeginTime;
    }

    public void hangUp() {
        // Marks the stop as user-initiated before any status is published.
        this.service.userHangUp = true;
        LogWriter.log(LogType.Call, "服务，Binder收到hangUp()");
        if (this.service.ringer.isRinging()) {
            this.service.ringer.stopRinging();
        }

        if (this.service.pstnSip == CallBaseService$EtCallPstnSip.sip) {
            if (this.service.etCallAB == CallBaseService$EtCallAB.A) {
                this.service.updateStatus(CallBaseService$EtCallStatus.sipAB_A_Hangup);
            } else {
                this.service.updateStatus(CallBaseService$EtCallStatus.sipAB_B_Hangup);
            }
            // The end time is set only on the SIP path.
            this.service.timingEndTime = new Date();
            // The argument is true only when side B hangs up while the ringer still reports
            // ringing.
            this.service.callModule.hangUp(this.service.etCallAB == CallBaseService$EtCallAB.B && this.service.ringer.isRinging());
        } else {
            this.service.updateStatus(CallBaseService$EtCallStatus.pstnA_A_Hangup);
        }
        if (this.service.etCallAB == CallBaseService$EtCallAB.B && this.service.ringer.isRinging()) {
            this.service.ringer.stopRinging();
        }

        this.service.serviceStop();
    }

    public boolean isCallModuleAllowVideo() {
        return this.service.isIntentVideo;
    }

    public boolean isOutSpeaker() {
        return this.service.outSpeaker;
    }

    public void requestNetQuality() {
        // Nothing is sent until a first quality value has been recorded.
        if (this.service.lastEtCallNetQuality != null) {
            this.service.updateNetQuality(this.service.lastEtCallNetQuality);
        }
    }

    public void sendDTMF(char c) {
        this.service.callModule.sendDTMF(c);
    }

    public void setUiHandler(Handler handler) {
        // Clears everything queued for the previous handler, so stale messages never reach a
        // detached UI. A null token removes all callbacks and messages.
        if (this.service.mUiHandler != null) {
            this.service.mUiHandler.removeCallbacksAndMessages(null);
        }
        this.service.mUiHandler = handler;
    }

    public void stop() {
        LogWriter.log(LogType.Call, "服务，Binder收到stop()");
        this.service.serviceStop();
    }

    public boolean switchCamera() {
        return this.service.callModule.switchCamera();
    }
}
