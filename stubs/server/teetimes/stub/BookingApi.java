/*
 * Part of the server stand-in (see StubServer): the booking API's carts, search and booking.
 * - course_time_cart.php: the session's carts in [carts] (session, channel "true" or "", value):
 *   reset empties both, data=v#v# saves one (split, no empties, no repeats), data=ok drops the
 *   cart positions in positionTodelete ("i#j#").
 * - course_search_service.php: [courses] by country/RegionId, area, keyword _kw, or within radius
 *   miles of latitude/longtitude; a switch- course only with a tee time open for date and
 *   players. order default (most booked), low, high, rating; 10 a page.
 * - get_course_time.php: the course's open tee times for date and player, then the rest of the
 *   session's cart; checked = in the cart. A tee time is open when a [tee_times] rule gives it and
 *   its Booked [reservations] leave seats for the players. check_box_value is course/date/time.
 * - switch_book_course4.php: one row a distinct checkout_data value, priced for 1-4 players, with
 *   the Switch policy of [policies].
 * - book_course_process.php: records a Booked reservation for each str entry not in
 *   positionTodelete, with its players; answers the payment page's location.
 * - payment.php: the billing stand-in's page for those reservations; it takes no payment.
 * Prices: the course price times the rule's rate a player; SHARE of it is due online (the site's
 * revenue), the rest at the course; amounts are recorded in USD by [currencies].
 */
package teetimes.stub;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class BookingApi {
	static final double SHARE = 0.15;

	static void register(final StubServer s) {
		s.on(StubServer.BASE + "course_time_cart.php", r -> cart(s, r));
		s.on(StubServer.BASE + "course_search_service.php", r -> search(s, r));
		s.on(StubServer.BASE + "get_course_time.php", r -> times(s, r));
		s.on(StubServer.BASE + "switch_book_course4.php", r -> checkout(s, r));
		s.on(StubServer.BASE + "book_course_process.php", r -> book(s, r));
		s.on(StubServer.BASE + "payment.php", r -> payment(s, r));
	}

	static String cart(StubServer s, StubServer.Request r) {
		String session = r.session();
		List<Map<String, String>> carts = s.table("carts");
		if (r.params.containsKey("reset")) {
			r.setSessionCookie(session);
			carts.removeIf((Map<String, String> row) -> row.get("session").equals(session));
		} else if (r.params.containsKey("data")) {
			String kind = "true".equals(r.get("channel")) ? "true" : "";
			List<String> values = cart(s, session, kind);
			if (r.get("data").equals("ok")) {
				List<String> drop = Arrays.asList(r.get("positionTodelete").split("#"));
				for (int i = values.size() - 1; i >= 0; i--)
					if (drop.contains(String.valueOf(i)))
						values.remove(i);
			} else
				values = distinct(r.get("data"));
			carts.removeIf(row -> row.get("session").equals(session) && row.get("channel").equals(kind));
			for (String v : values)
				carts.add(row("session", session, "channel", kind, "value", v));
		}
		return "{\"type\":\"success\"}";
	}

	static String search(StubServer s, StubServer.Request r) throws Exception {
		String kw = r.get("_kw").toLowerCase(Locale.ROOT), area = r.get("area").toLowerCase(Locale.ROOT);
		int players = number(r.get("players"), 1);
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : s.table("courses")) {
			String text = (c.get("name") + " " + c.get("area") + " " + c.get("description") + " " + c.get("full_description")).toLowerCase(Locale.ROOT);
			if (!r.get("country").isEmpty() && !c.get("country").equalsIgnoreCase(r.get("country"))
					|| !r.get("RegionId").isEmpty() && !c.get("region_id").equals(r.get("RegionId"))
					|| !c.get("area").toLowerCase(Locale.ROOT).contains(area) || !text.contains(kw)
					|| !r.get("radius").isEmpty() && miles(c, r.get("latitude"), r.get("longtitude")) > Double.parseDouble(r.get("radius"))
					|| c.get("course_id").startsWith("switch-") && open(s, c, r.get("date"), players).isEmpty())
				continue;
			found.add(c);
		}
		Comparator<Map<String, String>> by = Comparator.comparingInt((Map<String, String> c) -> -bookings(s, c));
		if (r.get("order").equals("low"))
			by = Comparator.comparingDouble(c -> Double.parseDouble(c.get("price")));
		else if (r.get("order").equals("high"))
			by = Comparator.comparingDouble(c -> -Double.parseDouble(c.get("price")));
		else if (r.get("order").equals("rating"))
			by = Comparator.comparingInt(c -> -Integer.parseInt(c.get("rating")));
		found.sort(by.thenComparing(c -> c.get("name")));
		int page = number(r.get("current_page"), 1);
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * 10; i < Math.min(found.size(), page * 10); i++) {
			Map<String, String> c = found.get(i);
			data.put(new JSONObject().put("name", c.get("name")).put("image_base", s.root() + c.get("image"))
					.put("rating", c.get("rating")).put("holes", c.get("holes") + " Holes, ")
					.put("yards", c.get("yards") + " Yards, ").put("par", "Par " + c.get("par"))
					.put("currency", c.get("currency")).put("price", c.get("price"))
					.put("course_id", c.get("course_id")).put("system_course_id", c.get("system_course_id"))
					.put("description", c.get("description")).put("full_description", c.get("full_description")));
		}
		return new JSONObject().put("type", "success").put("total_page", String.valueOf((found.size() + 9) / 10))
				.put("total_records", String.valueOf(found.size())).put("data", data).toString();
	}

	static String times(StubServer s, StubServer.Request r) throws Exception {
		List<String> cart = cart(s, r.session(), "");
		Map<String, String> c = course(s, r.get("course_id"));
		List<String> listed = new ArrayList<String>();
		if (c != null)
			for (String time : open(s, c, r.get("date"), number(r.get("player"), 1)))
				listed.add(c.get("course_id") + "/" + r.get("date") + "/" + time);
		for (String v : cart)
			if (!listed.contains(v) && v.split("/").length == 3 && course(s, v.split("/")[0]) != null)
				listed.add(v);
		JSONArray data = new JSONArray();
		for (String v : listed) {
			String[] p = v.split("/");
			Map<String, String> vc = course(s, p[0]);
			String price = money(price(s, vc, p[2])), fee = money(price(s, vc, p[2]) * SHARE);
			data.put(new JSONObject().put("checked", String.valueOf(cart.contains(v))).put("course_price", price)
					.put("curr", vc.get("currency")).put("address", vc.get("area") + ", " + vc.get("country"))
					.put("allow", "1-4").put("chrgCurr", vc.get("currency")).put("formatted_course_date", p[1])
					.put("flags", "").put("formatted_time", clock(p[2])).put("id", p[0].substring(p[0].indexOf('-') + 1))
					.put("inc", "Cart").put("info", "").put("name", vc.get("name")).put("ppCharge", fee)
					.put("ppNetRt", price).put("ppNonRef", fee).put("ppRegPrice", price).put("ppRewPts", "0")
					.put("ppTxnFee", "0.00").put("system_course_id", vc.get("system_course_id")).put("tm", p[2])
					.put("u_identifier", v).put("check_box_value", v).put("requested_player", r.get("player")));
		}
		return new JSONObject().put("type", "success").put("data", data).toString();
	}

	static String checkout(StubServer s, StubServer.Request r) throws Exception {
		String policy = "";
		for (Map<String, String> p : s.table("policies"))
			if (p.get("feed_provider").equals("Switch"))
				policy = p.get("policy");
		JSONArray data = new JSONArray();
		for (String v : distinct(r.get("checkout_data"))) {
			String[] p = v.split("/");
			Map<String, String> c = p.length == 3 ? course(s, p[0]) : null;
			if (c == null)
				continue;
			double each = price(s, c, p[2]);
			JSONObject row = new JSONObject().put("CourseName", c.get("name")).put("PlayTime", clock(p[2]))
					.put("PlayDate", p[1]).put("holes", c.get("holes")).put("image", s.root() + c.get("image"))
					.put("NumPlayers", r.get("player")).put("to_db", v).put("reg_price", "false")
					.put("saved_price", "false").put("saveforplayer1", "false")
					.put("price", currency(s, c).get("sign") + "&nbsp;" + money(each))
					.put("cancellation_policy_des", policy).put("Curr", c.get("currency"));
			for (int n = 1; n <= 4; n++)
				row.put("player" + n, money(n * each) + "#0.00#" + money(n * each) + "#" + money(n * each * SHARE) + "#"
						+ money(n * each * (1 - SHARE)) + "#" + money(n * each * SHARE));
			data.put(row);
		}
		return new JSONObject().put("type", "success").put("data", data).toString();
	}

	static String book(StubServer s, StubServer.Request r) throws Exception {
		Map<String, String> chosen = indexed(r.get("player"));
		chosen.putAll(indexed(r.get("players")));
		List<String> drop = Arrays.asList(r.get("positionTodelete").split("#"));
		List<String> booked = new ArrayList<String>();
		for (Map.Entry<String, String> e : indexed(r.get("str")).entrySet()) {
			String[] p = e.getValue().split("/");
			Map<String, String> c = p.length == 3 ? course(s, p[0]) : null;
			if (drop.contains(e.getKey()) || c == null)
				continue;
			int players = number(chosen.get(e.getKey()), 1);
			double usd = players * price(s, c, p[2]) * Double.parseDouble(currency(s, c).get("usd"));
			booked.add(reserve(s, c, p[1], p[2], players, usd, "Switch"));
		}
		return paymentPage(s, booked);
	}

	/** Records a guest's Booked reservation (site share SHARE) and answers its confirmation. */
	static String reserve(StubServer s, Map<String, String> c, String date, String time, int players, double usd, String feed) {
		int next = 10001;
		for (Map<String, String> old : s.table("reservations"))
			next = Math.max(next, Integer.parseInt(old.get("confirmation").substring(2)) + 1);
		s.table("reservations").add(row("confirmation", "TT" + next, "email", "guest", "golfer_name", "Guest", "agent_id", "",
				"course_id", c.get("course_id"), "course_name", c.get("name"), "booking_date", LocalDate.now().toString(),
				"play_date", date, "play_time", time, "players", String.valueOf(players), "amount", money(usd),
				"revenue", money(usd * SHARE), "status", "Booked", "cancel_date", "", "refund", "", "type", "Golf",
				"handicap", "", "feed_provider", feed, "booking_notes", "Cart included"));
		return "TT" + next;
	}

	/** The answer of a booking: the location of the payment page for those confirmations. */
	static String paymentPage(StubServer s, List<String> booked) throws Exception {
		return new JSONObject().put("location", s.root() + StubServer.BASE + "payment.php?confirmation=" + String.join(",", booked)).toString();
	}

	/** The seats the Booked reservations take at that course, date and time. */
	static int taken(StubServer s, String courseId, String date, String time) {
		int seats = 0;
		for (Map<String, String> b : s.table("reservations"))
			if (b.get("status").equals("Booked") && b.get("course_id").equals(courseId)
					&& b.get("play_date").equals(date) && b.get("play_time").equals(time))
				seats += Integer.parseInt(b.get("players"));
		return seats;
	}

	static String payment(StubServer s, StubServer.Request r) {
		r.html();
		StringBuilder page = new StringBuilder("<html><body><h2>Your Booking</h2><table>");
		double total = 0;
		for (Map<String, String> b : s.table("reservations"))
			if (Arrays.asList(r.get("confirmation").split(",")).contains(b.get("confirmation"))) {
				page.append("<tr><td>").append(b.get("confirmation")).append("</td><td>").append(b.get("course_name"))
						.append("</td><td>").append(b.get("play_date")).append(' ').append(b.get("play_time"))
						.append("</td><td>").append(b.get("players")).append(" players</td><td>$").append(b.get("amount")).append("</td></tr>");
				total += Double.parseDouble(b.get("amount"));
			}
		return page.append("</table><p>Total: $").append(money(total))
				.append("</p><p>Billing stand-in: no payment is taken.</p></body></html>").toString();
	}

	/** The open tee times ("HH:mm") of a switch- course for the date and players. */
	static List<String> open(StubServer s, Map<String, String> c, String date, int players) {
		List<String> times = new ArrayList<String>();
		for (Map<String, String> rule : s.table("tee_times")) {
			if (!applies(rule, c) || date.compareTo(rule.get("from")) < 0 || date.compareTo(rule.get("to")) > 0)
				continue;
			if (Integer.parseInt(rule.get("seats")) - taken(s, c.get("course_id"), date, rule.get("time")) >= players)
				times.add(rule.get("time"));
		}
		return times;
	}

	static boolean applies(Map<String, String> rule, Map<String, String> c) {
		return rule.get("courses").isEmpty() ? c.get("course_id").startsWith("switch-")
				: Arrays.asList(rule.get("courses").split(" ")).contains(c.get("course_id"));
	}

	static double price(StubServer s, Map<String, String> c, String time) {
		double rate = 1;
		for (Map<String, String> rule : s.table("tee_times"))
			if (rule.get("time").equals(time) && applies(rule, c))
				rate = Double.parseDouble(rule.get("rate"));
		return Double.parseDouble(c.get("price")) * rate;
	}

	static int bookings(StubServer s, Map<String, String> c) {
		int n = 0;
		for (Map<String, String> b : s.table("reservations"))
			if (b.get("status").equals("Booked") && b.get("course_id").equals(c.get("course_id")))
				n++;
		return n;
	}

	static double miles(Map<String, String> c, String lat, String lon) {
		double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(c.get("latitude")));
		double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(c.get("longitude")) - Double.parseDouble(lon));
		double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		return 2 * 3959 * Math.asin(Math.sqrt(h));
	}

	static Map<String, String> course(StubServer s, String id) {
		for (Map<String, String> c : s.table("courses"))
			if (c.get("course_id").equals(id))
				return c;
		return null;
	}

	static Map<String, String> currency(StubServer s, Map<String, String> c) {
		for (Map<String, String> cur : s.table("currencies"))
			if (cur.get("code").equals(c.get("currency")))
				return cur;
		return row("code", c.get("currency"), "usd", "1", "sign", "");
	}

	/** The session's cart of that kind ("true" channel, "" switch), in order. */
	static List<String> cart(StubServer s, String session, String kind) {
		List<String> values = new ArrayList<String>();
		for (Map<String, String> row : s.table("carts"))
			if (row.get("session").equals(session) && row.get("channel").equals(kind))
				values.add(row.get("value"));
		return values;
	}

	static List<String> distinct(String joined) {
		LinkedHashSet<String> values = new LinkedHashSet<String>(Arrays.asList(joined.split("#")));
		values.remove("");
		return new ArrayList<String>(values);
	}

	/** "value@index#..." as index to value. */
	static Map<String, String> indexed(String joined) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String part : joined.split("#"))
			if (part.lastIndexOf('@') > 0)
				m.put(part.substring(part.lastIndexOf('@') + 1), part.substring(0, part.lastIndexOf('@')));
		return m;
	}

	static Map<String, String> row(String... pairs) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2)
			row.put(pairs[i], pairs[i + 1]);
		return row;
	}

	static int number(String v, int otherwise) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	static String clock(String time) {
		return LocalTime.parse(time).format(DateTimeFormatter.ofPattern("h:mm a", Locale.US));
	}
}
