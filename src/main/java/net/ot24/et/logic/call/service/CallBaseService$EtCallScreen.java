package net.ot24.et.logic.call.service;

/**
 * Current call screen, read by clients through MyBinder.getEtCallScreen.
 */
public enum CallBaseService$EtCallScreen {
    A_waitBAnswer,
    AB_audioing,
    AOB_audio2video,
    AB_videoing,
    B_ringingVideo,
    B_ringingAudio
}
