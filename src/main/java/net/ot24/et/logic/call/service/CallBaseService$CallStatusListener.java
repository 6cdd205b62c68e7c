package net.ot24.et.logic.call.service;

import android.view.SurfaceView;

/**
 * Events from the call module during a SIP call. The implementation maps each one to a service
 * status or a UI message.
 */
public interface CallBaseService$CallStatusListener {
    void onAskAudio2Video();

    void onAskUseWallet();

    void onCalledAnswered();

    void onCallerAnswered();

    void onError(String error, String code, String message);

    void onLocalSurfaceViewUpdate(SurfaceView view);

    void onRemoteSurfaceViewUpdate(SurfaceView view);

    void onSuccessTo(CallBaseService$AV av);

    void onVerificationNumberSuccess(String packageName, double rate);

    void sipLost();
}
