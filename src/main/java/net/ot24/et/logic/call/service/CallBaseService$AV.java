package net.ot24.et.logic.call.service;

/**
 * Media type of a connected call. onSuccessTo maps each value to an Audioing or Videoing status.
 */
public enum CallBaseService$AV {
    audio,
    video
}
