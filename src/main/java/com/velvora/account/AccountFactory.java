/*
 * Creates IBalance implementations by class name. The default name is read from AccountService
 * when this class loads, and setAccountTransClass replaces that default for later calls.
 */
package com.velvora.account;

import com.velvora.account.service.AccountService;

public class AccountFactory {
	
	private static String accountTransClass = new AccountService().accounTransClass;
	
	/**
	 * 获取账户交易实现类实例
	 * @return
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public static IBalance getIBalance() throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		return getIBalance(accountTransClass);
	}
	
	/**
	 * 获取账户交易实现类实例
	 * @param accountClass
	 * @return
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 */
	public static IBalance getIBalance(String accountClass) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		Class iBalanceClass = Class.forName(accountClass);
		// Uses the no-argument constructor, so the returned object has no object or helper set
		// until the caller runs one of its init overloads.
		return (IBalance) iBalanceClass.newInstance();
	}
	
	public static void setAccountTransClass(String accountClass){
		accountTransClass = accountClass;
	}
	
}
