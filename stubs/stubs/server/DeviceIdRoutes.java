// Part of the server stand-in (see StubServer): the paths of the DeviceId part.
package stubs.server;

final class DeviceIdRoutes {
    private DeviceIdRoutes() {
    }

    static void register() {
    }
}
