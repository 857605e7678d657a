/*
 * Adds up the member points that one event earns. The event id selects a registered handler, and
 * each rule that EventUtils matches is priced by a fresh copy of that handler. All copies share
 * one database helper, which is committed at the end.
 */
package com.velvora.mp.event.utils;

import com.velvora.are.jbo.BizObject;
import com.velvora.mp.event.IEvent;
import com.velvora.mp.event.website.LogonEvent;
import com.velvora.utils.jbo.JBOHelper;

import java.util.HashMap;
import java.util.List;

public class MemberPointFactory {
	/**
	 * Holds one prototype handler per event id, filled once by the static block. Only "LOGON" is
	 * registered.
	 */
	private static HashMap<String,IEvent> eventMap = new HashMap<String,IEvent>();
	static{
		eventMap.put("LOGON", new LogonEvent());
		//TODO   在此添加其他事件，事件必须实现IEvent
	}
	public static double getMPoint(String objectId,String objectType,String eventId,HashMap<String,Object> paraMap,String dbName) throws Exception{
		JBOHelper jboHelper = new JBOHelper(dbName);
		// An unregistered eventId gives null here. It is an error only when at least one rule matches.
		IEvent eventObject = eventMap.get(eventId);
		double value = 0;
		try{
			List<BizObject> matchMps = EventUtils.getMatchEvent(eventId, jboHelper);
			if(eventObject == null && !matchMps.isEmpty()){
				throw new Exception("事件["+eventId+"]未注册，无法计算积分！");
			}
			// Each rule gets its own handler from newInstance, so the state that init sets is not
			// shared between rules. Two matching LOGON rules that both succeed give 100 + 100 =
			// 200.
			for(int i=0;i<matchMps.size();i++){
				IEvent executeObject = eventObject.newInstance();
				executeObject.init(objectId, objectType, jboHelper);
				value+=executeObject.getMPValue(matchMps.get(i), paraMap);
			}
		}finally{
			// The commit runs even when an exception escapes, so grants already written for
			// earlier rules are kept.
			jboHelper.commit();
		}	
		return value;
	}
}
