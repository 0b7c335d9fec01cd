/* Part of the server stand-in (see StubServer): the push_notification endpoint, which keeps the devices' GCM registrations. */
package teetimes.stub;

import java.util.LinkedHashMap;
import java.util.Map;

final class PushApi {
	static final String PATH = StubServer.BASE + "push_notification/";

	static void register(final StubServer s) {
		s.on(PATH + "register.php", r -> {
			s.table("registrations").removeIf(row -> row.get("regId").equals(r.get("regId")));
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (String column : new String[] { "name", "email", "regId" })
				row.put(column, r.get(column));
			s.table("registrations").add(row);
			return "{\"status\":\"success\"}";
		});
		s.on(PATH + "unregister.php", r -> {
			s.table("registrations").removeIf(row -> row.get("regId").equals(r.get("regId")));
			return "{\"status\":\"success\"}";
		});
	}
}
