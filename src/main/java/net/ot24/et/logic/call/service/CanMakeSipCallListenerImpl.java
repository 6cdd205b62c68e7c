/*
 * Handles the outcome of a pre-call check for a SIP call. On failure it offers a switch to a
 * regular phone call, but only while a VoIP call is in progress. On success it starts the SIP call
 * and turns each call event into a status update on the shared CallBaseService. The listener
 * writes directly into the service's fields (timing, rate, package name, audio/video mode) and
 * sends UI work as messages to the service's UI handler. Timers run on the service's other
 * handler, and the network-flow runnable is removed before each post so only one copy is ever
 * queued.
 */
package net.ot24.et.logic.call.service;

import android.os.Message;
import android.view.SurfaceView;

import java.text.DecimalFormat;
import java.util.Date;

import net.ot24.et.core.NetworkMode;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.log.LogWriter;
import net.ot24.et.logic.call.voip.EtVoip;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Strings;

/**
 * Holds only a reference to the owning service, and every callback reads and writes state there.
 */
class CanMakeSipCallListenerImpl implements CallBaseService.CanMakeCallListener {
    final CallBaseService service;

    CanMakeSipCallListenerImpl(CallBaseService service) {
        this.service = service;
    }

    @Override
    public void fail() {
        // Nothing happens on failure unless EtVoip reports a call in progress.
        if (EtVoip.isCalling()) {
            this.service.dialogSipToPstn();
        }
    }

    @Override
    public void ok() {
        // The status is set to verification before startSipCall, so events arriving from the call
        // module come after it.
        this.service.updateStatus(CallBaseService.EtCallStatus.sipA_A_VerificationNumber);
        this.service.callModule.startSipCall(this.service.mUser, this.service.callingPhones, this.service.callfrom, new CallBaseService.CallStatusListener() {
            // Posted after verification when call tactics are auto; cancelled once the caller answers.
            Runnable sipToPstnRunnable = new Runnable() {
                @Override
                public void run() {
                    service.updateStatus(CallBaseService.EtCallStatus.sipA_A_AutoSipToPstn);
                }
            };

            @Override

            public void onSuccessTo(CallBaseService.AV av) {
                // An AV value other than audio or video leaves the status unchanged, but mAv is
                // still stored and the show mode is refreshed.
                switch (av) {
                    case audio: {
                        service.updateStatus(CallBaseService.EtCallStatus.sipAB_AB_Audioing);
                        break;
                    }
                    case video: {
                        service.updateStatus(CallBaseService.EtCallStatus.sipAB_AB_Videoing);
                        break;
                    }
                }
                service.mAv = av;
                service.fetchEtCallShowMode();
                service.mUiHandler.sendEmptyMessage(CallBaseService.UiHandlerWhat.updateShowMode.ordinal());
            }

            @Override
            public void onError(String error, String code, String mes) {
                service.updateStatus(CallBaseService.EtCallStatus.sipA_A_VerificationNumberFail);
                service.callTaskOnError(error, code, mes);
            }

            @Override
            public void onCallerAnswered() {
                // Removing the pending automatic switch here means that answering within five
                // seconds of verification success keeps the call on SIP.
                service.mHandler.removeCallbacks(sipToPstnRunnable);
                LogWriter.log(LogType.Call, "服务，等待对方接听");
                service.updateStatus(CallBaseService.EtCallStatus.sipA_A_Answered);
                service.mHandler.removeCallbacks(service.netFlowSecRunnable);
                service.mHandler.post(service.netFlowSecRunnable);
                // With more than one calling phone, the caller answering counts as the call
                // connecting, so timing starts and the success counter rises here; with a single
                // phone this waits for onCalledAnswered.
                if ((service.callingPhones != null) && (service.callingPhones.size() > 1)) {
                    service.timingBeginTime = new Date();
                    service.updateStatus(CallBaseService.EtCallStatus.sipAB_B_Answered);
                    AppSetting.setCallSuccess(1 + AppSetting.getCallSuccess());
                }
            }

            @Override
            public void onCalledAnswered() {
                LogWriter.log(LogType.Call, "服务，对方已接听");
                service.timingBeginTime = new Date();
                service.updateStatus(CallBaseService.EtCallStatus.sipAB_B_Answered);
                AppSetting.setCallSuccess(1 + AppSetting.getCallSuccess());
                // Removing and then posting restarts the network-flow tick at once without leaving
                // a duplicate queued.
                service.mHandler.removeCallbacks(service.netFlowSecRunnable);
                service.mHandler.post(service.netFlowSecRunnable);
            }

            @Override
            public void onVerificationNumberSuccess(String name, double rate) {
                service.mPackageName = name;
                D.i("etlogic origin current rate = " + rate);
                // The pattern keeps up to six decimals and drops trailing zeros, so a rate of 0.10
                // prints as 0.1 and 2.0 prints as 2.
                DecimalFormat df = new DecimalFormat("###0.######");
                String unit = service.mUser.getUnit();
                // An empty user unit falls back to the call_unit string resource.
                if (Strings.isEmpty(unit)) {
                    unit = service.getString(EtR.getStringId("call_unit"));
                }
                D.i("etlogic current rate = " + rate);
                service.mRateDouble = rate;
                service.mRate = df.format(rate) + unit + service.getString(EtR.getStringId("etcall_call_rate_min"));
                service.updateStatus(CallBaseService.EtCallStatus.sipA_A_VerificationNumberSuccess);
                if (service.mUiHandler != null) {
                    service.mUiHandler.sendEmptyMessage(CallBaseService.UiHandlerWhat.updatePeople.ordinal());
                }
                // callTactics is used as an index into NetworkMode. The delayed switch is
                // scheduled only in auto mode, and only if mStatus still equals verification
                // success after the update.
                if (NetworkMode.values()[service.callTactics] == NetworkMode.auto
                        && (service.mStatus == CallBaseService.EtCallStatus.sipA_A_VerificationNumberSuccess)) {
                    service.mHandler.postDelayed(this.sipToPstnRunnable, 5000L);
                }
            }

            @Override
            public void sipLost() {
                LogWriter.log(LogType.Call, "服务，sipLost（）");
                // An end time that is already set is kept, so the earliest end stamp wins.
                if (service.timingEndTime == null) {
                    service.timingEndTime = new Date();
                }
                service.mHandler.removeCallbacks(service.netFlowSecRunnable);
                service.serviceStop();
            }

            @Override
            public void onAskUseWallet() {
                service.callTaskOnAsk(CallBaseService.EtCallStatus.sipA_A_AskUseWallet);
            }

            @Override
            public void onAskAudio2Video() {
                service.askAudio2Video();
            }

            @Override
            public void onLocalSurfaceViewUpdate(SurfaceView view) {
                // The surface view is passed to the UI handler as the message object rather than
                // being touched on this thread.
                Message message = service.mUiHandler.obtainMessage();
                message.what = CallBaseService.UiHandlerWhat.localSurfaceViewUpdate.ordinal();
                message.obj = view;
                service.mUiHandler.sendMessage(message);
            }

            @Override
            public void onRemoteSurfaceViewUpdate(SurfaceView view) {
                Message message = service.mUiHandler.obtainMessage();
                message.what = CallBaseService.UiHandlerWhat.remoteSurfaceViewUpdate.ordinal();
                message.obj = view;
                service.mUiHandler.sendMessage(message);
            }
        });
    }
}
