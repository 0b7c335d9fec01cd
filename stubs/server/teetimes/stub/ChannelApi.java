/*
 * Part of the server stand-in (see StubServer): the channel courses' tee times, checkout and
 * booking (the payment page is BookingApi's). Tee times come from [channel_courses] and
 * [channel_times]; a time's value is "slot:date".
 */
package teetimes.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ChannelApi {
	static void register(final StubServer s) {
		s.on(StubServer.BASE + "channel_course_time.php", r -> times(s, r));
		s.on(StubServer.BASE + "channel_book_course.php", r -> checkout(s, r));
		s.on(StubServer.BASE + "channel_book_course_process.php", r -> book(s, r));
	}

	/**
	 * The course's times on the date with seats left for the players; checked "true" for those in
	 * the session's channel cart. None: the page end TeeTimesP_4Channel takes for "no course found".
	 */
	static String times(StubServer s, StubServer.Request r) throws Exception {
		List<String> cart = BookingApi.cart(s, r.session(), "true");
		String date = r.get("date");
		JSONArray data = new JSONArray();
		for (Map<String, String> t : s.table("channel_times")) {
			Map<String, String> m = slot(s, t.get("slot") + ":" + date);
			int seats = Integer.parseInt(m.get("seats")) - BookingApi.taken(s, m.get("course_id"), date, m.get("time"));
			if (m.get("course_id").equals(r.get("course_id")) && date.compareTo(m.get("first")) >= 0
					&& date.compareTo(m.get("last")) <= 0 && number(r.get("players")) <= seats)
				data.put(new JSONObject().put("address", m.get("area") + ", " + m.get("country"))
						.put("ID", m.get("slot")).put("checked", String.valueOf(cart.contains(m.get("value"))))
						.put("name", m.get("name")).put("course_price", m.get("price"))
						.put("formatted_time", BookingApi.clock(m.get("time"))).put("check_box_value", m.get("value")));
		}
		if (data.length() == 0) {
			r.html();
			return "</body></html>";
		}
		return new JSONObject().put("type", "success").put("data", data).toString();
	}

	/** The rows of checkout_data ("value#value#") with their prices for 1-4 players. */
	static String checkout(StubServer s, StubServer.Request r) throws Exception {
		JSONArray data = new JSONArray();
		for (String value : new LinkedHashSet<String>(Arrays.asList(r.get("checkout_data").split("#")))) {
			Map<String, String> m = slot(s, value);
			if (m.get("name") == null)
				continue;
			double price = Double.parseDouble(m.get("price")), fee = Double.parseDouble(m.get("fee"));
			JSONObject row = new JSONObject().put("CourseName", m.get("name"))
					.put("PlayTime", BookingApi.clock(m.get("time"))).put("PlayDate", m.get("date"))
					.put("holes", m.get("holes")).put("image", s.root() + m.get("image"))
					.put("NumPlayers", String.valueOf(number(r.get("player")))).put("to_db", value)
					.put("reg_price", "false").put("saved_price", "false").put("saveforplayer1", "false")
					.put("price", m.get("sign") + "&nbsp;" + BookingApi.money(price)).put("cancellation_policy_des", m.get("policy"))
					.put("Curr", m.get("currency"));
			for (int n = 1; n <= 4; n++)
				row.put("player" + n, BookingApi.money(n * price) + "#" + BookingApi.money(n * fee) + "#" + BookingApi.money(n * (price + fee))
						+ "#" + BookingApi.money(n * fee) + "#" + BookingApi.money(n * price) + "#" + BookingApi.money(n * fee));
			data.put(row);
		}
		return new JSONObject().put("type", "success").put("data", data).toString();
	}

	/**
	 * Books the rows of str ("to_db@i#") not in positionTodelete ("i#"), each for the players
	 * chosen in players ("n@i#", else player), and answers the payment page's location.
	 */
	static String book(StubServer s, StubServer.Request r) throws Exception {
		Map<String, String> players = BookingApi.indexed(r.get("players"));
		List<String> deleted = Arrays.asList(r.get("positionTodelete").split("#"));
		List<String> booked = new ArrayList<String>();
		for (Map.Entry<String, String> e : BookingApi.indexed(r.get("str")).entrySet()) {
			Map<String, String> m = slot(s, e.getValue());
			if (m.get("name") == null || deleted.contains(e.getKey()))
				continue;
			int n = number(players.containsKey(e.getKey()) ? players.get(e.getKey()) : r.get("player"));
			double amount = n * Double.parseDouble(m.get("price")) * Double.parseDouble(m.get("usd"));
			booked.add(BookingApi.reserve(s, m, m.get("date"), m.get("time"), n, amount, "Channel"));
		}
		return BookingApi.paymentPage(s, booked);
	}

	/** The time, its course, channel rule and currency for "slot:date", with value and date. */
	static Map<String, String> slot(StubServer s, String value) {
		Map<String, String> m = new HashMap<String, String>();
		int colon = value.indexOf(':');
		String slot = colon < 0 ? value : value.substring(0, colon);
		for (Map<String, String> t : s.table("channel_times"))
			if (t.get("slot").equals(slot))
				m.putAll(t);
		for (String[] join : new String[][] { { "courses", "course_id", "course_id" },
				{ "channel_courses", "course_id", "course_id" }, { "currencies", "code", "currency" } })
			for (Map<String, String> c : s.table(join[0]))
				if (c.get(join[1]).equals(m.get(join[2])))
					for (Map.Entry<String, String> e : c.entrySet())
						m.putIfAbsent(e.getKey(), e.getValue());
		m.put("value", value);
		m.put("date", value.substring(colon + 1));
		return m;
	}

	static int number(String players) {
		try {
			return Math.max(1, Math.min(4, Integer.parseInt(players.trim())));
		} catch (NumberFormatException e) {
			return 1;
		}
	}
}
