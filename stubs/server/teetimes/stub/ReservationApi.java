/*
 * Part of the server stand-in (see StubServer): the admin API's reservation and cancellation
 * lists with their totals, a reservation's detail and the cancellation of a booking, all on the
 * [reservations] table (seeded rows and those the booking flows record).
 */
package teetimes.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReservationApi {
	/** What the app's list screens take for an unknown token ("Token has been Expired..."). */
	static final String EXPIRED = "{\"status\":\"fail\",\"message\":\"Token has been Expired.Please Login Again\"}";

	static void register(final StubServer s) {
		s.on(StubServer.ADMIN + "Reservationviewallbydate", r -> list(s, r, false));
		s.on(StubServer.ADMIN + "reservationviewcancelbydate", r -> list(s, r, true));
		s.on(StubServer.ADMIN + "ViewReservationDetail", r -> detail(s, r));
		s.on(StubServer.ADMIN + "MobileCancelReservation", r -> cancel(s, r));
	}

	/**
	 * Booked (or cancelled) reservations the token's user may see, booked in the range of
	 * requestType/date, of optAgent and the agents below it, matching sSearch; newest first, the
	 * page iDisplayStart/iDisplayLength with its sums, or with _gt=true the sums of all of them.
	 */
	static String list(StubServer s, StubServer.Request r, boolean cancelled) throws Exception {
		Map<String, String> user = AdminApi.user(s, r.get("en_string"));
		if (user == null)
			return EXPIRED;
		String from = r.get("date"), type = r.get("requestType"), search = r.get("sSearch").toLowerCase(Locale.ROOT);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : visible(s, user, r.get("optAgent"))) {
			String booked = row.get("booking_date");
			if (!row.get("status").equals(cancelled ? "Cancelled" : "Booked")
					|| !"all".equals(type) && booked.compareTo(from) < 0
					|| "yesterday".equals(type) && !booked.equals(from))
				continue;
			String text = row.get("confirmation") + "|" + row.get("course_name") + "|" + row.get("golfer_name")
					+ "|" + agentName(s, row);
			if (text.toLowerCase(Locale.ROOT).contains(search))
				rows.add(row);
		}
		rows.sort(Comparator.comparing((Map<String, String> row) -> row.get("booking_date"))
				.thenComparing(row -> row.get("confirmation")).reversed());
		JSONObject out = new JSONObject().put("status", "success");
		if ("true".equals(r.get("_gt")))
			return out.put("grandTotal", new JSONArray().put(sums(rows, cancelled))).toString();
		int start = Math.min(number(r.get("iDisplayStart"), 0), rows.size());
		List<Map<String, String>> page = rows.subList(start,
				Math.min(start + number(r.get("iDisplayLength"), 10), rows.size()));
		JSONArray data = new JSONArray();
		for (Map<String, String> row : page) {
			JSONObject o = new JSONObject().put("confirmation", row.get("confirmation"))
					.put("courseName", row.get("course_name")).put("agentName", agentName(s, row))
					.put("playDate", row.get("play_date"));
			if (cancelled)
				o.put("cancelDate", row.get("cancel_date")).put("refundAmount", BookingApi.money(amount(row, "refund")));
			else
				o.put("pRev", BookingApi.money(amount(row, "revenue"))).put("aRev", BookingApi.money(actual(row)));
			data.put(o);
		}
		return out.put("iTotalDisplayRecords", String.valueOf(rows.size())).put("aaData", data)
				.put("totalSum", new JSONArray().put(sums(page, cancelled))).toString();
	}

	/**
	 * Projected revenue is the site's share (revenue) of every booking; actual revenue counts only
	 * the rounds already played (play_date today or before), the rest is still to be earned.
	 * Cancellations sum the refunds.
	 */
	private static JSONObject sums(List<Map<String, String>> rows, boolean cancelled) throws Exception {
		double projected = 0, actual = 0;
		for (Map<String, String> row : rows) {
			projected += amount(row, cancelled ? "refund" : "revenue");
			actual += actual(row);
		}
		return cancelled ? new JSONObject().put("amount_refunded", BookingApi.money(projected))
				: new JSONObject().put("projectedRevenue", BookingApi.money(projected)).put("actualRevenue", BookingApi.money(actual));
	}

	private static double actual(Map<String, String> row) {
		return row.get("play_date").compareTo(LocalDate.now().toString()) <= 0 ? amount(row, "revenue") : 0;
	}

	/** One reservation the user may see, by confirmation number id, with its course's policy. */
	static String detail(StubServer s, StubServer.Request r) throws Exception {
		Map<String, String> user = AdminApi.user(s, r.get("en_string"));
		if (user == null)
			return EXPIRED;
		Map<String, String> row = find(s, user, r.get("id"));
		if (row == null)
			return new JSONObject().put("status", "fail").put("message", "Reservation Not Found.")
					.put("data", new JSONArray()).toString();
		String policy = "";
		for (Map<String, String> p : s.table("policies"))
			if (p.get("feed_provider").equals(row.get("feed_provider")))
				policy = p.get("policy");
		boolean cancelled = row.get("status").equals("Cancelled");
		JSONObject o = new JSONObject().put("policy", policy).put("golfer_name", row.get("golfer_name"))
				.put("course_name", row.get("course_name")).put("booking_date", row.get("booking_date"))
				.put("play_date", row.get("play_date")).put("play_time", row.get("play_time"))
				.put("no_players", row.get("players")).put("status", row.get("status"))
				.put("confirmation_no", row.get("confirmation")).put("agent_name", agentName(s, row))
				.put("agent_id", row.get("agent_id")).put("type", row.get("type"))
				.put("cancellation", cancelled ? row.get("cancel_date") + ", refund $" + BookingApi.money(amount(row, "refund")) : "N/A")
				.put("handicap", row.get("handicap")).put("feed_provider", row.get("feed_provider"))
				.put("booking_notes", row.get("booking_notes"));
		return new JSONObject().put("status", "success").put("data", new JSONArray().put(o)).toString();
	}

	/** Cancels a booked round the user may see whose tee time is still ahead, refunding the amount. */
	static String cancel(StubServer s, StubServer.Request r) throws Exception {
		Map<String, String> user = AdminApi.user(s, r.get("en_string"));
		if (user == null)
			return EXPIRED;
		String no = r.get("confirmationNo").trim();
		Map<String, String> row = find(s, user, no);
		String today = LocalDate.now().toString(), message;
		if (row == null)
			message = "Confirmation Number " + no + " Not Found.";
		else if (row.get("status").equals("Cancelled"))
			message = "Reservation " + no + " is already cancelled.";
		else if (row.get("play_date").compareTo(today) < 0)
			message = "The tee time of " + no + " has passed; it can't be cancelled.";
		else {
			row.put("status", "Cancelled");
			row.put("cancel_date", today);
			row.put("refund", BookingApi.money(amount(row, "amount")));
			return new JSONObject().put("status", "success").put("message",
					"Reservation " + no + " is cancelled. $" + row.get("refund") + " will be refunded.").toString();
		}
		return new JSONObject().put("status", "fail").put("message", message).toString();
	}

	/**
	 * The reservations a user may see: a golfer's own (by email), an admin's all, a partner's
	 * those of its agents and below; optAgent (unless "all") narrows to that agent and below.
	 */
	static List<Map<String, String>> visible(StubServer s, Map<String, String> user, String optAgent) {
		boolean golfer = "96".equals(user.get("level")), narrow = !optAgent.isEmpty() && !"all".equals(optAgent);
		Set<String> agents = ids(AdminApi.agents(s, user));
		if (narrow)
			agents.retainAll(ids(AdminApi.agents(s, Map.of("level", "98", "agent_id", optAgent))));
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : s.table("reservations"))
			if (golfer ? row.get("email").equalsIgnoreCase(user.get("email"))
					: "100".equals(user.get("level")) && !narrow || agents.contains(row.get("agent_id")))
				out.add(row);
		return out;
	}

	private static Map<String, String> find(StubServer s, Map<String, String> user, String confirmation) {
		for (Map<String, String> row : visible(s, user, "all"))
			if (row.get("confirmation").equalsIgnoreCase(confirmation))
				return row;
		return null;
	}

	private static Set<String> ids(List<Map<String, String>> agents) {
		Set<String> out = new HashSet<String>();
		for (Map<String, String> a : agents)
			out.add(a.get("agent_id"));
		return out;
	}

	private static String agentName(StubServer s, Map<String, String> row) {
		for (Map<String, String> a : s.table("agents"))
			if (a.get("agent_id").equals(row.get("agent_id")))
				return a.get("name");
		return "";
	}

	private static double amount(Map<String, String> row, String column) {
		String v = row.get(column);
		return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	private static int number(String v, int otherwise) {
		return v.matches("\\d+") ? Integer.parseInt(v) : otherwise;
	}
}
