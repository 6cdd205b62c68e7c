package net.ot24.et.logic.call.service;

/**
 * Side of the call held by this device. hangUp uses it to choose the A or B hangup status.
 */
public enum CallBaseService$EtCallAB {
    A,
    B
}
