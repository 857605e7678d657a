/*
 * Finds the point rules that fire for an event. A rule qualifies when its config row has status
 * "1", its start time has passed, and it is linked to the given event type through the event
 * table.
 */
package com.velvora.mp.event.utils;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.util.StringFunction;
import com.velvora.utils.jbo.JBOHelper;
import com.velvora.utils.jbo.JBOResult;

import java.util.List;

public class EventUtils {
	public static List<BizObject> getMatchEvent(String eventId,JBOHelper jboHelper) throws Exception{	
		String jboObject="jbo.trade.member_point_config";
		
		// The current time, the status and the event id are bound as named parameters, and the
		// query runs in the helper's transaction.
		JBOResult result=jboHelper.query(
				jboObject,
				"select o.* from o , jbo.trade.member_point_event me "+
				" where o.memberPointId = me.memberPointId "+
				" and o.memberPointStartTime<=:now "+
				" and o.status=:status "+
				" and me.eventType = :eventId ",
				(new Object[][]{
						{"now",StringFunction.getTodayNow()},
						{"status","1"},
						{"eventId",eventId}
				}));
		
		return result.getResultList();
	}
}
