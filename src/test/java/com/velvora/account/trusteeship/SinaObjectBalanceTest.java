/*
 * Runs SinaObjectBalance through the factory. Object type 004 is the custody account, kept in the
 * local tables; the balances of other subjects come from the outside service. This test supplies
 * those through the system properties custody.<id>.balance and custody.<id>.available_balance.
 */
package com.velvora.account.trusteeship;

import com.velvora.Db;
import com.velvora.account.AccountFactory;
import com.velvora.account.IBalance;
import com.velvora.account.balance.ObjectBalance;
import com.velvora.account.common.ObjectBalanceUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The custody account, through the factory. */
public class SinaObjectBalanceTest {

	private final String custody = Db.id();
	private final String user = Db.id();

	@Before
	public void useCustodyAccounts() {
		AccountFactory.setAccountTransClass(SinaObjectBalance.class.getName());
		// With 150 and 120, account 001 is expected to read the available 120 and account 002 the
		// other 30.
		System.setProperty("custody." + user + ".balance", "150.00");
		System.setProperty("custody." + user + ".available_balance", "120.00");
	}

	@After
	public void restore() {
		AccountFactory.setAccountTransClass(ObjectBalance.class.getName());
		// Cleared so these values cannot reach other tests.
		System.clearProperty("custody." + user + ".balance");
		System.clearProperty("custody." + user + ".available_balance");
	}

	private static IBalance balance(String objectId, String objectType) throws Exception {
		IBalance balance = AccountFactory.getIBalance();
		balance.init(objectId, objectType);
		return balance;
	}

	@Test
	public void readsCustodySubjectsLocallyAndOthersFromTheService() throws Exception {
		IBalance account = balance(custody, "004");
		account.modifyObjectBalance("001", 1000);
		account.modifyObjectBalance("002", 5);

		Map<String, Double> local = new HashMap<String, Double>();
		local.put("001", 1000.0);
		local.put("002", 5.0);
		assertEquals(local, ObjectBalanceUtils.ObjectBalanceUtils(custody, "004"));
		Map<String, Double> remote = new HashMap<String, Double>();
		remote.put("001", 120.0);
		remote.put("002", 30.0);
		assertEquals(remote, ObjectBalanceUtils.ObjectBalanceUtils(user, "001"));
		assertEquals(120, ObjectBalanceUtils.queryObjectBalance(user, "001", "001"), 0);
		// A subject with no outside values gives an empty map.
		assertTrue(ObjectBalanceUtils.ObjectBalanceUtils(Db.id(), "001").isEmpty());
	}

	@Test
	public void movesBetweenTheCustodyAccountAndASubject() throws Exception {
		balance(custody, "004").modifyObjectBalance("001", 500);
		balance(custody, "004").moveObjectBalance("001", user, "001", "001", 100, "pay out");
		balance(user, "001").moveObjectBalance("001", custody, "004", "001", 50, "collect");

		// The custody account goes from 500 to 400 after the payout and back up to 450 after the
		// collection.
		assertEquals(450, ObjectBalanceUtils.queryObjectBalance(custody, "004", "001"), 0);
		String log = "select beforeBalance, afterBalance from object_balance_changelog where objectId=? and remark=?";
		// The user's before balance is read from the outside values each time, and these never
		// change, so both log rows start at 120.
		assertArrayEquals(new Object[] { 120.0, 220.0 }, Db.row(log, user, "pay out"));
		assertArrayEquals(new Object[] { 120.0, 70.0 }, Db.row(log, user, "collect"));
	}

	@Test
	public void refusesAMoveBetweenTwoNonCustodySubjects() throws Exception {
		String other = Db.id();
		try {
			balance(user, "001").moveObjectBalance("001", other, "001", "001", 10);
			fail("a move without a custody account was taken");
		} catch (Exception expected) {
			// The refusal is recognised by the word 托管 in its message.
			assertTrue(expected.getMessage().contains("托管"));
		}
		// A refused move leaves no log rows on either side.
		assertEquals(0, Db.count("object_balance_changelog where objectId in (?, ?)", user, other));
	}
}
