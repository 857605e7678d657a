/*
 * Runs every test twice, once for each IBalance class, with the class set on the static
 * AccountFactory before each test and the default restored after it. Each test writes through the
 * library and then checks the result both through ObjectBalanceUtils and with plain SQL on
 * object_balance and object_balance_changelog.
 */
package com.velvora.account;

import com.velvora.Db;
import com.velvora.account.common.ObjectBalanceUtils;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.util.StringFunction;
import com.velvora.utils.jbo.JBOHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Balances, freeze and moves, for both ObjectBalance classes. */
@RunWith(Parameterized.class)
public class ObjectBalanceTest {

	/**
	 * "{0}" labels each run with the class under test.
	 */
	@Parameters(name = "{0}")
	public static Object[] classes() {
		return new Object[] { com.velvora.account.balance.ObjectBalance.class, ObjectBalance.class };
	}

	@Parameter
	public Class<? extends IBalance> balanceClass;

	/**
	 * JUnit makes a new instance for each test, so every test gets two fresh object ids and needs
	 * no cleanup.
	 */
	private final String a = Db.id();
	private final String b = Db.id();

	@Before
	public void useClass() {
		AccountFactory.setAccountTransClass(balanceClass.getName());
	}

	@After
	public void restoreDefault() {
		// The factory's class is static state, so it is put back for the test classes that run
		// later.
		AccountFactory.setAccountTransClass(com.velvora.account.balance.ObjectBalance.class.getName());
	}

	private IBalance balance(String objectId) throws Exception {
		IBalance balance = AccountFactory.getIBalance();
		balance.init(objectId, "001");
		return balance;
	}

	private static double read(String objectId, String accountType) throws Exception {
		return ObjectBalanceUtils.queryObjectBalance(objectId, "001", accountType);
	}

	/**
	 * Takes type and amount pairs, e.g. balances("001", 300, "010", 12.5) gives {001=300.0,
	 * 010=12.5}. An odd count of arguments throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Double> balances(Object... typeAndAmount) {
		Map<String, Double> map = new HashMap<String, Double>();
		for (int i = 0; i < typeAndAmount.length; i += 2) {
			map.put((String) typeAndAmount[i], ((Number) typeAndAmount[i + 1]).doubleValue());
		}
		return map;
	}

	@Test
	public void readsOneAndAllBalances() throws Exception {
		IBalance balance = balance(a);
		balance.modifyObjectBalance("001", 300);
		balance.modifyObjectBalance("010", 12.5);

		assertEquals(300, read(a, "001"), 0);
		// An account type with no row reads as 0 through queryObjectBalance, while
		// getBizSingeObjectBalance gives null for it (see the last assertion).
		assertEquals(0, read(a, "002"), 0);
		assertEquals(balances("001", 300, "010", 12.5), ObjectBalanceUtils.ObjectBalanceUtils(a, "001"));
		assertEquals(2, balance.getObjectAllBalance().size());
		assertEquals(12.5, balance.getBizSingeObjectBalance("010").getAttribute("balance").getDouble(), 0);
		assertNull(balance.getBizSingeObjectBalance("002"));
	}

	@Test
	public void creditAndDebitLogOneRowEach() throws Exception {
		IBalance balance = AccountFactory.getIBalance();
		balance.init(a, "001", "DEPOSIT", "S1");
		balance.modifyObjectBalance("001", 100, "in");
		balance.modifyObjectBalance("001", -40.5, "out");

		assertEquals(59.5, read(a, "001"), 0);
		assertEquals(2, Db.count("object_balance_changelog where objectId=?", a));
		// The second change is logged with seq 2: 100 before, 59.5 after, rate 1.0, and -40.5 as
		// both amount and actual amount, plus the trans type and serial from init and the remark
		// "out".
		assertArrayEquals(new Object[] { 100.0, 59.5, 1.0, -40.5, -40.5, "DEPOSIT", "S1", "out", "001" },
				Db.row("select beforeBalance, afterBalance, exchangeRate, amount, actualAmount, transType, relativeSerialNo,"
						+ " remark, accountType from object_balance_changelog where objectId=? and seq=2", a));
		// The balance row itself keeps the last change: today's date, its trans type, its serial
		// and its amount.
		assertArrayEquals(new Object[] { StringFunction.getToday(), "DEPOSIT", "S1", -40.5 }, Db.row(
				"select lastModifyDate, lastTransType, lastModifySerialNo, lastAmount from object_balance where objectId=?", a));
	}

	@Test
	public void roundsResultsToTwoPlaces() throws Exception {
		IBalance balance = balance(a);
		balance.modifyObjectBalance("001", 0.1);
		balance.modifyObjectBalance("001", 0.2);
		balance.modifyObjectBalance("010", 1.005);
		// 0.1 + 0.2 is 0.30000000000000004 in double but must read 0.3. 1.005 must read 1.01, even
		// though the double nearest 1.005 lies just below it.
		assertEquals(balances("001", 0.3, "010", 1.01), ObjectBalanceUtils.ObjectBalanceUtils(a, "001"));
	}

	@Test
	public void refusedDebitAndZeroAmountChangeNothing() throws Exception {
		IBalance balance = balance(a);
		balance.modifyObjectBalance("001", 50);
		try {
			// 50 - 50.01 would leave -0.01, so the debit must throw.
			balance.modifyObjectBalance("001", -50.01);
			fail("a debit below 0 was taken");
		} catch (Exception expected) {
		}
		try {
			balance.moveObjectBalance("001", b, "001", "001", 60);
			fail("a move below 0 was taken");
		} catch (Exception expected) {
		}
		// Zero amounts must neither create the 002 row nor log anything; the later count of 1 log
		// row is the 50 credit alone.
		balance.modifyObjectBalance("002", 0);
		balance.modifyObjectBalance("001", 0);

		assertEquals(balances("001", 50), ObjectBalanceUtils.ObjectBalanceUtils(a, "001"));
		assertEquals(0, Db.count("object_balance where objectId=?", b));
		assertEquals(1, Db.count("object_balance_changelog where objectId in (?, ?)", a, b));
		// A debit down to exactly 0 is allowed.
		balance.modifyObjectBalance("001", -50);
		assertEquals(0, read(a, "001"), 0);
	}

	@Test
	public void freezesAndUnfreezes() throws Exception {
		balance(a).modifyObjectBalance("001", 200);
		ObjectBalanceUtils.freezeObjectBalance(a, "001", 80, "freeze");
		ObjectBalanceUtils.unfreezeObjectBalance(a, "001", 30, "unfreeze");
		// A freeze moves the amount from account 001 to 002: 200 - 80 + 30 = 150 in 001 and 80 -
		// 30 = 50 in 002.
		assertEquals(balances("001", 150, "002", 50), ObjectBalanceUtils.ObjectBalanceUtils(a, "001"));

		JBOHelper helper = new JBOHelper(Db.DB_NAME);
		// These overloads work on the caller's JBOHelper, so they only show after commit: 150 - 20
		// + 5 = 135 and 50 + 20 - 5 = 65.
		ObjectBalanceUtils.freezeObjectBalance(a, "001", helper, 20, "freeze");
		ObjectBalanceUtils.unfreezeObjectBalance(a, "001", helper, 5, "unfreeze");
		helper.commit();
		assertEquals(balances("001", 135, "002", 65), ObjectBalanceUtils.ObjectBalanceUtils(a, "001"));
	}

	@Test
	public void movesWithinOneObject() throws Exception {
		IBalance balance = balance(a);
		balance.modifyObjectBalance("001", 100);
		// Moves between account types of one object: 100 gives 70 and 30, then 10 of the 30 goes
		// on to 012.
		balance.moveObjectBalance("001", "013", 30);
		balance.moveObjectBalance("013", "012", 10, "settle");
		assertEquals(balances("001", 70, "013", 20, "012", 10), ObjectBalanceUtils.ObjectBalanceUtils(a, "001"));
	}

	@Test
	public void movesBetweenObjects() throws Exception {
		balance(a).modifyObjectBalance("001", 100);
		IBalance source = balance(a);
		source.moveObjectBalance("001", b, "001", "011", 40, "pay");
		// The target can also be passed as an IBalance, which here lands in b's account 001.
		source.moveObjectBalance("001", balance(b), "001", 10);

		assertEquals(50, read(a, "001"), 0);
		assertEquals(balances("011", 40, "001", 10), ObjectBalanceUtils.ObjectBalanceUtils(b, "001"));
		// a already has its deposit row, yet the pay debit on a is seq 1 and the credit on b is
		// seq 2, so seq orders the two sides of one move rather than counting an object's rows.
		assertEquals(1, Db.number("select seq from object_balance_changelog where objectId=? and remark='pay'", a), 0);
		assertEquals(2, Db.number("select seq from object_balance_changelog where objectId=? and remark='pay'", b), 0);
	}

	@Test
	public void moveOnOneTransactionCommitsOrRollsBackBothSides() throws Exception {
		balance(a).modifyObjectBalance("001", 100);
		// Each IBalance class needs public constructors (objectId, objectType, database name) and
		// (objectId, objectType, JBOTransaction). With these the move waits for commit or
		// rollback, which acts on both sides: a ends at 100 - 30 = 70 and b at 30.
		IBalance committed = balanceClass.getConstructor(String.class, String.class, String.class).newInstance(a, "001", Db.DB_NAME);
		committed.moveObjectBalance("001", b, "001", "001", 30);
		committed.commit();

		IBalance undone = balanceClass.getConstructor(String.class, String.class, JBOTransaction.class)
				.newInstance(a, "001", JBOFactory.createJBOTransaction());
		undone.moveObjectBalance("001", b, "001", "001", 50);
		undone.rollback();

		assertEquals(70, read(a, "001"), 0);
		assertEquals(30, read(b, "001"), 0);
	}
}
