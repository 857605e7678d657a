/*
 * Holds one object's identity, transaction context and log sequence for balance changes, and
 * builds transfers on top of a subclass's modifyObjectBalance. A caller must run one init
 * overload, or a subclass constructor that does, before any other method, because every query and
 * log write goes through the JBOHelper it sets. Transfers debit the source account first and then
 * credit the target. Each non-zero change writes a changelog row numbered by the iCount counter.
 * commit and rollback act on the helper's transaction only when one exists.
 */
package com.velvora.account;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.util.StringFunction;
import com.velvora.utils.jbo.JBOHelper;
import com.velvora.utils.jbo.JBOResult;

import java.math.BigDecimal;

public abstract class AbstractObjectBalance implements IBalance {
	
	/** 对象信息初始化 */
	private String objectId = "";
	private String objectType = "";
	/** 交易信息初始化 */
	private String transType = "";
	private String relativeSerialNo = "";
	
	/** JBO 初始化 */
	private JBOHelper jboHelper = null;
	
	private final String jboBalanceLog = "jbo.trade.object_balance_changelog";
	
	/** 序号 */
	private int iCount = 1;
	
	/**
	 * 初始化
	 * objectId、objectType
	 * */
	public void init(String objectId,String objectType) throws Exception{
		// The two-argument overloads leave transType and relativeSerialNo empty, so changelog rows
		// written afterwards carry empty values in those columns.
		this.init(objectId, objectType, "", "");
	}
	public void init(String objectId,String objectType,String dbName) throws Exception{
		this.init(objectId, objectType, "", "", dbName);
	}
	public void init(String objectId,String objectType,JBOTransaction tx) throws Exception{
		this.init(objectId, objectType, "", "", tx);
	}
	public void init(String objectId,String objectType,JBOHelper jboHelper) throws Exception{
		this.init(objectId, objectType, "", "", jboHelper);
	}
	
	/**
	 * 初始化
	 * objectId、objectType、transType、relativeSerialNo
	 * */
	public void init(String objectId,String objectType,String transType,String relativeSerialNo) throws Exception{
		this.objectId = objectId;
		this.objectType = objectType;
		this.transType = transType;
		this.relativeSerialNo = relativeSerialNo;	
		// The overloads differ only in where the helper comes from: a fresh default one, one for
		// the named database, one wrapping the given transaction, or the caller's own instance,
		// which is then shared by reference.
		this.jboHelper = new JBOHelper();
	}
	public void init(String objectId,String objectType,String transType,String relativeSerialNo,String dbName) throws Exception{
		this.objectId = objectId;
		this.objectType = objectType;
		this.transType = transType;
		this.relativeSerialNo = relativeSerialNo;
		this.jboHelper = new JBOHelper(dbName);
	}
	public void init(String objectId,String objectType,String transType,String relativeSerialNo,JBOTransaction tx) throws Exception{
		this.objectId = objectId;
		this.objectType = objectType;
		this.transType = transType;
		this.relativeSerialNo = relativeSerialNo;
		this.jboHelper = new JBOHelper(tx);
	}
	public void init(String objectId,String objectType,String transType,String relativeSerialNo,JBOHelper jboHelper) throws Exception{
		this.objectId = objectId;
		this.objectType = objectType;
		this.transType = transType;
		this.relativeSerialNo = relativeSerialNo;
		this.jboHelper = jboHelper;
	}
	
	/**
	 * 移动两个客户的金额
	 * @param sourceAccountType 原账户类型
	 * @param targetobjectId 目标客户编号
	 * @param targetobjectType 目标客户类型
	 * @param targetAccountType 目标账户类型
	 * @param amount 移动金额（必须大于0）
	 * */
	public void moveObjectBalance(String sourceAccountType,String targetobjectId,String targetobjectType,String targetAccountType,double amount,String remark) throws Exception{
		// Reflection needs a public no-argument constructor in the concrete class. The new
		// instance is then initialised with this instance's transType, serial number and
		// JBOHelper, so both sides' queries and logs go through the same helper.
		IBalance targetUb = newInstance();
		targetUb.init(targetobjectId, targetobjectType, this.getTransType(), this.getRelativeSerialNo(), this.getJboHelper());
		// Starts the target one past this counter. For example, with iCount 1 this instance's
		// debit row takes seq 1 and the target's credit row takes seq 2.
		targetUb.setICount(this.getICount()+1);	
		
		this.moveObjectBalance(sourceAccountType, targetUb, targetAccountType, amount, remark);
	}
	
	
	public String getObjectId() {
		return objectId;
	}
	public String getObjectType() {
		return objectType;
	}
	public String getTransType() {
		return transType;
	}
	public String getRelativeSerialNo() {
		return relativeSerialNo;
	}
	public JBOHelper getJboHelper() {
		return jboHelper;
	}
	public int getICount() {
		return iCount;
	}
	/**
	 * 序号重置
	 * @param iCount
	 */
	public void setICount(int iCount) {
		this.iCount = iCount;
	}
	
	/** JBO 事务 提交 */
	public void commit() throws Exception {
		// When the helper has no transaction, commit and rollback do nothing.
		if(jboHelper != null && jboHelper.getJBOTransaction() != null) {
			jboHelper.getJBOTransaction().commit();
		}
	}
	/** JBO 事务 回退 */
	public void rollback() throws Exception {
		if(jboHelper != null && jboHelper.getJBOTransaction() != null) {
			jboHelper.getJBOTransaction().rollback();
		}
	}
	
	/**
	 * 写入结果表
	 * */
	protected final void saveResultLog(String serialNo,String accountType,double amount,double beforeBalance,double afterBalance,
			double exchangeRate,double actualAmount) throws Exception{
		saveResultLog(serialNo, accountType, amount, beforeBalance, afterBalance, exchangeRate, actualAmount, "");
	}
	
	/**
	 * 移动两个账户之间的金额
	 * @param sourceAccountType 被移动账户类型
	 * @param targetAccountType 目标账户类型
	 * @param amount 移动金额
	 * @param remark 备注
	 */
	public void moveObjectBalance(String sourceAccountType,String targetAccountType,double amount) throws Exception{
		moveObjectBalance(sourceAccountType, targetAccountType, amount, "");
	}
	
	public void moveObjectBalance(String sourceAccountType,String targetAccountType,double amount,String remark) throws Exception{
		// The debit runs first, so in ObjectBalance a debit that would leave the source below zero
		// throws before the target is credited. A negative amount reverses the direction of the
		// transfer.
		modifyObjectBalance(sourceAccountType, -1d * amount, remark);
		modifyObjectBalance(targetAccountType, amount, remark);
	}
	
	/**
	 * 移动两个客户的余额
	 * @param sourceAccountType 原始客户账户类型
	 * @param targetUb 目标客户
	 * @param targetAccountType 目标账户类型
	 * @param amount 金额
	 */
	public void moveObjectBalance(String sourceAccountType,IBalance targetUb,String targetAccountType,double amount) throws Exception{
		this.moveObjectBalance(sourceAccountType, targetUb, targetAccountType, amount,"");	
	}
	
	public void moveObjectBalance(String sourceAccountType,IBalance targetUb,String targetAccountType,double amount,String remark) throws Exception{
		
		modifyObjectBalance(sourceAccountType, -1 * amount, remark); 
		targetUb.modifyObjectBalance(targetAccountType, amount, remark);
		
		// Continues numbering after the target's counter, since the target wrote its own rows.
		// With the counts traced at the target set-up above, this counter ends at 4.
		this.iCount = targetUb.getICount();
		this.iCount++;
	}
	

	public void moveObjectBalance(String sourceAccountType,String targetobjectId,String targetobjectType,String targetAccountType,
			double amount) throws Exception {
		this.moveObjectBalance(sourceAccountType, targetobjectId, targetobjectType, targetAccountType, amount, "");
	}
	
	/**
	 * 写入结果表
	 * */
	protected final void saveResultLog(String serialNo,String accountType,double amount,double beforeBalance,double afterBalance,
			double exchangeRate,double actualAmount,String remark) throws Exception{
		// Writes one changelog row through a new manager. seq takes the current counter and then
		// advances it, so rows from one instance get consecutive numbers, and the date and time
		// fields are today's values from StringFunction.
		JBOResult jboResult = getJboHelper().getNewManager(jboBalanceLog);
		BizObject bo = jboResult.getManager().newObject();
		JBOHelper.setBizObjectValues(bo,new Object[][]{
				{"relativeSerialNo",getRelativeSerialNo()},
				{"transType",getTransType()},
				{"seq",iCount++},
				/******* 结果表 start*******/
				{"accountSerialNo",serialNo},
				{"objectId",getObjectId()},
				{"objectType",getObjectType()},
				{"accountType",accountType},
				{"amount",amount},
				{"exchangeRate",exchangeRate},
				{"actualAmount",actualAmount},
				{"beforeBalance",beforeBalance},
				{"afterBalance",afterBalance},
				{"transDate",StringFunction.getToday()},
				{"transTime",StringFunction.getNow()},
				/******* 结果表 end*******/
				{"remark",remark}
		});
		jboResult.getManager().saveObject(bo);
	}

	/**
	 * 添加账户
	 * @param accountType 账户类型
	 */
	protected final BizObject addNewObjectAccount(String accountType) throws Exception{
		// Builds a zero-balance account row for this object without saving it, so the caller
		// decides whether it is persisted.
		JBOResult jboResult = getJboHelper().getNewManager("jbo.trade.object_balance");
		BizObject bo = jboResult.getManager().newObject();
		JBOHelper.setBizObjectValues(bo,new Object[][]{
				{"objectId",getObjectId()},
				{"objectType",getObjectType()},
				{"accountType",accountType},
				{"balance",0.0d}
		});
		return bo;
	}
	
	/**
	 * 四舍五入
	 * @param value
	 * @param num
	 * @return
	 */
	public double round(double value,int num){
		// Double.toString keeps the shortest decimal form of the double. As a result, 2.675 rounds
		// as the decimal 2.675 to 2.68 rather than following its binary expansion.
		BigDecimal b = new BigDecimal(Double.toString(value));
		BigDecimal one = new BigDecimal("1");
		BigDecimal r = b.divide(one, num, BigDecimal.ROUND_HALF_UP);
		BigDecimal e = b.divide(one, num+1, BigDecimal.ROUND_HALF_UP);
		BigDecimal s = b.divide(one, num+5, BigDecimal.ROUND_HALF_UP);
		// Values that round at num+5 places to exactly a half at num+1 places are treated as that
		// half. For 1.2349999999 with num 2, r is 1.23, but s is 1.2350000 and equals e of 1.235,
		// so r becomes 1.24.
		if(Math.abs(s.doubleValue()-e.doubleValue()) < Math.pow(0.1, num+5)){
			r = s.divide(one, num, BigDecimal.ROUND_HALF_UP);
		}	
		return r.doubleValue();
	}
	
	/** 创建当前类的实例 */
	public IBalance newInstance() throws Exception {
        return (IBalance) this.getClass().newInstance();
    }
	
}
