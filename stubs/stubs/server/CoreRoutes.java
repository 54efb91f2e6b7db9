// Part of the server stand-in (see StubServer): the paths of the Core part.
package stubs.server;

final class CoreRoutes {
    private CoreRoutes() {
    }

    static void register() {
    }
}
