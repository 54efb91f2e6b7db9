// Part of the server stand-in (see StubServer): the paths of the Pay part.
package stubs.server;

final class PayRoutes {
    private PayRoutes() {
    }

    static void register() {
    }
}
