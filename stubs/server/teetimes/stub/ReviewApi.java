/*
 * Part of the server stand-in (see StubServer): course reviews, kept in [reviews].
 * - submitReview.php stores one review (the device's name, comment, rating, today's date) with
 *   the course fields the app sends.
 * - demoReviewSender.php lists the reviewed courses by name, 10 from the offset `pagination`:
 *   all for the key "l#?$@l", else those whose name contains the key. A seeded course shows its
 *   [courses] data, another the fields sent with its reviews; rating is the rounded mean, newest
 *   comments first. totalsize is the number of rows in this answer, as the app reads it.
 */
package teetimes.stub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class ReviewApi {
	static final String ALL = "l#?$@l";

	static void register(final StubServer s) {
		s.on(StubServer.BASE + "submitReview.php", r -> submit(s, r));
		s.on(StubServer.BASE + "demoReviewSender.php", r -> list(s, r));
	}

	static String submit(StubServer s, StubServer.Request r) throws Exception {
		if (r.get("course_id").isEmpty() || r.get("course_comment").isEmpty() || !r.get("course_rating").matches("\\d+(\\.\\d+)?"))
			return new JSONObject().put("status", "fail").toString();
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("course_id", r.get("course_id"));
		row.put("name", r.get("devName"));
		row.put("com", r.get("course_comment"));
		row.put("rate", r.get("course_rating"));
		row.put("dt", LocalDate.now().toString());
		row.put("system_course_id", r.get("sys_course_id"));
		row.put("title", r.get("course_title"));
		row.put("hole_par_yard", r.get("course_yar"));
		row.put("image_link", r.get("course_img_url"));
		s.table("reviews").add(row);
		return new JSONObject().put("status", "success").toString();
	}

	static String list(StubServer s, StubServer.Request r) throws Exception {
		Map<String, List<Map<String, String>>> byCourse = new LinkedHashMap<String, List<Map<String, String>>>();
		for (Map<String, String> review : s.table("reviews"))
			byCourse.computeIfAbsent(review.get("course_id"), k -> new ArrayList<Map<String, String>>()).add(review);
		List<JSONObject> found = new ArrayList<JSONObject>();
		String key = r.get("key").toLowerCase(Locale.ROOT);
		for (List<Map<String, String>> reviews : byCourse.values()) {
			JSONObject course = course(s, reviews.get(0));
			if (key.equals(ALL) || course.getString("name").toLowerCase(Locale.ROOT).contains(key))
				found.add(course);
		}
		found.sort((a, b) -> a.optString("name").compareToIgnoreCase(b.optString("name")));
		int from = r.get("pagination").matches("\\d+") ? Integer.parseInt(r.get("pagination")) : 0;
		JSONArray page = new JSONArray();
		for (int i = from; i < found.size() && i < from + 10; i++) {
			JSONObject c = found.get(i);
			JSONArray comments = new JSONArray();
			double sum = 0;
			List<Map<String, String>> reviews = byCourse.get(c.remove("course_id"));
			reviews.sort((a, b) -> b.get("dt").compareTo(a.get("dt")));
			for (Map<String, String> x : reviews) {
				sum += Double.parseDouble(x.get("rate"));
				comments.put(new JSONObject().put("name", x.get("name")).put("com", x.get("com"))
						.put("dt", x.get("dt")).put("rate", x.get("rate")));
			}
			page.put(c.put("rating", String.valueOf(Math.round(sum / reviews.size())))
					.put("comment", String.valueOf(reviews.size())).put("comment_array", comments));
		}
		return new JSONObject().put("status", "success").put("totalsize", String.valueOf(page.length()))
				.put("message", page).toString();
	}

	/** The course's name, hole_par_yard, image_link and system_course_id (and course_id). */
	static JSONObject course(StubServer s, Map<String, String> review) throws Exception {
		JSONObject c = new JSONObject().put("course_id", review.get("course_id"));
		for (Map<String, String> x : s.table("courses"))
			if (x.get("course_id").equals(review.get("course_id")))
				return c.put("name", x.get("name"))
						.put("hole_par_yard", x.get("holes") + " Holes, " + x.get("yards") + " Yards, Par " + x.get("par"))
						.put("image_link", s.root() + x.get("image")).put("system_course_id", x.get("system_course_id"));
		return c.put("name", review.get("title")).put("hole_par_yard", review.get("hole_par_yard"))
				.put("image_link", review.get("image_link")).put("system_course_id", review.get("system_course_id"));
	}
}
