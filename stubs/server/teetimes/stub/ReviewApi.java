/* Part of the server stand-in (see StubServer). */
package teetimes.stub;

final class ReviewApi {
	static void register(final StubServer s) {
	}
}
