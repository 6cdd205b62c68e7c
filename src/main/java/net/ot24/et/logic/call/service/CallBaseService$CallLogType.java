package net.ot24.et.logic.call.service;

/**
 * err is declared first, so its ordinal is 0. The rest follow in declared order.
 */
public enum CallBaseService$CallLogType {
    err,
    INCOMING_TYPE,
    OUTGOING_TYPE,
    MISSED_TYPE
}
