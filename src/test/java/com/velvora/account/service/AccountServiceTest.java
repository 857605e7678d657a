/*
 * Checks that AccountService.init passes its class, either the default or one set through
 * setAccounTransClass, to AccountFactory, and that the factory builds a new instance on each call.
 * An unknown class name fails with ClassNotFoundException.
 */
package com.velvora.account.service;

import com.velvora.account.AccountFactory;
import com.velvora.account.balance.ObjectBalance;
import com.velvora.account.trusteeship.SinaObjectBalance;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

public class AccountServiceTest {

	@After
	public void restoreDefault() {
		// Factory state is static, so the default is put back for later tests.
		AccountFactory.setAccountTransClass(ObjectBalance.class.getName());
	}

	@Test
	public void initHandsItsClassToTheFactory() throws Exception {
		AccountService service = new AccountService();
		service.init();
		assertEquals(ObjectBalance.class, AccountFactory.getIBalance().getClass());
		assertNotSame(AccountFactory.getIBalance(), AccountFactory.getIBalance());

		service.setAccounTransClass(SinaObjectBalance.class.getName());
		service.init();
		assertEquals(SinaObjectBalance.class, AccountFactory.getIBalance().getClass());

		// Setting the class on the factory directly works without the service.
		AccountFactory.setAccountTransClass(com.velvora.account.ObjectBalance.class.getName());
		assertEquals(com.velvora.account.ObjectBalance.class, AccountFactory.getIBalance().getClass());
	}

	@Test(expected = ClassNotFoundException.class)
	public void unknownClassNameIsRefused() throws Exception {
		AccountFactory.getIBalance("com.velvora.account.NoSuchBalance");
	}
}
