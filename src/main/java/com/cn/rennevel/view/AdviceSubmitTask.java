/*
 * Sends the feedback form in the background and shows the server's reply. doInBackground finds the
 * user's phone and reads the contact and message fields of the activity. It posts them to the URL
 * given to execute. onPostExecute splits the reply, shaped as code|message, and shows the message
 * in a toast. Code 7 also closes the activity.
 */
package com.cn.rennevel.view;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.cn.rennevel.calling.HttpClientHelper;
import com.cn.rennevel.calling.PrefsHelper;

import net.ot24.et.sdk.Ot24;

public class AdviceSubmitTask extends AsyncTask<String, Void, String>{
	final AdviceActivity activity;
	public AdviceSubmitTask(AdviceActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		return this.submitAdvice(params);
	}

	@Override
	protected void onPostExecute(String result) {
		this.showResult(result);
	}
	
	/**
	 * params[0] must be the URL. When no user is found, the local reply -100 with its message
	 * takes the place of the server's, so showResult handles both cases the same way.
	 */
	protected String submitAdvice(String... params){
		PrefsHelper prefs = new PrefsHelper (activity);
		String result = "";
		
		String user = prefs.getString("userinfo", "username");
		// A user logged in through Ot24 is known there, not under userinfo/username.
		if (user.equals("")) {
			user = Ot24.getUser().getPhone();
		}
		if (user.equals("")) {
			result = "-100|获取登录信息失败";
		}else{
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("phone",user));
			nvps.add(new BasicNameValuePair("contact",activity.contactEdit.getText().toString()));
			nvps.add(new BasicNameValuePair("message",activity.contentEdit.getText().toString()));
			
			HttpClientHelper httpClient = new HttpClientHelper();
			result = httpClient.postForm(params[0], nvps);
		}
		return result;	
	}
	
	protected void showResult(String result){
		super.onPostExecute(result);
		int code;
		String msg;
		try{
			// For "7|ok", sepIndex is 1, code is 7 and msg is "ok". A reply without "|" gives -1,
			// so substring throws and the conversion-failure toast appears instead.
			int sepIndex = result.indexOf("|");
			code = Integer.parseInt(result.substring(0, sepIndex));
			msg = result.substring(sepIndex + 1, result.length());
		}catch(Exception e){
			Toast.makeText(activity, "转换失败", Toast.LENGTH_LONG).show();
			return;
		}
		if(code == 7){
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();//提交成功
			activity.finish();
		}else{
			Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
		}
	}
}
