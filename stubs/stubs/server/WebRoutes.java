// Part of the server stand-in (see StubServer): the paths of the Web part.
package stubs.server;

final class WebRoutes {
    private WebRoutes() {
    }

    static void register() {
    }
}
