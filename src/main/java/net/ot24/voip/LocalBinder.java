/*
 * Binder returned by VoipService.onBind so clients in the same process reach the service directly.
 */
package net.ot24.voip;

import android.os.Binder;

public class LocalBinder extends Binder {

    final VoipService service;

    public LocalBinder(VoipService service) {
        this.service = service;
    }

    VoipService getService() {
        return service;
    }

}
