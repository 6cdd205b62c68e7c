package net.ot24.et.logic.call.service;

/**
 * Transport of the current call. hangUp takes a different path for each value.
 */
public enum CallBaseService$EtCallPstnSip {
    pstn,
    sip
}
