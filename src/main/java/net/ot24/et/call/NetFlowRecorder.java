package net.ot24.et.call;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.ot24.et.AppComponents;
import net.ot24.et.entity.CallInfo;
import net.ot24.et.entity.HttpInfo;
import net.ot24.et.log.LogWriter;
import net.ot24.et.log.LogWriter.LogType;

/**
 * Records how the network performs, for the stats store: every HTTP exchange (HttpSender) and
 * the flow of every SIP call (CallBaseService). The latest exchanges also tell the auto call
 * tactic whether the network is quick enough to dial directly over SIP.
 */
public class NetFlowRecorder {

	/** Exchanges kept for shouldDialDirect. */
	static final int RECENT_COUNT = 5;
	/** Older exchanges say nothing about the network now. */
	static final long RECENT_MS = 10 * 60 * 1000L;
	/** Average ms one exchange (write, response code, read) may take for SIP to be usable. */
	static final long DIRECT_MAX_MS = 2000L;

	static final LinkedList<HttpInfo> recent = new LinkedList<HttpInfo>();

	public static void recordHttpInfo(HttpInfo info) {
		info.setSaveDate(new Date());
		synchronized (recent) {
			recent.addLast(info);
			while (recent.size() > RECENT_COUNT) {
				recent.removeFirst();
			}
		}
		LogWriter.log(LogType.Flow, info.toString());
		AppComponents.entityStore.save(info);
	}

	/**
	 * allSecNetFlow is the KB received over the call, flow2min the per-second samples kept (KB).
	 */
	public static void recordCallStats(double allSecNetFlow, List flow2min) {
		StringBuilder flows = new StringBuilder();
		for (Object flow : flow2min) {
			if (flows.length() > 0)
				flows.append(",");
			flows.append(flow);
		}
		CallInfo info = new CallInfo();
		info.setFlowSec((int) allSecNetFlow);
		info.setFlowTwoMin(flows.toString());
		info.setSaveDate(new Date());
		LogWriter.log(LogType.Flow, "通话流量:" + allSecNetFlow + "KB [" + flows + "]");
		AppComponents.entityStore.save(info);
	}

	/**
	 * True while no recent exchange was measured, or the recent ones took on average no longer
	 * than DIRECT_MAX_MS.
	 */
	public static boolean shouldDialDirect() {
		long now = System.currentTimeMillis();
		long total = 0;
		int count = 0;
		synchronized (recent) {
			for (HttpInfo info : recent) {
				if (now - info.getSaveDate().getTime() > RECENT_MS)
					continue;
				total += info.getWriteSpendTime() + info.getGetResponseCodeSpendTime() + info.getReadSpendTime();
				count++;
			}
		}
		return count == 0 || total / count <= DIRECT_MAX_MS;
	}
}
