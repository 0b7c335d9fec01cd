/* Part of the server stand-in (see StubServer): the admin API's users and partners. */
package teetimes.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AdminApi {
	static void register(final StubServer s) {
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
