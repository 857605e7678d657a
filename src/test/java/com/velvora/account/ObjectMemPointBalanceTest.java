/*
 * Writes member point rows into object_MPBalance and exchange rates into mempoint_exchange_rate
 * with plain SQL, then works on them through ObjectMemPointBalance. Each test has its own
 * JBOHelper that every balance object shares, so its changes are read back only after
 * helper.commit.
 */
package com.velvora.account;

import com.velvora.Db;
import com.velvora.account.common.ObjectBalanceUtils;
import com.velvora.utils.jbo.JBOHelper;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/** Member points and their exchange. */
public class ObjectMemPointBalanceTest {

	private final String member = Db.id();
	/**
	 * Used as an account type, unique to this test instance.
	 */
	private final String points = Db.id();
	private final JBOHelper helper;

	public ObjectMemPointBalanceTest() throws Exception {
		helper = new JBOHelper(Db.DB_NAME);
	}

	/**
	 * Public static because LogonEventTest imports it to give providers their points. Status "1"
	 * marks an active row.
	 */
	public static void points(String objectId, String objectType, String accountType, String status, double balance) throws Exception {
		Db.execute("insert into object_MPBalance (serialNo, objectId, objectType, accountType, status, balance) values (?, ?, ?, ?, ?, ?)",
				Db.id(), objectId, objectType, accountType, status, balance);
	}

	private static void rate(String accountType, double rate, String startDate, String expiryDate) throws Exception {
		Db.execute("insert into mempoint_exchange_rate (accountType, accountRate, startDate, expiryDate) values (?, ?, ?, ?)",
				accountType, rate, startDate, expiryDate);
	}

	private static double pointsOf(String objectId, String accountType, String status) throws Exception {
		return Db.number("select balance from object_MPBalance where objectId=? and accountType=? and status=?", objectId, accountType, status);
	}

	@Test
	public void readsLocksAndChangesActiveRowsOnly() throws Exception {
		String inactive = Db.id();
		points(member, "001", points, "1", 500);
		points(member, "001", inactive, "0", 70);
		points(member, "001", Db.id(), "1", 30);
		rate(points, 0.05, "2000/01/01", "2999/12/31");
		rate(inactive, 0.5, "2000/01/01", "2000/12/31");
		ObjectMemPointBalance balance = new ObjectMemPointBalance(member, "001", helper);

		// Only the two status "1" rows count; the status "0" row is left out of reads and locks
		// alike.
		assertEquals(2, balance.getObjectAllBalance().size());
		assertEquals(500, balance.getSingeObjectBalance(points).getAttribute("balance").getDouble(), 0);
		assertNull(balance.getSingeObjectBalance(inactive));
		assertEquals(2, balance.lockObjectBalance().getResultList().size());
		assertEquals(1, balance.lockObjectBalanceWithType(points).getResultList().size());

		// -200 points at rate 0.05 are logged with actual amount -10, taking the row from 500 to
		// 300.
		balance.modifyObjectBalance(points, -200, "use");
		// A credit to a type whose only row is inactive leaves that row at 70 and makes a new
		// active row with 10.
		balance.modifyObjectBalance(inactive, 10);
		helper.commit();

		assertEquals(300, pointsOf(member, points, "1"), 0);
		assertEquals(70, pointsOf(member, inactive, "0"), 0);
		assertEquals(10, pointsOf(member, inactive, "1"), 0);
		String log = "select amount, exchangeRate, actualAmount, beforeBalance, afterBalance, seq, remark"
				+ " from object_mpbalance_changelog where objectId=? and accountType=?";
		assertArrayEquals(new Object[] { -200.0, 0.05, -10.0, 500.0, 300.0, 1, "use" }, Db.row(log, member, points));
		// That credit is logged with rate 1.0 although a 0.5 rate is stored whose range ended in
		// 2000. The remark is an empty string when none is given, and this second change has seq
		// 2.
		assertArrayEquals(new Object[] { 10.0, 1.0, 10.0, 0.0, 10.0, 2, "" }, Db.row(log, member, inactive));
	}

	@Test
	public void movesPointsToAnotherMember() throws Exception {
		String other = Db.id();
		points(member, "001", points, "1", 100);
		// Takes 40 from the member's type and gives it to the other member under type P2.
		new ObjectMemPointBalance(member, "001", helper).moveObjectBalance(points, other, "001", "P2", 40, "gift");
		helper.commit();
		assertEquals(60, pointsOf(member, points, "1"), 0);
		assertEquals(40, pointsOf(other, "P2", "1"), 0);
	}

	@Test
	public void exchangesPointsThroughTheProvider() throws Exception {
		String provider = Db.id();
		points(member, "001", points, "1", 1000);
		rate(points, 0.05, "2000/01/01", "2999/12/31");
		// Exchanging this points type debits the provider's object type 003 account 503 and
		// credits the member's account 001.
		Db.execute("insert into mempoint_provider_config (mpAccountType, providerId, providerType, providerAccountType, targetAccountType)"
				+ " values (?, ?, '003', '503', '001')", points, provider);
		com.velvora.account.balance.ObjectBalance providerBalance = new com.velvora.account.balance.ObjectBalance(provider, "003");
		providerBalance.modifyObjectBalance("503", 500);

		ObjectMemPointBalance balance = new ObjectMemPointBalance(member, "001", helper);
		// 200 points at 0.05 come to 10: the provider goes from 500 to 490, the member's account
		// 001 gets 10 and the points drop from 1000 to 800.
		balance.moveToObjectBalance(points, 200);
		helper.commit();
		try {
			// 801 is more than the 800 left, so the exchange throws and the rollback leaves the
			// committed state as it was.
			balance.moveToObjectBalance(points, 801, "too many");
			fail("more points than the member holds were exchanged");
		} catch (Exception expected) {
			helper.rollback();
		}

		assertEquals(800, pointsOf(member, points, "1"), 0);
		assertEquals(490, ObjectBalanceUtils.queryObjectBalance(provider, "003", "503"), 0);
		assertEquals(10, ObjectBalanceUtils.queryObjectBalance(member, "001", "001"), 0);
	}
}
