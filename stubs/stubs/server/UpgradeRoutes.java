// Part of the server stand-in (see StubServer): the paths of the Upgrade part. While the state key
// OFFER is Boolean.TRUE the version check offers the version after the one the request says is
// installed (forced while FORCE is Boolean.TRUE), with the address, size and md5 of its APK; the APK is
// a zip built from the package name and version. The system property stubs.upgrade.offer=true sets OFFER
// when the server starts.
package stubs.server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class UpgradeRoutes {
    /** state key: Boolean.TRUE makes the version check offer a newer version */
    static final String OFFER = "upgrade.offer";
    /** state key: Boolean.TRUE makes the offered version a forced upgrade */
    static final String FORCE = "upgrade.force";
    private static final String APK_PATH = "/app/channel/apk/";
    private static final int APK_PAYLOAD = 256 * 1024;
    /** 1980-01-01, the zip format's first date: the entries' time, so the bytes don't depend on the clock */
    private static final long FIXED_TIME = 315532800000L;
    private static final Map<String, byte[]> sApks = new ConcurrentHashMap<>();

    private UpgradeRoutes() {
    }

    static void register() {
        // the host may start the server offering a newer version: -Dstubs.upgrade.offer=true
        if (Boolean.getBoolean("stubs.upgrade.offer")) {
            StubServer.state.put(OFFER, Boolean.TRUE);
        }
        StubServer.route("/app/channel/version", UpgradeRoutes::version);
        StubServer.route(APK_PATH + "*", UpgradeRoutes::apk);
    }

    private static StubServer.Reply version(StubServer.Req req) throws Exception {
        String packageName = req.param("package_name");
        String code = req.param("version_code");
        if (packageName == null || packageName.isEmpty() || code == null || !code.matches("\\d+")) {
            return StubServer.Reply.json(new JSONObject().put("result", 2).put("error_msg", "package_name and version_code needed"));
        }
        JSONObject answer = new JSONObject().put("result", 1);
        if (Boolean.TRUE.equals(StubServer.state.get(OFFER))) {
            int next = Integer.parseInt(code) + 1;
            String name = req.param("version_name");
            byte[] apk = apk(packageName, next);
            answer.put("data", new JSONObject()
                    .put("version", next)
                    .put("versionName", (name == null || name.isEmpty() ? "1.0" : name) + "." + next)
                    .put("force", Boolean.TRUE.equals(StubServer.state.get(FORCE)))
                    .put("url", "https://apk.example" + APK_PATH + packageName + "-" + next + ".apk")
                    .put("desc", "")
                    .put("size", apk.length)
                    .put("md5", md5(apk))
                    .put("package_name", packageName));
        }
        return StubServer.Reply.json(answer);
    }

    private static StubServer.Reply apk(StubServer.Req req) throws Exception {
        String file = req.path.substring(APK_PATH.length());
        int dash = file.lastIndexOf('-');
        if (dash <= 0 || !file.endsWith(".apk") || !file.substring(dash + 1, file.length() - 4).matches("\\d+")) {
            return StubServer.Reply.status(404, "no apk " + file);
        }
        byte[] apk = apk(file.substring(0, dash), Integer.parseInt(file.substring(dash + 1, file.length() - 4)));
        return StubServer.Reply.bytes("application/vnd.android.package-archive", apk);
    }

    /** The same bytes for the same package and version: a manifest entry and a payload seeded by both. */
    static byte[] apk(String packageName, int version) throws Exception {
        String key = packageName + "-" + version;
        byte[] cached = sApks.get(key);
        if (cached != null) {
            return cached;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry manifest = new ZipEntry("AndroidManifest.txt");
            manifest.setTime(FIXED_TIME);
            zip.putNextEntry(manifest);
            zip.write(("package=" + packageName + "\nversionCode=" + version + "\n").getBytes("UTF-8"));
            zip.closeEntry();
            byte[] payload = new byte[APK_PAYLOAD];
            new Random(key.hashCode()).nextBytes(payload);
            ZipEntry entry = new ZipEntry("classes.dex");
            entry.setMethod(ZipEntry.STORED);
            entry.setTime(FIXED_TIME);
            entry.setSize(payload.length);
            CRC32 crc = new CRC32();
            crc.update(payload);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(payload);
            zip.closeEntry();
        }
        byte[] apk = out.toByteArray();
        sApks.put(key, apk);
        return apk;
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
