// Part of the server stand-in (see StubServer): the paths of the Upgrade part.
package stubs.server;

final class UpgradeRoutes {
    private UpgradeRoutes() {
    }

    static void register() {
    }
}
