/*
 * Keeps the point balances of one object, identified by objectId and objectType, in
 * object_MPBalance rows whose status is "1", with one row per account type. Each change is written
 * to a changelog table. modifyObjectBalance is the central path: it runs a no-op update on the
 * matching row and reads it back, creating a zero-balance row if none exists. It then adds the
 * amount rounded to two places, refuses a negative result, saves the row and logs it with the
 * account type's exchange rate. The two move methods build on it. Every saved row carries the
 * eventId and relativeSerialNo given at construction.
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

public class ObjectMemPointBalance {
	
	private String objectId = "";
	private String objectType = "";
	private String eventId = "";
	/**
	 * No member of this class assigns remark after its initializer; it is only read as the default
	 * remark by the two-argument moveToObjectBalance.
	 */
	private String remark = "";
	private String relativeSerialNo = "";
	
	@SuppressWarnings("unused")
	private HashMap<String,Double> exchangeRateMap = new HashMap<String, Double>();

	//object_MPBalance
	private final String jboObject = "jbo.trade.object_MPBalance";
	
	/**
	 * Where clause for all rows of the bound object whose status equals the bound value; each
	 * caller here binds status to "1".
	 */
	private final String jboQueryAll = " objectId=:objectId and objectType=:objectType and status=:status ";
	
	private final String jboQueryWithAcctType = "  objectId=:objectId and objectType=:objectType and status=:status and accountType=:accountType";
	
	//变动次数
	private int iCount = 1;
	
	/**
	 * Table that receives one row per balance change from saveResultLog; seq in those rows comes
	 * from iCount, which counts per instance starting at 1.
	 */
	private final String jboBalanceLog = "jbo.trade.object_mpbalance_changelog";
	
	/**
	 * Runs every query, update and save here. The constructor that takes a helper reuses the
	 * caller's, so a target built inside moveObjectBalance works through the same helper.
	 */
	private JBOHelper jboHelper = null;
	
	/**
	 * Delegates with empty eventId and relativeSerialNo, so rows saved through this instance carry
	 * empty values in those columns.
	 */
	public ObjectMemPointBalance(String objectId,String objectType,String dbName) throws Exception{
		this(objectId,objectType,"","",dbName);
	}
	
	public ObjectMemPointBalance(String objectId,String objectType,JBOTransaction tx) throws Exception{
		this(objectId,objectType,"","",tx);
	}
	
	public ObjectMemPointBalance(String objectId,String objectType,JBOHelper jboHelper) throws Exception{
		this(objectId,objectType,"","",jboHelper);
	}
	
	/**
	 * Builds a private helper from dbName; the next two constructors build it from a transaction
	 * or take the caller's helper as is.
	 */
	public ObjectMemPointBalance(String objectId,String objectType,String eventId,String relativeSerialNo,String dbName) throws Exception{
		this.objectId = objectId;
		this.objectType = objectType;
		this.eventId = eventId;
		this.relativeSerialNo = relativeSerialNo;
		this.jboHelper = new JBOHelper(dbName);
	}
	
	public ObjectMemPointBalance(String objectId,String objectType,String eventId,String relativeSerialNo,JBOTransaction tx) throws Exception{
		this.objectId = objectId;
		this.objectType = objectType;
		this.eventId = eventId;
		this.relativeSerialNo = relativeSerialNo;
		this.jboHelper = new JBOHelper(tx);
	}
	
	public ObjectMemPointBalance(String objectId,String objectType,String eventId,String relativeSerialNo,JBOHelper jboHelper) throws Exception{
		this.objectId = objectId;
		this.objectType = objectType;
		this.eventId = eventId;
		this.relativeSerialNo = relativeSerialNo;
		this.jboHelper = jboHelper; 
	}
	
	private JBOResult getObjectBalance() throws Exception{
		return getObjectBalance(false);
	}
	
	/**
	 * Returns every status-"1" row of this object for any account type, including rows whose
	 * balance is zero.
	 */
	private JBOResult getObjectBalance(boolean modifyFlag) throws Exception{
		return jboHelper.query(jboObject, jboQueryAll, new Object[][]{
				{"objectId",objectId},
				{"objectType",objectType},
				{"status","1"}
			});
	}
	
	/**
	 * 获取对象所有账户余额，包括账户余额为0的记录
	 * @return
	 * @throws Exception
	 */
	public List getObjectAllBalance() throws Exception{
		return getObjectBalance().getResultList();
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
	 * 查询单个对象账户余额
	 * @param accountType
	 * @return
	 * @throws Exception
	 */
	public BizObject getSingeObjectBalance(String accountType) throws Exception{
		return  getObjectBalanceWithType(accountType,false).getSingleResult(false);
	}
	
	/**
	 * 查询对象账户余额
	 * @param accountType
	 * @return
	 * @throws Exception
	 */
	private JBOResult getObjectBalanceWithType(String accountType,boolean modifyFlag) throws Exception{
		return jboHelper.query(jboObject, jboQueryWithAcctType, new Object[][]{
				{"objectId",objectId},
				{"objectType",objectType},
				{"status","1"},
				{"accountType",accountType}
			});
	}
	
	public JBOResult lockObjectBalance() throws Exception{
		
		// The update sets objectId to the value it is matched on, so no data changes, but the
		// matching rows are written before they are read back at the return.
		String sql = "update o set objectId=:objectId where objectId=:objectId  and status=:status and objectType=:objectType ";
		JBOResult jboResult = jboHelper.query(jboObject, sql, new Object[][]{
				{"objectId",objectId},
				{"objectType",objectType},
				{"status","1"}
			});
		// query only prepares the update statement; it runs here through executeUpdate, and its
		// JBOResult is not used afterwards.
		jboResult.getQuery().executeUpdate();
		
		return getObjectBalance(true);
	}
	
	/**
	 * 检查并锁定对象余额数据
	 * @return
	 * @throws Exception
	 */
	public JBOResult lockObjectBalanceWithType(String accountType) throws Exception{
		
		// Same no-op write as lockObjectBalance but limited to one account type, so
		// modifyObjectBalance touches only the row it is about to change.
		String sql = "update o set objectId=objectId where objectId=:objectId and status=:status and objectType=:objectType and accountType=:accountType";
		JBOResult jboResult = jboHelper.query(jboObject, sql, new Object[][]{
				{"objectId",objectId},
				{"objectType",objectType},
				{"status","1"},
				{"accountType",accountType}
			});
		jboResult.getQuery().executeUpdate();
		
		return getObjectBalanceWithType(accountType,true);
	}

	/**
	 * 对象账户余额增减
	 * 此方法没有加入同时事务控制，即"lockObjectBalanceWithType"锁定数据和"addNewObjectAccount"产生数据等关联操作
	 * 如果调用者对数据要求的完整性强，那么必须加入方法使用者自己的同时事务控制逻辑
	 * @param accountType
	 * @param amount
	 * @throws Exception
	 */
	public BizObject modifyObjectBalance(String accountType,double amount) throws Exception{
		return modifyObjectBalance(accountType,amount,"");
	}
	
	/**
	 * 对象账户余额增减
	 * 此方法没有加入同时事务控制，即"lockObjectBalanceWithType"锁定数据和"addNewObjectAccount"产生数据等关联操作
	 * 如果调用者对数据要求的完整性强，那么必须加入方法使用者自己的同时事务控制逻辑
	 * @param accountType
	 * @param amount
	 * @param remark
	 * @throws Exception
	 */
	public BizObject modifyObjectBalance(String accountType,double amount,String remark) throws Exception{

		JBOResult result = lockObjectBalanceWithType(accountType);
		
		// Null means this object has no status-"1" row for the account type yet.
		BizObject bo = result.getSingleResult(true);
		
		if( bo == null){
			// The new row starts at 0.0 and is first stored by the saveObject call below.
			bo = addNewObjectAccount(accountType);
		}
		
		double beforeBalance = bo.getAttribute("balance").getDouble();
		
		// Rounding removes binary noise from the sum: a balance of 0.1 plus an amount of 0.2 gives
		// 0.30000000000000004, which round turns into 0.3.
		double afterBalance = round(beforeBalance + amount,2);
		
		// Checked before anything is set or saved, so a debit larger than the balance leaves the
		// row and the log untouched. A zero amount is still saved and logged here.
		if(afterBalance < 0){
			throw new Exception("余额小于0，无法更新数据！");
		}
		
		bo.setAttributeValue("Balance", afterBalance);
		bo.setAttributeValue("lastModifyDate", StringFunction.getToday("/"));
		bo.setAttributeValue("lastModifyTime", StringFunction.getNow());
		bo.setAttributeValue("lastEventId", eventId);
		bo.setAttributeValue("lastModifySerialNo", relativeSerialNo);
		bo.setAttributeValue("lastAmount", amount);
		
		result.getManager().saveObject(bo);
		
		// The rate for the changed account type goes only into the log. actualAmount there is
		// amount times rate, rounded: for example, 100 at a rate of 0.01 logs 1.0.
		double exchangeRate = AccountUtils.getMPExchangeRate(accountType, jboHelper);
		
		saveResultLog(bo.getAttribute("serialno").getString(), accountType, amount, beforeBalance, afterBalance, exchangeRate, round(amount * exchangeRate,2), remark);
		
		return bo;
	}
	
	/**
	 * 账户转账发起
	 * 该转账逻辑 由指定账户直接给目标对象转账
	 * 该方法不适用于积分兑换
	 * @param 源账户类型(sourceAccountType)
	 * @param 目标对象ID(targetObjectId)
	 * @param 目标对象类型(targetObjectType)
	 * @param 目标账户类型(targetAccountType)
	 * @param 交易金额(amount)
	 * @param 备注明细(remark)
	 */
	public void moveObjectBalance(String sourceAccountType,String targetObjectId,String targetObjectType,String targetAccountType,double amount,String remark) throws Exception{
		
		// The debit comes first, so when the source balance is too low the exception stops the
		// call before the target is credited.
		modifyObjectBalance(sourceAccountType, -1 * amount, remark);
		
		// The target instance shares this helper, eventId and relativeSerialNo, but has its own
		// iCount, so its log seq starts again at 1.
		ObjectMemPointBalance ompTarget = new ObjectMemPointBalance(targetObjectId,targetObjectType,eventId,relativeSerialNo,jboHelper);
		ompTarget.modifyObjectBalance(targetAccountType, amount, remark);
		
	}
	
	/**
	 * 积分兑换流程：
	 * 即源账户要从对象A上转账给 本方法绑定对象B上，并且规定了 金额需要经过exchangeRate 的转换，对象B 收取amount * exchangeRate 的金额
	 * 兑换比率（exchangeRate）绑定 源账户 
	 */
	public void moveToObjectBalance(String sourceAccountType,double amount) throws Exception{
		
		moveToObjectBalance(sourceAccountType,amount ,remark);
		
	}
	/**
	 * 积分兑换流程：
	 * 即源账户要从对象A上转账给 本方法绑定对象B上，并且规定了 金额需要经过exchangeRate 的转换，对象B 收取amount * exchangeRate 的金额
	 * 兑换比率（exchangeRate）绑定 源账户 
	 */
	public void moveToObjectBalance(String sourceAccountType,double amount,String remark) throws Exception{
		
		// This debit is already saved when the provider's move below runs. A failure there is only
		// undone if the caller's own transaction rolls back.
		modifyObjectBalance(sourceAccountType, -1 * amount, remark);
		
		double exchangeRate = AccountUtils.getMPExchangeRate(sourceAccountType, jboHelper);
		
		// The provider row, looked up by the source account type, names which object pays and
		// which account types the payment uses.
		BizObject bizProvider = AccountUtils.getMPProvider(sourceAccountType, jboHelper);
		
		String provider = bizProvider.getAttribute("providerId").toString();
		String providerType = bizProvider.getAttribute("providerType").toString();
		String providerAccountType = bizProvider.getAttribute("providerAccountType").toString();
		String targetAccountType= bizProvider.getAttribute("targetAccountType").toString();
		
		// Example: 1000 points at a rate of 0.01 give 10.0 to credit.
		double actualAmount = round(amount * exchangeRate,2);
		
		String oRemark = "兑换积分["+amount+"] 兑换后金额["+actualAmount+"]";
		
		com.velvora.account.balance.ObjectBalance oBalance = new com.velvora.account.balance.ObjectBalance();
		oBalance.init(provider, providerType, eventId, relativeSerialNo, jboHelper);
		 
		// Moves actualAmount from the provider's providerAccountType account to this object's
		// targetAccountType, with a remark giving both the point amount and the converted amount.
		oBalance.moveObjectBalance(providerAccountType, objectId, objectType, targetAccountType, actualAmount, oRemark);
	}
	
	/**
	 * 记录余额变动过程流水
	 * @param serialNo
	 * @param accountType
	 * @param amount
	 * @param beforeBalance
	 * @param afterBalance
	 * @param exchangeRate
	 * @param actualAmount
	 * @param remark
	 * @throws Exception
	 */
	private final void saveResultLog(String serialNo,String accountType,double amount,double beforeBalance,double afterBalance,double exchangeRate,double actualAmount,String remark) throws Exception{
		JBOResult jboResult = jboHelper.getNewManager(jboBalanceLog);
		BizObject bo = jboResult.getManager().newObject();

		// seq takes iCount before the increment, so an instance's first log row gets seq 1, its
		// second seq 2, and so on.
		JBOHelper.setBizObjectValues(bo, new Object[][]{
				{"relativeSerialNo",relativeSerialNo},
				{"eventId",eventId},
				{"seq",iCount++},
				{"accountSerialNo",serialNo},
				{"objectId",objectId},
				{"objectType",objectType},
				{"accountType",accountType},
				{"amount",amount},
				{"exchangeRate",exchangeRate},
				{"actualAmount",actualAmount},
				{"beforeBalance",beforeBalance},
				{"afterBalance",afterBalance},
				{"transDate",StringFunction.getToday()},
				{"transTime",StringFunction.getNow()},
				{"remark",remark}
		});
		
		jboResult.getManager().saveObject(bo);
	}
	
	/**
	 * 新增对象账户
	 * @return
	 */
	private final BizObject addNewObjectAccount(String accountType) throws Exception {
		// Builds an unsaved status-"1" row with a 0.0 balance for the given account type.
		JBOResult jboResult = jboHelper.getNewManager(jboObject);
		BizObject bo = jboResult.getManager().newObject();
	
		JBOHelper.setBizObjectValues(bo, new Object[][]{
				{"objectId",objectId},
				{"objectType",objectType},
				{"status","1"},
				{"accountType",accountType},
				{"balance",0.0}
			});
			
		return bo;
	}
	
	public double  round(double d,int num){
		// Parsing Double.toString keeps the short decimal form of d instead of the full binary
		// expansion of the double.
		BigDecimal b = new BigDecimal(Double.toString(d));  
		BigDecimal one = new BigDecimal("1");  
		BigDecimal r = b.divide(one, num, BigDecimal.ROUND_HALF_UP);
		
		
		// e holds d at one more place and s at five more places than requested.
		BigDecimal e = b.divide(one, num+1, BigDecimal.ROUND_HALF_UP); 
		BigDecimal s = b.divide(one, num+5, BigDecimal.ROUND_HALF_UP);
		
		// When d lies within 0.1^(num+5) of a value with num+1 places, r is taken by rounding s
		// instead. For example, round(0.12499999, 2): r is 0.12, e is 0.125, s is 0.1250000, the
		// difference is 0, so r becomes 0.13.
		if(Math.abs(s.doubleValue()-e.doubleValue()) < Math.pow(0.1, num+5)){
			r = s.divide(one, num, BigDecimal.ROUND_HALF_UP);
		}
		
		return  r.doubleValue();
	}
}
