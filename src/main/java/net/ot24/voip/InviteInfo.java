/*
 * Holds a call target URI and its call parameters for VoipService.invite.
 */
package net.ot24.voip;

public class InviteInfo {

    public InviteInfo(String uri, String callParams) {
        this.uri = uri;
        this.callParams = callParams;
    }

    public String uri;

    public String callParams;
}
