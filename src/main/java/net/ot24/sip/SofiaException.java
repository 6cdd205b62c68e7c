/*
 * Checked exception whose message names the failing native call and its negative return code.
 */
package net.ot24.sip;

@SuppressWarnings("serial")
public class SofiaException extends Exception {

    public SofiaException(String msg) {
        super(msg);
    }

}
