package net.ot24.voip;

/**
 * Call target passed to VoipService.invite(). Only uri is logged there.
 */
public class InviteInfo {

    public InviteInfo(String uri, String name) {
        this.uri = uri;
        this.displayName = name;
    }

    public String uri;

    public String displayName;
}
