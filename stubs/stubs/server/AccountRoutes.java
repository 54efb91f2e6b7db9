// Part of the server stand-in (see StubServer): the paths of the Account part.
package stubs.server;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register() {
    }
}
