/*
 * Grants member points on logon. Each rule is a member_point_config row with a LOGON
 * member_point_event row. The provider config ties the member's account type to a provider of
 * object type 998, which holds one points row per rule, keyed by the rule id as account type. The
 * grant moves points from that row to the member, and all the moves of one grant are saved
 * together or not at all.
 */
package com.velvora.mp.event;

import com.velvora.Db;
import com.velvora.mp.event.utils.MemberPointFactory;
import com.velvora.mp.event.website.LogonEvent;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.UUID;

import static com.velvora.account.ObjectMemPointBalanceTest.points;
import static org.junit.Assert.assertEquals;

/** Points granted at logon. */
public class LogonEventTest {

	private final String member = Db.id();
	private final String memberAccount = Db.id();
	private final String provider = Db.id();

	@Before
	public void onlyTheseRules() throws Exception {
		// Empties both rule tables, not just this test's rows, so only the rules a test adds can
		// fire.
		Db.execute("delete from member_point_event");
		Db.execute("delete from member_point_config");
		Db.execute("insert into mempoint_provider_config (mpAccountType, providerId, providerType) values (?, ?, '998')",
				memberAccount, provider);
	}

	/** A LOGON rule whose provider holds the given points. */
	private String rule(String startTime, String status, double providerPoints) throws Exception {
		String memberPointId = Db.id();
		Db.execute("insert into member_point_config (memberPointId, memberPointName, memberAccountType, memberPointStartTime, status)"
				+ " values (?, 'logon', ?, ?, ?)", memberPointId, memberAccount, startTime, status);
		Db.execute("insert into member_point_event (memberPointId, eventType) values (?, 'LOGON')", memberPointId);
		points(provider, "998", memberPointId, "1", providerPoints);
		return memberPointId;
	}

	private static double pointsOf(String objectId, String accountType) throws Exception {
		return Db.number("select balance from object_MPBalance where objectId=? and accountType=?", objectId, accountType);
	}

	@Test
	public void logonGrantsEachRuleInForce() throws Exception {
		String granted = rule("2000/01/01 00:00:00", "1", 250);
		String shortOfPoints = rule("2000/01/01 00:00:00", "1", 50);
		String notStarted = rule("2999/01/01 00:00:00", "1", 1000);
		String inactive = rule("2000/01/01 00:00:00", "0", 1000);

		// Each grant is 100. Only the first rule both is in force and has enough points, so the
		// total is 100 and the provider's row goes from 250 to 150. The rule with 50 points, the
		// one not started yet and the inactive one are all left as they were.
		assertEquals(100, MemberPointFactory.getMPoint(member, "001", "LOGON", new HashMap<String, Object>(), Db.DB_NAME), 0);

		assertEquals(100, pointsOf(member, memberAccount), 0);
		assertEquals(150, pointsOf(provider, granted), 0);
		assertEquals(50, pointsOf(provider, shortOfPoints), 0);
		assertEquals(1000, pointsOf(provider, notStarted), 0);
		assertEquals(1000, pointsOf(provider, inactive), 0);
	}

	@Test
	public void aGrantThatFailsHalfwayMovesNothing() throws Exception {
		String memberPointId = rule("2000/01/01 00:00:00", "1", 300);
		// Longer than object_MPBalance.objectId holds: the member's credit fails after the provider's debit.
		String member = "member-" + UUID.randomUUID();

		// The failed credit makes the grant return 0 and undoes the provider's debit, so its 300
		// points stay.
		assertEquals(0, MemberPointFactory.getMPoint(member, "001", "LOGON", new HashMap<String, Object>(), Db.DB_NAME), 0);

		assertEquals(300, pointsOf(provider, memberPointId), 0);
	}

	@Test
	public void logonEventOnItsOwnCommitsOnClose() throws Exception {
		String memberPointId = rule("2000/01/01 00:00:00", "1", 300);
		LogonEvent event = new LogonEvent();
		event.init(member, "001");
		// A rule id that is not configured gives 0.
		assertEquals(100, event.getMPValue(memberPointId, new HashMap<String, Object>()), 0);
		assertEquals(0, event.getMPValue("NO_SUCH_RULE", new HashMap<String, Object>()), 0);
		// A LogonEvent made on its own holds its changes until close, which commits them: the
		// member gets 100 and the provider goes from 300 to 200.
		assertEquals(0, pointsOf(member, memberAccount), 0);
		event.close();
		assertEquals(100, pointsOf(member, memberAccount), 0);
		assertEquals(200, pointsOf(provider, memberPointId), 0);
	}
}
