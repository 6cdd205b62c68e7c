package net.ot24.et.logic.call.service;

/**
 * Result of the call-allowed check. ok starts the SIP call. fail may offer PSTN.
 */
public interface CallBaseService$CanMakeXXCallListener {
    void fail();

    void ok();
}
