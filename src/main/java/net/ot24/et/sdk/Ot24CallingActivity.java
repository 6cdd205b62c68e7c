package net.ot24.et.sdk;

import java.util.LinkedHashMap;
import java.util.Map.Entry;

import net.ot24.et.logic.call.entity.CallingPeople;
import net.ot24.et.logic.call.service.CallBaseService.EtCallAB;
import net.ot24.et.logic.call.service.CallBaseService.EtCallModule;
import net.ot24.et.logic.call.service.CallBaseService.EtCallNetQuality;
import net.ot24.et.logic.call.service.CallBaseService.EtCallScreen;
import net.ot24.et.logic.call.service.CallBaseService.EtCallStatus;
import net.ot24.et.logic.call.ui.CallLogicActivity;

/**
 * 呼叫界面基础类，用户从这个activity继承
 * 
 */
public abstract class Ot24CallingActivity extends CallLogicActivity {

	/**
	 * UI信息更新
	 * 
	 * @param status
	 *            通话状态
	 * @param remindStr
	 *            UI提示文字
	 * @param filePath
	 *            录音路径，若非结束通话状态为空
	 */
	@Override
	public abstract void onUiInfoUpdate(EtCallStatus status, String remindStr,
			String filePath);

	/**
	 * 通话时的显示模式更新
	 * 
	 * @param showAB
	 *            AB显示 暂时未用
	 * @param showScreen
	 *            全屏显示 暂时未用
	 * @param showModel
	 *            免提等显示 暂时未用
	 */
	@Override
	public void onShowModeUpdate(EtCallAB showAB, EtCallScreen showScreen,
			EtCallModule showModel) {

	}

	/**
	 * 有人通知更新，只转发第一个
	 * 
	 * @param peoples
	 *            被叫通知
	 */
	@Override
	public void onPeopleUpdate(LinkedHashMap peoples) {

		// With an empty map the subclass is not called at all.
		if (peoples.size() > 0) {
			// A LinkedHashMap iterates in insertion order, so this is the earliest entry added.
			// Later entries are never passed to the subclass.
			Entry<String, CallingPeople> people = (Entry<String, CallingPeople>) peoples.entrySet()
					.iterator().next();
			this.onPeopleUpdate(people.getValue());
		}

	}

	/**
	 * 被叫信息更新
	 * 
	 * @param callingPeople
	 */
	public abstract void onPeopleUpdate(CallingPeople callingPeople);

	/**
	 * 网络质量发生变化 暂时未用。
	 * 
	 * @param netQuality
	 */
	@Override
	public void onNetQualityChange(EtCallNetQuality netQuality) {

	}

	/**
	 * 流量更新 暂时未用。
	 * 
	 * @param flow
	 */
	@Override
	public void onNetFlowChange(double flow) {

	}

}
