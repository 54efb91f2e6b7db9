// Part of the server stand-in (see StubServer): registers the routes of every part.
package stubs.server;

final class Routes {
    private Routes() {
    }

    static void registerAll() {
        CoreRoutes.register();
        AccountRoutes.register();
        PayRoutes.register();
        AdsRoutes.register();
        LogsRoutes.register();
        WebRoutes.register();
        UpgradeRoutes.register();
        DeviceIdRoutes.register();
    }
}
