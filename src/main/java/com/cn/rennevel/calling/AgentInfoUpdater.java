/*
 * Downloads a pipe-separated agent record on a background thread and, back on the UI thread,
 * stores its first five fields in the "agent_info" preferences. It reports success or failure with
 * a toast.
 */
package com.cn.rennevel.calling;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

public class AgentInfoUpdater extends AsyncTask {
	final DialInputHandler handler;

	public AgentInfoUpdater(DialInputHandler handler) {
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The cast holds because DialInputHandler passes a String[] to execute, and only the first
		// element is used as the URL.
		return requestAgentInfo((String[]) params);
	}

	protected String requestAgentInfo(String... baseURL) {
		return new HttpClientHelper().httpGet(baseURL[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		saveAgentInfo((String) result);
	}

	protected void saveAgentInfo(String contents) {
		super.onPostExecute(contents);
		if (contents != null) {
			try {
				// The pipe is escaped because split takes a regex, so "A|B|C|D|E" yields five
				// items. Fewer than five fields throws before commit, so nothing is saved and the
				// failure toast shows.
				String[] itemArray = contents.split("\\" + "|");
				Context context = handler.context;
				SharedPreferences sp = context.getSharedPreferences("agent_info",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("品牌", itemArray[0]);
				editor.putString("电话", itemArray[1]);
				editor.putString("QQ", itemArray[2]);
				editor.putString("网址", itemArray[3]);
				editor.putString("公司", itemArray[4]);

				boolean stateSaved = editor.commit();
				if (stateSaved) {
					Toast.makeText(context, "更新数据成功", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception ex) {
				Toast.makeText(handler.context, "更新数据失败", Toast.LENGTH_LONG)
						.show();
			}

		} else {
			Toast.makeText(handler.context, "更新数据失败", Toast.LENGTH_LONG)
					.show();
		}
	}
}
