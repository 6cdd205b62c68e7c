package net.ot24.et.logic.call.service;

/**
 * Sent as Message.what by ordinal, so reordering changes the codes the UI handler receives.
 */
public enum CallBaseService$UiHandlerWhat {
    updateUi,
    updatePstnSip,
    serviceStop,
    updateShowMode,
    callFlow,
    localSurfaceViewUpdate,
    remoteSurfaceViewUpdate,
    updateNetQuality,
    updatePeople
}
