/*
 * Runs one JSON request as an AsyncTask and routes the result to subclass hooks. start records the
 * listener, may show a progress dialog, and executes. In the background, sendRequest checks the
 * network, keeps subclasses marked unique to one running copy at a time, waits while another task
 * has paused the others, and builds parameters with putBaseParams and then putParams before
 * posting them through JsonTransport. It reports results only through the response and error
 * fields. On the main thread, handleResult releases the shared static state and then calls
 * onSuccess or the hook that matches the error's type.
 */
package net.ot24.et.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.text.ParseException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.DataFormatException;

import net.ot24.et.AppComponents;
import net.ot24.et.http.JsonTransport;
import net.ot24.et.http.CompressMode;
import net.ot24.et.http.ServerException;
import net.ot24.et.utils.Contract;
import net.ot24.et.utils.D;
import net.ot24.et.utils.EtR;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.NetUtils;
import net.ot24.et.utils.Runtimes;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetTask extends AsyncTask<Void, Void, String> {

    /**
     * When true, the listener's onError is also called after the error hook, whatever handleErrors
     * is set to.
     */
    private boolean notifyOnError = false;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;
    /**
     * Controls onServerError, onFormatError and onNetworkError, but not onCancel.
     */
    public boolean handleErrors = true;

    private boolean notifyOnCancel = true;

    /**
     * Marks the no-network case, which handleResult treats as a cancel rather than a network
     * error.
     */
    class CancelException extends RuntimeException {
        final NetTask task;

        CancelException(NetTask task) {
            this.task = task;
        }
    }

    public interface TaskListener {// 关于任务取消和错误的回调
        public void onError(String errorCode, String title, String message);

        public void onCancelled();
    }


    public NetTask setNotifyOnError(boolean notifyOnError) {
        this.notifyOnError = notifyOnError;
        return this;
    }

    public NetTask setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    private String path;//发包协议

    private boolean showDialog;

    private ResponseChecker checker;

    /**
     * Checked after each post, but only when retryEnabled is true.
     */
    public interface ResponseChecker {
        boolean shouldRetry(JSONObject response);
    }

    private ProgressDialog progressDialog;
    /**
     * Non-null only after a post finished without throwing; handleResult treats null as failure
     * and then reads error.
     */
    private JSONObject response;
    private Exception error;
    public TaskListener listener;

    public abstract void onSuccess(JSONObject response) throws JSONException, ParseException;

    public abstract void putBaseParams(JSONObject params) throws JSONException;

    protected abstract void putParams(JSONObject params) throws JSONException;

    protected abstract void putExtras(JSONObject params) throws JSONException;

    public Context context;

    public NetTask(Context context, String path, boolean showDialog,
                   CompressMode compressType, String key) {
        this.context = context;
        this.path = path;
        this.showDialog = showDialog;
        this.compressType = compressType;
        this.key = key;
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(dialogMessage);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // CancelListener calls cancel(true), so AsyncTask runs onCancelled instead of
        // onPostExecute.
        progressDialog.setOnCancelListener(new CancelListener(this));
        progressDialog.show();
    }

    public NetTask setHandleErrors(boolean handleErrors) {
        this.handleErrors = handleErrors;
        return this;
    }

    public NetTask setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }

    /**
     * handleResult only logs this error: no hook and no listener is called.
     */
    class DuplicateTaskException extends Exception {
        final NetTask task;

        DuplicateTaskException(NetTask task) {
            this.task = task;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Set in onPreExecute and cleared in handleResult and onCancelled.
     */
    private volatile boolean running = false;

    /**
     * Must run on the main thread because it may show a dialog and calls AsyncTask.execute; an
     * instance can be started only once.
     */
    public Object start(TaskListener listener) {
        Contract.require(listener != null, "listener == null");
        this.listener = listener;
        if (showDialog) {
            showProgressDialog();
        }
        execute();
        return this;
    }

    public NetTask setNotifyOnCancel(boolean notifyOnCancel) {
        this.notifyOnCancel = notifyOnCancel;
        return this;
    }

    public abstract void onCancel();

    CompressMode compressType = CompressMode.zipLib;
    String key = "";

    private long retryInterval;

    private int retryCount;

    private boolean retryEnabled = false;

    /**
     * Always returns null; the outcome is held in response or error for handleResult.
     */
    protected String sendRequest(Void... args) {// 判断网络,捕获异常
        // 网络状态为1时不发送请求
        if (NetUtils.getNetState(context) == NetUtils.NET_NONE) {
            // With no network, nothing is sent and the task ends in onCancel if notifyOnCancel is
            // set.
            error = new CancelException(this);
            response = null;
        } else {
            try {
                // 同一任务类同时只允许运行一个
                if (uniqueRun) {
                    // The key is the subclass's Class, so two instances of one subclass conflict
                    // while different subclasses do not.
                    if (runningTasks.contains(getClass())) {
                        throw new DuplicateTaskException(this);
                    } else {
                        runningTasks.add(getClass());
                    }
                }
                try {
                    // Polls every 500 ms while another task holds the shared pause flag; a task
                    // that set pauseOnRun itself does not wait. An interrupt becomes
                    // ServerException "500" and reaches onServerError.
                    while (waiting && !pauseOnRun) {
                        Thread.sleep(500);
                    }
                } catch (InterruptedException e) {
                    throw new ServerException("500");
                }

                JSONObject params = new JSONObject();
                // Base parameters go in first, so putParams replaces any key they share.
                putBaseParams(params);
                putParams(params);
                // Runs at least once. With retries on, each attempt lasts at least retryInterval
                // ms: with 2000 ms and a 500 ms post, it sleeps 1500 ms. It repeats while the
                // checker returns false and retryCount stays above zero.
                do {
                    long start = System.currentTimeMillis();
                    response = JsonTransport.post(context, getBaseUrl(), path, params,
                            compressType, key);
                    long end = System.currentTimeMillis();
                    if (retryEnabled) {
                        if (end - start < retryInterval) {
                            Thread.sleep(retryInterval - (end - start));
                        }
                    }
                    retryCount--;
                } while (retryEnabled && checker != null
                        && !checker.shouldRetry(response) && retryCount > 0);
                // On success, response is set and error is left untouched.
                return null;
            } catch (DuplicateTaskException e) {
                error = e;
                response = null;
            } catch (IOException e) {
                error = e;
                response = null;
            } catch (JSONException e) {
                Exceptions
                        .toRuntime(
                                Runtimes.getContext().getString(
                                        EtR.getStringId("ettask_pact_error")), e);
            } catch (DataFormatException e) {
                e.printStackTrace();
                error = e;
                response = null;
            } catch (ServerException e) {
                e.printStackTrace();
                error = e;
                response = null;
            } catch (Exception e) {
                error = e;
                response = null;
            }
        }
        return null;
    }

    @Override
    protected String doInBackground(Void... params) {
        return sendRequest(params);
    }

    public String getBaseUrl() {
        return AppComponents.appCallbacks.getBaseUrl();
    }

    protected void notifyError(String errorCode, String title, String message) {
        listener.onError(errorCode, title, message);
    }

    public void onFormatError() {
    }

    public abstract void onNetworkError();

    public abstract void onServerError(String message);

    String dialogMessage = "Loading...";

    public void setDialogMessage(String dialogMessage) {
        this.dialogMessage = dialogMessage;
    }

    /**
     * Releases the pause flag and the unique slot before any hook runs, so a hook may start
     * another task of the same class.
     */
    public void handleResult(String result) {
        running = false;
        if (pauseOnRun) {
            // Also clears the static waiting flag, which releases other tasks polling in
            // sendRequest.
            setPauseOnRun(false);
        }
        if (uniqueRun) {
            runningTasks.remove(getClass());
        }
        if (response != null) {
            try {
                onSuccess(response);
            } catch (JSONException e) {
                Exceptions.toRuntime("", e);
            } catch (ParseException e) {
                Exceptions.toRuntime("协议日期格式错误", e);
            }
            // The dialog is dismissed only after onSuccess returns.
            if (autoDismiss && showDialog) {
                dismissDialog();
            }
        } else {
            if (autoDismiss && showDialog) {
                dismissDialog();
            }
            error.printStackTrace();
            if (error instanceof DuplicateTaskException) {
                D.e("");
            } else {
                // Types are tested in this order and the first match wins; anything not matched
                // goes to onNetworkError.
                if (error instanceof CancelException) {
                    if (notifyOnCancel) {
                        onCancel();
                    }
                } else if (error instanceof ServerException) {
                    if (handleErrors) {
                        onServerError(error.getMessage());
                    }
                } else if (error instanceof DataFormatException) {
                    if (handleErrors) {
                        onFormatError();
                    }
                } else if (error instanceof IOException) {
                    if (handleErrors) {
                        onNetworkError();
                    }
                } else {
                    if (error instanceof Exception) {
                        if (handleErrors) {
                            onNetworkError();
                        }
                    }
                }

                // notify error
                if (notifyOnError) {
                    // For a CancelException the message is null, because that exception is built
                    // without one.
                    notifyError("", "", error.getMessage());
                }
            }
        }
    }

    @Override
    public void onPostExecute(String result) {
        handleResult(result);
    }

    /**
     * Shared by every NetTask; set only through setPauseOnRun.
     */
    private volatile static boolean waiting = false;
    /**
     * Classes of uniqueRun tasks now between sendRequest and handleResult or onCancelled.
     */
    private volatile static Set runningTasks = new HashSet();

    public NetTask setPauseOnRun(boolean pauseOnRun) {
        this.pauseOnRun = pauseOnRun;
        // One flag for all tasks, so the most recent call decides whether others wait.
        waiting = pauseOnRun;
        return this;
    }

    private boolean pauseOnRun = false;

    private boolean uniqueRun = false;

    /**
     * When false, the dialog stays open after the result until dismissDialog is called.
     */
    boolean autoDismiss = true;

    public void dismissDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // The field is cleared either way, so a second call does nothing.
                Exceptions.ignore(e);
            } finally {
                progressDialog = null;
            }
        }
    }

    @Override
    protected void onPreExecute() {
        running = true;
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
        if (pauseOnRun) {
            setPauseOnRun(false);
        }
        if (uniqueRun) {
            runningTasks.remove(getClass());
        }
        listener.onCancelled();
    }

}
