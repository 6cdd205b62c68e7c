package net.ot24.et.logic.call.service;

/**
 * After NO_DATA, values run from worst to best, so ordinals rise with quality.
 */
public enum CallBaseService$EtCallNetQuality {
    NO_DATA,
    EXTREMELY_BAD,
    BAD,
    NORMAL,
    GOOD
}
