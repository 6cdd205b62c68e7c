/*
 * Builds the fixed list of five call modes, each with a Chinese name and description.
 */
package com.cn.rennevel.calling;

import java.util.ArrayList;
import java.util.List;

public class CallModeProvider {
	public List getCallModes() {
		List callModes = new ArrayList();
		// The loop runs for i from 0 to 4 and returns when i reaches 5. Each mode's sort order
		// equals its index, so "自动选择" is 0 and "系统回拨" is 4.
		for (int i = 0;; i++) {
			if (i >= 5)
				return callModes;
			SortableItem callMode = new SortableItem();
			switch (i) {
			default:
				break;
			case 0:
				callMode.setName("自动选择");
				callMode.setDescription("在没有Wifi或3G的情况下选择系统回拨");
				break;
			case 1:
				callMode.setName("WIFI/3G直拨");
				callMode.setDescription("在WIFI/3G网络下呼叫，消耗流量，省话费");
				break;
			case 2:
				callMode.setName("WIFI直拨");
				callMode.setDescription("只有在WIFI网络下呼叫，省话费");
				break;
			case 3:
				callMode.setName("仅使用直拨");
				callMode.setDescription("所有网络使用直拨功能，建议在WiFi下使用");
				break;
			case 4:
				callMode.setName("系统回拨");
				callMode.setDescription("拨打电话使用回拨完成，节省流量");
			}

			callMode.setSortOrder(i);
			callModes.add(callMode);
		}
	}
		
}
