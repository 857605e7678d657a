/*
 * Runs one account through a deposit, a freeze with a partial unfreeze, and a move to a second
 * object, then prints each object's map of account type to balance. No commit is called, so each
 * change is expected to be saved when its call returns.
 */
package com.velvora.example;

import com.velvora.account.AccountFactory;
import com.velvora.account.IBalance;
import com.velvora.account.common.ObjectBalanceUtils;
import com.velvora.account.common.ObjectConstants;
import com.velvora.account.service.AccountService;

/**
 * The start: does the platform's part (AccountService.init), then uses the library as a caller does.
 */
public class BalanceExample {

	public static void main(String[] args) throws Exception {
		// AccountService.init hands its balance class to AccountFactory, so it has to run before
		// the first getIBalance.
		new AccountService().init();

		IBalance first = AccountFactory.getIBalance();
		// The four-argument init also sets a trans type and serial number, which this object's
		// change log rows then carry.
		first.init("C001", ObjectConstants.OBJECT_TYPE_001, "DEPOSIT", "T0001");
		first.modifyObjectBalance(ObjectConstants.ACCOUNT_TYPE_001, 500.00, "deposit");

		ObjectBalanceUtils.freezeObjectBalance("C001", ObjectConstants.OBJECT_TYPE_001, 120.50, "freeze");
		ObjectBalanceUtils.unfreezeObjectBalance("C001", ObjectConstants.OBJECT_TYPE_001, 20.50, "unfreeze");

		first.moveObjectBalance(ObjectConstants.ACCOUNT_TYPE_001, "C002", ObjectConstants.OBJECT_TYPE_001,
				ObjectConstants.ACCOUNT_TYPE_001, 75.25, "transfer");

		System.out.println("C001 " + ObjectBalanceUtils.ObjectBalanceUtils("C001", ObjectConstants.OBJECT_TYPE_001));
		System.out.println("C002 " + ObjectBalanceUtils.ObjectBalanceUtils("C002", ObjectConstants.OBJECT_TYPE_001));
	}
}
