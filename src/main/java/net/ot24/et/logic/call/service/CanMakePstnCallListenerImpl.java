package net.ot24.et.logic.call.service;

import android.view.SurfaceView;

import java.text.DecimalFormat;

import net.ot24.et.call.AutoAnswer;
import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;
import net.ot24.et.logic.db.AppSetting;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Strings;

/**
 * Created by the service's PSTN check. ok asks the server to place the callback call; fail tells
 * the user there is no phone to call back.
 */
class CanMakePstnCallListenerImpl implements CallBaseService.CanMakeCallListener {
    /** How long a placed callback may take to ring before the service gives up. */
    static final long WAIT_CALLBACK_MS = 60000L;

    final CallBaseService service;

    CanMakePstnCallListenerImpl(CallBaseService service) {
        this.service = service;
    }

    @Override
    public void fail() {
        service.pstnCallNoPhone();
    }

    @Override
    public void ok() {
        service.updateStatus(CallBaseService.EtCallStatus.pstnA_A_VerificationNumber);
        service.callModule.startPstnCall(service.mUser, service.callingPhones, service.callfrom, new CallBaseService.CallStatusListener() {
            // Ends the wait for the callback when it never rings.
            Runnable waitCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    LogWriter.log(LogType.Call, "服务，等待回拨超时");
                    service.updateStatus(CallBaseService.EtCallStatus.pstnA_A_WaitCallbackTimeOut);
                    service.serviceStop();
                }
            };

            @Override
            public void onError(String error, String code, String mes) {
                service.updateStatus(CallBaseService.EtCallStatus.pstnA_A_VerificationNumberFail);
                service.callTaskOnError(error, code, mes);
            }

            @Override
            public void onAskUseWallet() {
                service.callTaskOnAsk(CallBaseService.EtCallStatus.pstnA_A_AskUseWallet);
            }

            @Override
            public void onVerificationNumberSuccess(String name, double rate) {
                service.mPackageName = name;
                String unit = service.mUser.getUnit();
                if (Strings.isEmpty(unit)) {
                    unit = service.getString(EtR.getStringId("call_unit"));
                }
                service.mRateDouble = rate;
                service.mRate = new DecimalFormat("###0.######").format(rate) + unit + service.getString(EtR.getStringId("etcall_call_rate_min"));
                service.updateStatus(CallBaseService.EtCallStatus.pstnA_A_VerificationNumberSuccess);
                if (service.mUiHandler != null) {
                    service.mUiHandler.sendEmptyMessage(CallBaseService.UiHandlerWhat.updatePeople.ordinal());
                }
                // With auto answer on, the service stays to answer the callback when it rings.
                service.autoListenOpen = AppSetting.getAutoAnswer();
                if (service.autoListenOpen) {
                    service.mHandler.postDelayed(waitCallbackRunnable, WAIT_CALLBACK_MS);
                    AutoAnswer.getInstance(service).start(new Runnable() {
                        @Override
                        public void run() {
                            LogWriter.log(LogType.Call, "服务，回拨已自动接听");
                            service.mHandler.removeCallbacks(waitCallbackRunnable);
                            service.autoListenOpen = false;
                            service.updateStatus(CallBaseService.EtCallStatus.pstnA_B_Answered);
                            service.serviceStop();
                        }
                    });
                }
            }

            // The callback call is not a SIP call: the events below do not come from the PSTN task.
            @Override
            public void onCalledAnswered() {
            }

            @Override
            public void onCallerAnswered() {
            }

            @Override
            public void onSuccessTo(CallBaseService.AV av) {
            }

            @Override
            public void onAskAudio2Video() {
            }

            @Override
            public void onLocalSurfaceViewUpdate(SurfaceView view) {
            }

            @Override
            public void onRemoteSurfaceViewUpdate(SurfaceView view) {
            }

            @Override
            public void sipLost() {
            }
        });
    }
}
