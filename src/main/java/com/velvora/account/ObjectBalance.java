/*
 * Stores per-account balances for one object in the object_balance table, one row per accountType,
 * and applies signed changes to them. modifyObjectBalance locks the matching row with a no-op
 * update, then reads it or builds a zero-balance one. It adds the amount rounded to two decimals,
 * refuses a negative result, saves the row and writes a changelog entry through the inherited
 * saveResultLog. Read methods query without locking. Each constructor only forwards to the
 * matching init overload, and the empty one lets reflection create instances.
 */
package com.velvora.account;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.util.StringFunction;
import com.velvora.utils.jbo.JBOHelper;
import com.velvora.utils.jbo.JBOResult;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

public class ObjectBalance extends AbstractObjectBalance{
	
	
	/** jbo名称 */
	private final String jboObject = "jbo.trade.object_balance";
	/** jbo查询语句 */
	private final String jboQueryAll = "  objectId=:objectId and objectType=:objectType";
	private final String jboQueryWithAcctType = "  objectId=:objectId and objectType=:objectType and accountType=:accountType";
	
	public ObjectBalance() {
	}
	public ObjectBalance(String objectId,String objectType) throws Exception{
		this(objectId, objectType, "", "");
	}
	public ObjectBalance(String objectId,String objectType,String dbName) throws Exception{
		this(objectId,objectType,"","",dbName);
	}
	public ObjectBalance(String objectId,String objectType,JBOTransaction tx) throws Exception{
		this(objectId,objectType,"","",tx);
	}
	public ObjectBalance(String objectId,String objectType,JBOHelper jboHelper) throws Exception{
		this(objectId,objectType,"","",jboHelper);
	}
	public ObjectBalance(String objectId,String objectType,String transType,String relativeSerialNo) throws Exception{
		init(objectId,objectType, transType, relativeSerialNo);
	}
	public ObjectBalance(String objectId,String objectType,String transType,String relativeSerialNo,String dbName) throws Exception{
		init(objectId,objectType, transType, relativeSerialNo,dbName);
	}
	public ObjectBalance(String objectId,String objectType,String transType,String relativeSerialNo,JBOTransaction tx) throws Exception{
		init(objectId,objectType, transType, relativeSerialNo,tx);
	}
	public ObjectBalance(String objectId,String objectType,String transType,String relativeSerialNo,JBOHelper jboHelper) throws Exception{
		init(objectId,objectType, transType, relativeSerialNo,jboHelper);
	}
	
	/**
	 * 获取客户余额信息
	 * @return
	 * @throws Exception 
	 */
	private JBOResult getObjectBalance() throws Exception{
		return getObjectBalance(false);
	}
	private JBOResult getObjectBalance(boolean modifyFlag) throws Exception{
		return getJboHelper().query(jboObject, jboQueryAll, new Object[][]{
			{"objectId",getObjectId()},
			{"objectType",getObjectType()}
		});
	}
	public List getObjectAllBalance() throws Exception{
		// Returns the raw rows for every account of this object.
		return getObjectBalance().getResultList();
	}
	public HashMap<String,Double> getObjectBalanceMap() throws Exception{
		HashMap<String,Double> balances = new HashMap<String, Double>();
		List lists = getObjectBalance().getResultList();
		for(int i=0;i<lists.size();i++){
			BizObject biz = (BizObject) lists.get(i);
			String acctType = biz.getAttribute("accountType").getString();
			double balance = biz.getAttribute("balance").getDouble();
			// If two rows share an accountType, the later one in the list overwrites the earlier
			// one in the map.
			balances.put(acctType, balance);
		}
		return balances;
	}
	
	/**
	 * 获取商圈具体金额信息
	 * @param accountType
	 * @return
	 * @throws Exception 
	 */
	private JBOResult getObjectBalanceWithType(String accountType) throws Exception{
		return getObjectBalanceWithType(accountType, false);
	}
	public BizObject getBizSingeObjectBalance(String accountType) throws Exception{
		return getObjectBalanceWithType(accountType, false).getSingleResult(false);
	}
	public double getSingeObjectBalance(String accountType) throws Exception{
		BizObject bo = getObjectBalanceWithType(accountType, false).getSingleResult(false);
		// An account with no row reads as a zero balance rather than an error.
		if(bo == null){
			return 0d;
		}
		return bo.getAttribute("balance").getDouble();
	}
	private JBOResult getObjectBalanceWithType(String accountType,boolean modifyFlag) throws Exception{
		return getJboHelper().query(jboObject, jboQueryWithAcctType, new Object[][]{
			{"objectId",getObjectId()},
			{"objectType",getObjectType()},
			{"accountType",accountType}
		});
	}
	
	/**
	 * 对数据库表中该对象的所有行加行锁
	 * @return
	 * @throws Exception 
	 */
	private JBOResult lockObjectBalance() throws Exception{
		String sql = "update o set objectId=:objectId where objectId=:objectId  and objectType=:objectType ";
		JBOResult jboResult = getJboHelper().query(jboObject, sql, new Object[][]{
				{"objectId",getObjectId()},
				{"objectType",getObjectType()}
		});
		jboResult.getQuery().executeUpdate();
		return getObjectBalance(true);
	}
	
	/**
	 * 行级加锁用法
	 * @param accountType
	 * @return
	 * @throws Exception 
	 */
	private JBOResult lockObjectBalanceWithType(String accountType) throws Exception{
		// Setting objectId to itself changes no data but, under ordinary row locking, takes a lock
		// on the matching row. A concurrent change to the same account then waits for this
		// transaction before the read that follows.
		String sql = "update o set objectId=objectId where objectId=:objectId and objectType=:objectType and accountType=:accountType";
		
		JBOResult jboResult = getJboHelper().query(jboObject, sql, new Object[][]{
				{"objectId",getObjectId()},
				{"objectType",getObjectType()},
				{"accountType",accountType}
		});
		jboResult.getQuery().executeUpdate();
		return getObjectBalanceWithType(accountType,true);
	}

	public BizObject modifyObjectBalance(String accountType,double amount) throws Exception{
		return modifyObjectBalance(accountType, amount, "");
	}
	
	public BizObject modifyObjectBalance(String accountType,double amount,String remark) throws Exception{
		JBOResult result = lockObjectBalanceWithType(accountType);
		BizObject bo = result.getSingleResult(true);
		if(bo == null){
			// No row exists yet for this accountType, so a new zero-balance account is built for
			// it.
			bo = this.addNewObjectAccount(accountType);
		}
		// A zero amount returns the account without saving or logging, so a newly built account is
		// not stored and no seq is used.
		if(amount==0){
			return bo;
		}
		/****变动前金额 ***/
		double beforeBalance = bo.getAttribute("balance").getDouble();
		/****变动后金额 ***/
		double afterBalance = round(beforeBalance + amount, 2);
		// For example, balance 10.00 with amount -3.5 gives 6.5 and continues to the save and the
		// changelog row, which has rate 1 and actualAmount equal to amount. Amount -12 gives -2.0
		// and throws before anything is saved or logged.
		if(afterBalance < 0){
			throw new Exception("对象["+getObjectId()+"] 对象类型["+getObjectType()+"] 账户类型["+accountType+"] 余额小于0，无法更新数据！");
		}
		bo.setAttributeValue("Balance",afterBalance);
		bo.setAttributeValue("lastModifyDate",StringFunction.getToday());
		bo.setAttributeValue("lastModifyTime",StringFunction.getNow());
		bo.setAttributeValue("lastTransType",getTransType());
		bo.setAttributeValue("lastModifySerialNo",getRelativeSerialNo());
		bo.setAttributeValue("lastAmount", amount);
		
		/**** 完成账户的修改 *******/
		result.getManager().saveObject(bo);

		/**** 写入结果表 ******/
		saveResultLog(bo.getAttribute("serialno").getString(), accountType, amount, beforeBalance,
				afterBalance, 1, amount,remark);
		return bo;
	}
	/**
	 * Same computation as the inherited round, which this replaces for modifyObjectBalance.
	 */
	public double round(double value,int num){
		BigDecimal b = new BigDecimal(Double.toString(value));
		BigDecimal one = new BigDecimal("1");
		BigDecimal r = b.divide(one, num, BigDecimal.ROUND_HALF_UP);
		BigDecimal e = b.divide(one, num+1, BigDecimal.ROUND_HALF_UP);
		BigDecimal s = b.divide(one, num+5, BigDecimal.ROUND_HALF_UP);
		// The tolerance is 0.1 to the power num+5, one unit in the last place of s. For num 2 that
		// is 1e-7.
		if(Math.abs(s.doubleValue()-e.doubleValue()) < Math.pow(0.1, num+5)){
			r = s.divide(one, num, BigDecimal.ROUND_HALF_UP);
		}
		return r.doubleValue();
	}
}
