/*
 * Part of the server stand-in (see StubServer): the admin API's login, partner tree and the
 * dashboard figures, all computed from [users], [agents] and [reservations]. Rules:
 * - A user's figures come from the reservations ReservationApi.visible() lets him see.
 * - Only Booked reservations count. A day's spend is what golfers paid (amount) for the
 *   reservations booked that day, its revenue the site's share (revenue).
 * - SevenDayChart's seven days are the booking dates from today-7 (the app's getSevenDays) to
 *   today: totTransaction = their count, projectedRevenue = their revenue, averageRevenue =
 *   revenue per transaction, newGolfers = golfers whose first reservation of all falls in them.
 *   For an admin also roas = revenue / spend and profit = revenue less the revenue lost on
 *   reservations cancelled in those days; a partner gets neither (the app hides them).
 *   nintySpends/nintyRevenue: one row per day from today-90 to today.
 * - RollingAverage: one row per day of the period optDate names (up to yesterday), each the mean
 *   of that day and the six before it.
 * An unknown token (or a golfer's) gets status "fail"; Login answers wrong credentials with "".
 */
package teetimes.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class AdminApi {
	static void register(final StubServer s) {
		s.on(StubServer.ADMIN + "Login", r -> login(s, r));
		s.on(StubServer.ADMIN + "GivePartnerName", r -> partners(s, r));
		s.on(StubServer.ADMIN + "SevenDayChart", r -> sevenDayChart(s, r));
		s.on(StubServer.ADMIN + "RollingAverage", r -> rollingAverage(s, r));
	}

	static String login(StubServer s, StubServer.Request r) throws Exception {
		for (Map<String, String> u : s.table("users"))
			if (u.get("email").equalsIgnoreCase(r.get("username")) && u.get("password").equals(r.get("password")))
				return new JSONObject().put("user_permission", u.get("level"))
						.put("data", new JSONArray().put(new JSONObject().put("username", u.get("name"))
								.put("status", "active").put("en_string", u.get("en_string"))))
						.toString();
		return "";
	}

	static String partners(StubServer s, StubServer.Request r) throws Exception {
		Map<String, String> u = user(s, r.get("en_string"));
		JSONArray data = new JSONArray();
		if (u != null)
			for (Map<String, String> a : agents(s, u))
				data.put(new JSONObject().put("agentId", a.get("agent_id")).put("depth", a.get("depth"))
						.put("agentName", a.get("name")));
		return new JSONObject().put("data", data).toString();
	}

	static String sevenDayChart(StubServer s, StubServer.Request r) throws Exception {
		Map<String, String> u = user(s, r.get("en_string"));
		if (u == null || "96".equals(u.get("level")))
			return fail();
		List<Map<String, String>> mine = ReservationApi.visible(s, u, "all");
		LocalDate today = LocalDate.now(), from = today.minusDays(7);
		int count = 0;
		double spend = 0, revenue = 0, lost = 0;
		for (Map<String, String> x : mine) {
			if (within(x.get("cancel_date"), from, today))
				lost += Double.parseDouble(x.get("revenue"));
			if (booked(x) && within(x.get("booking_date"), from, today)) {
				count++;
				spend += Double.parseDouble(x.get("amount"));
				revenue += Double.parseDouble(x.get("revenue"));
			}
		}
		Set<String> seen = new HashSet<String>(), fresh = new HashSet<String>();
		s.table("reservations").stream().sorted((a, b) -> a.get("booking_date").compareTo(b.get("booking_date")))
				.forEach(x -> {
					if (seen.add(x.get("email")) && mine.contains(x) && within(x.get("booking_date"), from, today))
						fresh.add(x.get("email"));
				});
		JSONObject row = new JSONObject().put("totTransaction", String.valueOf(count))
				.put("averageRevenue", money(count == 0 ? 0 : revenue / count)).put("projectedRevenue", money(revenue))
				.put("newGolfers", String.valueOf(fresh.size()));
		if ("100".equals(u.get("level")))
			row.put("roas", String.format(Locale.US, "%.2f", spend == 0 ? 0 : revenue / spend))
					.put("profit", money(revenue - lost));
		return new JSONObject().put("status", "success").put("datas", new JSONArray().put(row))
				.put("nintySpends", daily(mine, today.minusDays(90), today, "amount", "spend", 1))
				.put("nintyRevenue", daily(mine, today.minusDays(90), today, "revenue", "rev", 1)).toString();
	}

	static String rollingAverage(StubServer s, StubServer.Request r) throws Exception {
		Map<String, String> u = user(s, r.get("en_string"));
		if (u == null || "96".equals(u.get("level")))
			return fail();
		LocalDate to = LocalDate.now().minusDays(1), from;
		switch (r.get("optDate")) {
		case "sevenDay": from = to.minusDays(6); break;
		case "thisMonth": from = to.withDayOfMonth(1); break;
		case "thirtyDays": from = to.minusDays(29); break;
		case "ninetyDays": from = to.minusDays(89); break;
		case "thisYear": from = to.withDayOfYear(1); break;
		case "lastYear": to = LocalDate.now().withDayOfYear(1).minusDays(1); from = to.withDayOfYear(1); break;
		default: return fail();
		}
		List<Map<String, String>> mine = ReservationApi.visible(s, u, "all");
		return new JSONObject().put("status", "success").put("spends", daily(mine, from, to, "amount", "spend", 7))
				.put("revenues", daily(mine, from, to, "revenue", "rev", 7)).toString();
	}

	/** One {date, key} row a day from..to: the mean over `days` days up to it of the column's daily sum. */
	private static JSONArray daily(List<Map<String, String>> rows, LocalDate from, LocalDate to, String column,
			String key, int days) throws Exception {
		JSONArray out = new JSONArray();
		for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
			double sum = 0;
			for (Map<String, String> x : rows)
				if (booked(x) && within(x.get("booking_date"), d.minusDays(days - 1), d))
					sum += Double.parseDouble(x.get(column));
			out.put(new JSONObject().put("date", d.toString()).put(key, Math.round(sum * 100 / days) / 100.0));
		}
		return out;
	}

	private static boolean booked(Map<String, String> x) {
		return "Booked".equals(x.get("status"));
	}

	private static boolean within(String date, LocalDate from, LocalDate to) {
		return date != null && !date.isEmpty() && date.compareTo(from.toString()) >= 0
				&& date.compareTo(to.toString()) <= 0;
	}

	private static String money(double v) {
		return "$" + BookingApi.money(v);
	}

	private static String fail() {
		return "{\"status\":\"fail\"}";
	}

	/** The user holding the token en_string, or null when none does. */
	static Map<String, String> user(StubServer s, String en) {
		for (Map<String, String> u : s.table("users"))
			if (u.get("en_string").equals(en))
				return u;
		return null;
	}

	/**
	 * The agents a user may see, in tree order: all for an admin, the partner's own agent and
	 * those below it for a partner, none for a golfer.
	 */
	static List<Map<String, String>> agents(StubServer s, Map<String, String> user) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : s.table("agents"))
			if (a.get("parent_id").isEmpty() && ("100".equals(user.get("level"))
					|| a.get("agent_id").equals(user.get("agent_id"))))
				addTree(s, a, out);
		if (out.isEmpty() && "98".equals(user.get("level")))
			for (Map<String, String> a : s.table("agents"))
				if (a.get("agent_id").equals(user.get("agent_id")))
					addTree(s, a, out);
		return out;
	}

	private static void addTree(StubServer s, Map<String, String> agent, List<Map<String, String>> out) {
		out.add(agent);
		for (Map<String, String> a : s.table("agents"))
			if (a.get("parent_id").equals(agent.get("agent_id")))
				addTree(s, a, out);
	}
}
