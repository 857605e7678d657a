/*
 * Grants login points to one member under one point rule. init stores the member and the helper
 * whose transaction the grant joins. getMPValue then finds the rule's provider, locks the rule's
 * balance and moves a fixed amount to the member. It returns the amount granted, or 0 on failure.
 * A rule can also be given by its id, and it is then loaded first.
 */
package com.velvora.mp.event.website;

import com.velvora.account.AccountUtils;
import com.velvora.account.ObjectMemPointBalance;
import com.velvora.are.ARE;
import com.velvora.are.jbo.BizObject;
import com.velvora.mp.event.IEvent;
import com.velvora.utils.jbo.JBOHelper;
import com.velvora.utils.jbo.JBOResult;

import java.sql.Savepoint;
import java.util.HashMap;

public class LogonEvent implements IEvent {
	private  ObjectMemPointBalance ompBalance=null;
	private JBOHelper jboHelper = null;
	private String objectId="";
	private String objectType="";
	private final String EVENT_NAME="LOGON";

	public void init(String objectId,String objectType) throws Exception {
		// Opens a separate helper on the database named by the "dbName" property rather than
		// joining a caller's transaction.
		this.init(objectId, objectType, new JBOHelper(ARE.getProperty("dbName")));
	}
	public void init(String objectId,String objectType,JBOHelper jboHelper) throws Exception {
		this.objectId = objectId;
		this.objectType = objectType;
		this.jboHelper = jboHelper;
	}

	public double getMPValue(HashMap<String, Object> mpRuleMap) throws Exception {

		return 0;
	}

	public double getMPValue(String memberPointId, HashMap<String, Object> mpRuleMap)
			throws Exception {
		double value = 0.0;
		try {
			
			JBOResult jboResult=jboHelper.query("jbo.trade.member_point_config", " memberPointId=:memberPointId", new Object[][]{{"memberPointId",memberPointId}});
			// An id with no matching row yields a null rule here. The overload below then fails
			// and returns 0, and a query error caught below also gives 0.
			return	getMPValue(jboResult.getSingleResult(),mpRuleMap);
		
		} catch (Exception ex) {
			value = 0.0;
			ex.printStackTrace();
		}

		return value;
	}

	public double getMPValue(BizObject boMemberPoint, HashMap<String, Object> mpRuleMap)
			throws Exception {
		double value = 0.0;
		// A grant that fails is rolled back to here when the helper holds its connection.
		Savepoint savepoint = jboHelper.getConnection() == null ? null : jboHelper.getConnection().setSavepoint();
		try {			
				// 登录固定发放100积分
				value = 100;
				String memberAccountType=boMemberPoint.getAttribute("memberAccountType").getString();
				String memberPointName=boMemberPoint.getAttribute("memberPointName").getString();
				String memberPointId=boMemberPoint.getAttribute("MemberPointId").getString();
				
				//将用户账户加入
				BizObject bizProvider= AccountUtils.getMPProvider(memberAccountType, jboHelper);
				String provider=bizProvider.getAttribute("providerId").toString();
				// The balance holder works through the shared helper and is tagged with the
				// provider, the event name and the rule id.
				ObjectMemPointBalance ompBalance=new ObjectMemPointBalance(provider,"998",getEventName(),memberPointId, jboHelper);
				ompBalance.lockObjectBalanceWithType(memberPointId);
				// Moves the amount from the rule's balance to the member. The note joins the rule
				// name and the amount, so a rule named R gives "R发放，发放合计[100.0]" because value is
				// a double.
				ompBalance.moveObjectBalance(memberPointId, objectId, objectType, memberAccountType,value,memberPointName+"发放，发放合计["+value+"]");
				
		} catch (Exception ex) {
			// Any failure, including a missing provider or a null rule, is printed and reported as
			// 0 points. This rule's changes are undone; earlier ones in the shared transaction stay.
			if(savepoint != null){
				jboHelper.getConnection().rollback(savepoint);
			}
			value = 0.0;
			ex.printStackTrace();
		}

		return value;
	}
	/**
	 * Commits the helper that init received. When MemberPointFactory drives the handler, close is
	 * not called and the factory commits instead.
	 */
	public void close() throws Exception {
		if(jboHelper !=null){
			jboHelper.commit();
		}
	}
	public String getEventName() {
		return this.EVENT_NAME;
	}
	/**
	 * Returns a handler with empty state, so the instance kept in the factory's registry stays
	 * uninitialised.
	 */
	public IEvent newInstance() {
		return new LogonEvent();
	}

}
