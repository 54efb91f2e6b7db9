// Part of the server stand-in (see StubServer): the paths of the Ads part.
package stubs.server;

final class AdsRoutes {
    private AdsRoutes() {
    }

    static void register() {
    }
}
