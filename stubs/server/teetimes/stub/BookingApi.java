/* Part of the server stand-in (see StubServer): the booking API's carts, search and booking. */
package teetimes.stub;

import java.util.Map;

final class BookingApi {
	static void register(final StubServer s) {
		s.on(StubServer.BASE + "course_time_cart.php", r -> cart(s, r));
	}

	/** reset=phoneapp empties the session's carts; the session is started if it is new. */
	static String cart(StubServer s, StubServer.Request r) {
		String session = r.session();
		if (r.params.containsKey("reset")) {
			r.setSessionCookie(session);
			s.table("carts").removeIf((Map<String, String> row) -> row.get("session").equals(session));
		}
		return "{\"type\":\"success\"}";
	}
}
