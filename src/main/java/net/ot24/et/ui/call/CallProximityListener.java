/*
 * Forwards proximity changes to the call screen: far restores the window, near blanks it, both
 * through simulateProximitySensorNearby.
 */
package net.ot24.et.ui.call;

import net.ot24.et.call2.SensorController;

class CallProximityListener implements SensorController.Listener {
    final CallBaseActivity activity;

    CallProximityListener(CallBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFar() {
        activity.simulateProximitySensorNearby(activity.mContext, false);
    }

    @Override
    public void onNear() {
        activity.simulateProximitySensorNearby(activity.mContext, true);
    }
}
