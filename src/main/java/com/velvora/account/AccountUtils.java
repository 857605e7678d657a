/*
 * Static lookups of member-point configuration through a caller-supplied JBOHelper, so each lookup
 * runs within whatever database or transaction that helper uses.
 */
package com.velvora.account;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.util.StringFunction;
import com.velvora.utils.jbo.JBOHelper;
import com.velvora.utils.jbo.JBOResult;

public class AccountUtils {
	
	/**
	 * 查询积分实际可用数值
	 * @param accountType
	 * @param jboHelper
	 * @return
	 * @throws Exception
	 */
	public static double getMPExchangeRate(String accountType,JBOHelper jboHelper) throws Exception{
		// Only a rate whose startDate-to-expiryDate range includes today matches, and both end
		// dates count as valid.
		JBOResult result = jboHelper.query("jbo.trade.mempoint_exchange_rate", " accountType=:accountType  and startDate<=:today and expiryDate>=:today", new Object[][]{
			{"accountType",accountType},
			{"today",StringFunction.getToday()}
		});
		BizObject bo = result.getSingleResult();
		if(bo == null){
			// With no current rate row, points are taken at face value with a rate of 1.0.
			return 1.0d;
		}
		return bo.getAttribute("accountRate").getDouble();
	}
	
	/**
	 * 查询积分供应商配置表信息
	 * @param accountType
	 * @param jboHelper
	 * @return
	 * @throws Exception
	 */
	public static BizObject getMPProvider(String accountType,JBOHelper jboHelper) throws Exception{
		JBOResult result = jboHelper.query("jbo.trade.mempoint_provider_config", " mpAccountType=:accountType ", new Object[][]{
				{"accountType",accountType}
		});
		return result.getSingleResult();
	}
}
