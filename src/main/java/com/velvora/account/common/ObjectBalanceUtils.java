package com.velvora.account.common;

import com.velvora.account.AccountFactory;
import com.velvora.account.IBalance;
import com.velvora.utils.jbo.JBOHelper;

import java.util.HashMap;

/**
 * @ClassName:	ObjectBalanceUtils.java
 */
public class ObjectBalanceUtils {
	
	
	/**
	 * 通过主体分类查询账户余额
	 * @param objectId
	 * @param objectType
	 * @param accountType
	 * @return
	 * @throws Exception
	 */
	public static double queryObjectBalance(String objectId,String objectType,String accountType)throws Exception{
		// A new balance object is taken from the factory on every call, so no state is carried
		// between calls.
		IBalance _balance = AccountFactory.getIBalance();
		_balance.init(objectId,objectType);
		// An account type the subject does not hold gives 0 rather than an error.
		return _balance.getSingeObjectBalance(accountType);
	}
	
	/**
	 * 查询主体所有账户的余额
	 * @param objectId
	 * @param objectType
	 * @return	返回一个HashMap,Key值为acctType
	 * @throws Exception
	 */
	public static HashMap<String, Double>  ObjectBalanceUtils(String objectId,String objectType)throws Exception{
		// Although it shares the class name, this is a static method, not a constructor, because
		// it declares a return type.
		IBalance _balance = AccountFactory.getIBalance();
		_balance.init(objectId,objectType);
		return _balance.getObjectBalanceMap();
	}
	
	/**
	 * 账户冻结
	 * @param objectId
	 * @param objectType
	 * @param moveAmount
	 * @param remark
	 * @throws Exception
	 */
	public static void freezeObjectBalance(String objectId,String objectType,double moveAmount,String remark) throws Exception{
		IBalance _balance = AccountFactory.getIBalance();
		_balance.init(objectId,objectType);
		// Freezing moves the amount from available funds (001) to frozen funds (002) within the
		// same subject.
		_balance.moveObjectBalance(ObjectConstants.ACCOUNT_TYPE_001, ObjectConstants.ACCOUNT_TYPE_002,moveAmount,remark);
	}
	
	/**
	 * 账户解冻
	 * @param objectId
	 * @param objectType
	 * @param moveAmount
	 * @param remark
	 * @throws Exception
	 */
	public static void unfreezeObjectBalance(String objectId,String objectType,double moveAmount,String remark) throws Exception{
		IBalance _balance = AccountFactory.getIBalance();
		_balance.init(objectId,objectType);
		// This is the reverse of a freeze: the amount moves from frozen funds (002) back to
		// available funds (001).
		_balance.moveObjectBalance(ObjectConstants.ACCOUNT_TYPE_002, ObjectConstants.ACCOUNT_TYPE_001,moveAmount,remark);
	}
	
	/**
	 * 账户冻结
	 * @param objectId
	 * @param objectType
	 * @param jbo
	 * @param moveAmount
	 * @param remark
	 * @throws Exception
	 */
	public static void freezeObjectBalance(String objectId,String objectType,JBOHelper jbo,double moveAmount,String remark) throws Exception{
		IBalance _balance = AccountFactory.getIBalance();
		// This overload initialises the balance with the caller's JBOHelper, so the move runs
		// through the helper the caller already holds.
		_balance.init(objectId,objectType,jbo);
		_balance.moveObjectBalance(ObjectConstants.ACCOUNT_TYPE_001, ObjectConstants.ACCOUNT_TYPE_002,moveAmount,remark);
	}

	/**
	 * 账户解冻
	 * @param objectId
	 * @param objectType
	 * @param jbo
	 * @param moveAmount
	 * @param remark
	 * @throws Exception
	 */
	public static void unfreezeObjectBalance(String objectId,String objectType,JBOHelper jbo,double moveAmount,String remark) throws Exception{
		IBalance _balance = AccountFactory.getIBalance();
		_balance.init(objectId,objectType,jbo);
		_balance.moveObjectBalance(ObjectConstants.ACCOUNT_TYPE_002, ObjectConstants.ACCOUNT_TYPE_001,moveAmount,remark);
	}
}
