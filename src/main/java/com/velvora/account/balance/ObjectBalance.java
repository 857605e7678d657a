/*
 * Reads and changes an object's balances in the object_balance table, with one row per account
 * type and no status filter. The object id, object type, transType, relativeSerialNo and helper
 * come from AbstractObjectBalance, set through its init overloads and read through its getters.
 * The no-argument constructor leaves init to the caller, as
 * ObjectMemPointBalance.moveToObjectBalance does. modifyObjectBalance locks the row with a no-op
 * update, reads it, creates it if missing, returns early on a zero amount and rejects a negative
 * result. It then saves the row and logs the change at a fixed rate of 1.0.
 */
package com.velvora.account.balance;

import com.velvora.account.AbstractObjectBalance;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.util.StringFunction;
import com.velvora.utils.jbo.JBOHelper;
import com.velvora.utils.jbo.JBOResult;

import java.util.HashMap;
import java.util.List;

public class ObjectBalance extends AbstractObjectBalance{
	
	
	//存在object_balance中的对象账户余额
	private final String jboObject = "jbo.trade.object_balance";
	/**
	 * Unlike the point-balance class, no status condition is applied, so every row of the object
	 * is returned.
	 */
	private final String jboQueryAll = "  objectId=:objectId and objectType=:objectType";
	private final String jboQueryWithAcctType = "  objectId=:objectId and objectType=:objectType and accountType=:accountType";
	

	/**
	 * Leaves all inherited state unset; init must be called before any query.
	 */
	public ObjectBalance(){
		super();
	}
	
	public ObjectBalance(String objectId,String objectType) throws Exception {
		this(objectId,objectType,"","");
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
	
	public ObjectBalance(String objectId,String objectType,String transType,String relativeSerialNo) throws Exception {
		init(objectId,objectType,transType,relativeSerialNo);
	}
	
	public ObjectBalance(String objectId,String objectType,String transType,String relativeSerialNo,String dbName) throws Exception{
		init(objectId,objectType,transType,relativeSerialNo,dbName);
	}
	
	public ObjectBalance(String objectId,String objectType,String transType,String relativeSerialNo,JBOTransaction tx) throws Exception{
		init(objectId,objectType,transType,relativeSerialNo,tx);
	}
	
	public ObjectBalance(String objectId,String objectType,String transType,String relativeSerialNo,JBOHelper jboHelper) throws Exception{
		init(objectId,objectType,transType,relativeSerialNo,jboHelper); 
	}
	
	private JBOResult getObjectBalance() throws Exception{
		return getObjectBalance(false);
	}
	
	private JBOResult getObjectBalance(boolean modifyFlag) throws Exception{
		return getJboHelper().query(jboObject, jboQueryAll, new Object[][]{
				{"objectId",getObjectId()},
				{"objectType",getObjectType()}
			});
	}
	
	/**
	 * 获取对象所有账户余额，包括账户余额为0的记录
	 * @return
	 * @throws Exception
	 */
	@Override
	public List getObjectAllBalance() throws Exception{
		return getObjectBalance().getResultList();
	}
	
	/**
	 * 获取对象余额列表组成的map集合
	 * @return
	 * @throws Exception
	 */
	@Override
	public HashMap<String,Double> getObjectBalanceMap() throws Exception{
		// Keys by account type; if two rows share an account type, the one read later replaces the
		// earlier value.
		HashMap<String,Double> balances = new HashMap<String,Double>();
		List lists = getObjectBalance().getResultList();
		for(int i = 0 ;i < lists.size();i++){
			BizObject biz = (BizObject)lists.get(i);
			String acctType = biz.getAttribute("accountType").getString();
			double balance = biz.getAttribute("balance").getDouble();
			balances.put(acctType, balance);
		}
		return balances;
	}
		
	/**
	 * 查询对象账户余额
	 * @param accountType
	 * @return
	 * @throws Exception
	 */
	private JBOResult getObjectBalanceWithType(String accountType) throws Exception{
		return getObjectBalanceWithType(accountType,false);
	}
	/**
	 * 查询某个对象下的某一个余额账户,返回BizObject
	 * @param accountType
	 * @return
	 * @throws Exception
	 */
	@Override
	public BizObject getBizSingeObjectBalance(String accountType) throws Exception{
		return  getObjectBalanceWithType(accountType,false).getSingleResult(false);
	}
	
	/**
	 * 查询某个对象下的某一个余额账户
	 * @param accountType
	 * @return
	 * @throws Exception
	 */
	@Override
	public double getSingeObjectBalance(String accountType) throws Exception{
		// A missing row yields 0.0 here, while getBizSingeObjectBalance returns the null object
		// itself, so only the latter tells a missing account from a zero one.
		BizObject bo =  getObjectBalanceWithType(accountType,false).getSingleResult(false);
		if(bo == null){
			return 0.0D;
		}else{
			return bo.getAttribute("balance").getDouble();
		}
	}
	
	
	/**
	 * 查询对象账户余额
	 * @param accountType
	 * @return
	 * @throws Exception
	 */
	private JBOResult getObjectBalanceWithType(String accountType,boolean modifyFlag) throws Exception{
		return getJboHelper().query(jboObject, jboQueryWithAcctType, new Object[][]{
				{"objectId",getObjectId()},
				{"objectType",getObjectType()},
				{"accountType",accountType}
			});
	}
	
	/**
	 * 检查并锁定对象余额数据
	 * @return
	 * @throws Exception
	 */
	private JBOResult lockObjectBalanceWithType(String accountType) throws Exception{
		
		// Sets objectId to itself, so the row is written without change before the lookup at the
		// return.
		String sql = "update o set objectId=objectId where objectId=:objectId and objectType=:objectType and accountType=:accountType";
		JBOResult jboResult = getJboHelper().query(jboObject, sql, new Object[][]{
				{"objectId",getObjectId()},
				{"objectType",getObjectType()},
				{"accountType",accountType}
			});
		
		jboResult.getQuery().executeUpdate();
		
		return getObjectBalanceWithType(accountType,true);
	}

	@Override
	public BizObject modifyObjectBalance(String accountType,double amount) throws Exception{
		return modifyObjectBalance(accountType,amount,"");
	}
	
	@Override
	public BizObject modifyObjectBalance(String accountType,double amount,String remark) throws Exception{

		// Lock and lookup, including creation of a missing row, happen before the zero check.
		JBOResult result = lockObjectBalanceWithType(accountType);
		
		BizObject bo = result.getSingleResult(true);
		
		if( bo == null){
			bo = addNewObjectAccount(accountType);
		}
		
		// A zero amount returns the row without any save or log row here.
		if(amount == 0){
			return bo;
		}
		
		double beforeBalance = bo.getAttribute("balance").getDouble();
		
		// round and saveResultLog are inherited; the sum is rounded to two places before the sign
		// check.
		double afterBalance = round(beforeBalance + amount,2);
		
		if(afterBalance < 0){
			// The message names the object, type and account so the failing balance can be found.
			throw new Exception("对象["+getObjectId()+"] 对象类型["+getObjectType()+"] 账户类型["+accountType+"] 余额小于0，无法更新数据！");
		}
		
		bo.setAttributeValue("Balance", afterBalance);
		bo.setAttributeValue("lastModifyDate", StringFunction.getToday());
		bo.setAttributeValue("lastModifyTime", StringFunction.getNow());
		// Records the transType given at init in place of the event id used by the point-balance
		// class.
		bo.setAttributeValue("lastTransType", getTransType());
		bo.setAttributeValue("lastModifySerialNo", getRelativeSerialNo());
		bo.setAttributeValue("lastAmount", amount);
		
		result.getManager().saveObject(bo);
		
		// A rate of 1.0 with actualAmount equal to amount logs this table's changes without
		// conversion.
		saveResultLog(bo.getAttribute("serialno").getString(), accountType, amount, beforeBalance, afterBalance, 1.0, amount, remark);
		
		return bo;
	}


}
