package com.velvora.account;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.utils.jbo.JBOHelper;

import java.util.HashMap;
import java.util.List;

/**
 * Implementations are created reflectively, by AccountFactory and newInstance(). They therefore
 * need a no-arg constructor, and one of the init methods must run before any balance call.
 */
public interface IBalance {

	/**
	 * 数据库初始化
	 * @param objectId
	 * @param objectType
	 * @throws Exception
	 */
	public void init(String objectId,String objectType) throws Exception;
	/**
	 * The overloads differ only in where the JBOHelper comes from: a new one, one built from
	 * dbName, one on the given transaction, or the caller's own.
	 */
	public void init(String objectId,String objectType,String dbName) throws Exception;
	public void init(String objectId,String objectType,JBOTransaction tx) throws Exception;
	public void init(String objectId,String objectType,JBOHelper jboHelper) throws Exception;
	
	/**
	 * 数据库初始化
	 * @param objectId
	 * @param objectType
	 * @param transType
	 * @param relativeSerialNo
	 * @throws Exception
	 */
	public void init(String objectId,String objectType,String transType,String relativeSerialNo) throws Exception;
	public void init(String objectId,String objectType,String transType,String relativeSerialNo,String dbName) throws Exception;
	public void init(String objectId,String objectType,String transType,String relativeSerialNo,JBOTransaction tx) throws Exception;
	public void init(String objectId,String objectType,String transType,String relativeSerialNo,JBOHelper jboHelper) throws Exception;
	
	/**
	 * 根据对象获取该客户所有商圈金额列表
	 * @return
	 */
	public List getObjectAllBalance() throws Exception;
	
	/**
	 * 根据对象获取该客户所有商圈金额Map
	 * @return
	 */
	public HashMap<String,Double> getObjectBalanceMap() throws Exception;
	
	/**
	 * 获取金额对象
	 * @param accountType
	 * @return
	 * @throws Exception
	 */
	public BizObject getBizSingeObjectBalance(String accountType) throws Exception;
	
	/**
	 * 根据账户类型，获取具体金额
	 * @param accountType
	 * @return
	 * @throws Exception
	 */
	public double getSingeObjectBalance(String accountType) throws Exception;
	
	/**
	 * 根据金额加减对商圈金额进行处理
	 * @param accountType
	 * @param amount (若大于0表示加，小于0表示减)
	 */
	public BizObject modifyObjectBalance(String accountType,double amount) throws Exception;
	
	/**
	 * In ObjectBalance, a missing account row is created and the result is rounded to 2 places. A
	 * result below 0 throws, and a zero amount returns with no change and no log row.
	 */
	public BizObject modifyObjectBalance(String accountType,double amount,String remark) throws Exception;
	
	/**
	 * 移动两个账户之间的金额
	 * @param sourceAccountType 被移动账户类型
	 * @param targetAccountType 目标账户类型
	 * @param amount 移动金额
	 * @param remark 备注
	 * @throws Exception
	 */
	public void moveObjectBalance(String sourceAccountType,String targetAccountType,
		double amount) throws Exception;
	
	public void moveObjectBalance(String sourceAccountType,String targetAccountType,
			double amount,String remark) throws Exception;
	
	/**
	 * 移动两个客户的余额
	 * @param sourceAccountType 原始客户账户类型
	 * @param targetUb 目标客户
	 * @param targetAccountType 目标账户类型
	 * @param amount 金额
	 * @throws Exception
	 */
	public void moveObjectBalance(String sourceAccountType,IBalance targetUb,String targetAccountType,
			double amount) throws Exception;
	
	/**
	 * The target must already be initialised. Its helper decides whether both sides commit
	 * together.
	 */
	public void moveObjectBalance(String sourceAccountType,IBalance targetUb,String targetAccountType,
			double amount,String remark) throws Exception;
	
	/**
	 * 移动两个客户的余额
	 * @param sourceAccountType 原始客户账户类型
	 * @param targetObjectId 目标客户编号
	 * @param targetObjectType 目标客户类型
	 * @param targetAccountType 目标客户账户类型
	 * @param amount 金额
	 * @param remark 备注
	 */
	public void moveObjectBalance(String sourceAccountType,String targetObjectId,String targetObjectType,String targetAccountType,
			double amount) throws Exception;
	/**
	 * Builds the target as a new instance of this class, sharing this object's helper and trade
	 * info.
	 */
	public void moveObjectBalance(String sourceAccountType,String targetObjectId,String targetObjectType,String targetAccountType,
			double amount,String remark) throws Exception;
	
	/**
	 * Next seq for change-log rows. setICount lets a second instance continue the numbering of the
	 * same trade.
	 */
	public int getICount();
	public void setICount(int iCount);
	public String getObjectId();
	public String getObjectType();
	public String getTransType();
	public String getRelativeSerialNo();
	public JBOHelper getJboHelper();
	/** JBO 事务 提交 */
	public void commit() throws Exception;
	/** JBO 事务 回退 */
	public void rollback() throws Exception;
	
	/** 创建当前类的实例 */
	public IBalance newInstance() throws Exception;
	
}
