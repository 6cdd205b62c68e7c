/*
 * Singleton subclass of the core LogManager whose three-argument log writes the type name, the
 * spend time and the message through D.i, instead of using the parent's handling.
 */
package net.ot24.et.log;

import android.content.Context;

import net.ot24.et.core.LogManager;
import net.ot24.et.core.LogType;
import net.ot24.et.utils.D;

public class SpendTimeLogger extends LogManager {
    private SpendTimeLogger(Context context) {
        super(context);
    }

    private static SpendTimeLogger instance;

    /**
     * The context matters only on the first call; later calls return the existing instance.
     */
    public static SpendTimeLogger getInstance(Context context) {
        if (instance == null)
            instance = new SpendTimeLogger(context);
        return instance;
    }

    @Override
    public void log(LogType logType, String message, long spendTime) {
        D.i(logType.name() + "\n" + "spendTime:" + spendTime + "\n"
                + message);
    }

}
