package net.ot24.et.ui.base;

import android.app.Service;

/**
 * Base of the SDK's services (the call service extends it), as BaseActivity is of its activities.
 */
public abstract class BaseService extends Service {
}
