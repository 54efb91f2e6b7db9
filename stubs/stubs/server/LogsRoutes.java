// Part of the server stand-in (see StubServer): the paths of the Logs part.
package stubs.server;

final class LogsRoutes {
    private LogsRoutes() {
    }

    static void register() {
    }
}
