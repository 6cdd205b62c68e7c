package net.ot24.et.logic.call.service;

/**
 * Call-control mode, read by clients through MyBinder.getEtCallModule.
 */
public enum CallBaseService$EtCallModule {
    dtmfAndSpeaker,
    a2vAndSpeaker
}
