/*
 * Downloads the resource at url into welcome.tmp in the app's files directory and afterwards
 * renames it over the welcome file. doInBackground runs downloadFile, which opens the source
 * directly on Wi-Fi and through the preferred APN proxy otherwise. It compares the saved url and
 * the content length with the existing file, and copies only if they differ. The shared
 * needDownload flag decides whether onPostExecute replaces the file, so onPostExecute must follow
 * doInBackground.
 */
package net.ot24.et.logic.request.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.ot24.et.db.Settings;
import net.ot24.et.http.ApnProxy;
import net.ot24.et.utils.D;
import net.ot24.et.utils.Exceptions;
import net.ot24.et.utils.Tuple;
import net.ot24.et.utils.UserTask;

/**
 * 欢迎界面下载任务.
 */
public class WelcomeDownloadTask extends UserTask {

  public static String welcomeName = "welcome";

  public static String tempName = "welcome.tmp";

  public static String welcomeUrlKey = "welcomeUrl";

  private String dirPath;

  private String tempPath;

  private Context context;

  private String url = "";

  /**
   * Stays 0 on the plain openStream path, so the size cap never applies there and a non-empty
   * existing file never matches; getContentLength gives -1 when the length is unknown.
   */
  private long contentLength = 0;

  /**
   * Starts true and is only ever cleared: by a length above the cap, by an unchanged source, or by
   * any exception from the download.
   */
  private boolean needDownload = true;

  public WelcomeDownloadTask(Context context, String url) {
    this.context = context;
    this.url = url;
    dirPath = getFilesDirPath(context);
    tempPath = dirPath + File.separator + tempName;
  }

  public static String getWelcomePath(Context context) {
    String dirPath = getFilesDirPath(context);
    return dirPath + File.separator + welcomeName;
  }

  private HttpURLConnection openHostConnection(String url, String host) throws IOException {
    HttpURLConnection hostConn = (HttpURLConnection) new URL(url).openConnection();
    // The URL now points at the proxy, so the original host is sent in the X-Online-Host header.
    hostConn.setRequestProperty("X-Online-Host", host);
    hostConn.setDoInput(true);
    contentLength = hostConn.getContentLength();
    checkContentLength(contentLength);
    D.i("see   getContentLength  == >   " + contentLength);
    hostConn.connect();
    return hostConn;
  }

  private Tuple resolveHostUrl(String proxy) throws MalformedURLException {
    String host = new URL(url).getHost();
    String url = this.url.replace(host, proxy);
    return new Tuple(url, host);
  }

  private void checkContentLength(long contentLength) {
    D.i("see   getContentLength  == >   " + contentLength);
    // A length above 663464 bytes stops the copy and leaves the welcome file as it is.
    if (contentLength > 663464) {
      needDownload = false;
    }
  }

  private boolean shouldDownload() {
    boolean should = false;
    File welcomeFile = new File(WelcomeDownloadTask.getWelcomePath(context));
    String urlSave = Settings.getString(WelcomeDownloadTask.welcomeUrlKey, "");
    D.i("url:  == " + urlSave + "url   == " + url);
    D.i("length:" + welcomeFile.length() + "url   == " + contentLength);
    // Both the url and the byte length must match. When they do, the temp file has already been
    // opened and is left empty, and no rename follows.
    if (urlSave.equals(url) && contentLength == welcomeFile.length()) {
      D.i("the  welcome source downloaded");
      needDownload = false;
    } else {
      should = true;
    }
    return should;
  }

  public static String getFilesDirPath(Context context) {
    return context.getFilesDir().getAbsolutePath();
  }

  private void downloadFile() throws IOException {
    int counter = 0;
    int size = 4096;
    long totalBytesRead = 0;
    int bytesRead;
    D.i("seefile path------>" + tempPath);
    ensureDirectory();
    InputStream is = openSource();
    FileOutputStream fos = new FileOutputStream(tempPath);
    D.i("seefiel path======>" + tempPath);
    // Runs after openSource so that contentLength is already read; called earlier, it would
    // compare 0.
    boolean isModify = shouldDownload();
    // Transfer bytes from in to out
    byte[] buf = new byte[size];
    try {
      while ((isModify) && needDownload) {
        bytesRead = is.read(buf);
        if (bytesRead <= 0) {
          break;
        }
        fos.write(buf, 0, bytesRead);
        totalBytesRead += bytesRead;
        counter += bytesRead;
      }
    } finally {
      is.close();
      fos.close();
    }
    // Saved after every copy that did not throw, including when the cap or an unchanged source
    // skipped the copy.
    Settings.putString(welcomeUrlKey, url);
    D.i("seedown welcomeSource  ok");
  }

  private boolean ensureDirectory() {
    boolean result = false;
    File dir = new File(dirPath);
    if (dir.exists()) {
      D.i("see==打印文件路径------>" + dir);
      return true;
    } else {
      D.i("see==打印文件路径------> NO  " + dir);
      result = dir.mkdir();
      return result;
    }
  }

  private InputStream openSource() throws IOException {
    InputStream in = null;
    ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
    // On Wi-Fi the URL is fetched directly, and the content length is read before connecting.
    if (activeNetInfo != null && "WIFI".equals(activeNetInfo.getTypeName())) {
      HttpURLConnection hostConn = (HttpURLConnection) new URL(url).openConnection();
      hostConn.setDoInput(true);
      contentLength = hostConn.getContentLength();
      checkContentLength(contentLength);
      D.i("see   getContentLength  == >   " + contentLength);
      hostConn.connect();
      in = hostConn.getInputStream();
    } else {
      String proxy = ApnProxy.getPreferredProxy(context);
      if (proxy != null && proxy.length() > 0) {
        HttpURLConnection hostConn = null;
        Tuple tuple = resolveHostUrl(proxy);
        hostConn = openHostConnection((String) tuple.get(0), (String) tuple.get(1));
        D.i("see   getContentLength  == >   " + contentLength);
        in = hostConn.getInputStream();
      } else {
        in = new URL(url).openStream();
      }
    }
    return in;
  }

  /**
   * Main function to trigger all logic.
   */
  public Void runDownload(Void... arg0) {
    try {
      // Any exception from the download is swallowed, and the task still returns null; the
      // current welcome file is then kept.
      downloadFile();
    } catch (Exception e) {
      needDownload = false;
      Exceptions.ignore(e);
    }
    return null;
  }

  public void onDownloadDone(Void result) {
    // The temp file replaces the welcome file only while needDownload is still true. The size cap,
    // an unchanged source and a failed download clear it.
    if (needDownload) {
      File welFile = new File(WelcomeDownloadTask.getWelcomePath(context));
      if (welFile.exists()) {
        welFile.delete();
      }
      File temp = new File(tempPath);
      // The old file is deleted first, so the rename has no existing target.
      temp.renameTo(new File(WelcomeDownloadTask.getWelcomePath(context)));
    }
  }

  @Override
  public Object doInBackground(Object... arg0) {
    return runDownload();
  }

  @Override
  public void onPostExecute(Object result) {
    onDownloadDone((Void) result);
  }

  @Override
  public void onPreExecute() {
    super.onPreExecute();
  }

}
