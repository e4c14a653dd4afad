/*
 * Stand-in replacement for the SDK's asset server (not the real one): serves the files of
 * stubs/server/assets (texts_en.json and placeholder PNGs) and makes AssetManifest.json from
 * them, in the form app.ingame.tracking.AssetUrls reads: {"files": {name: version}, "config":
 * <remote configuration from the seed>}. The version is a hash of the file.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.CRC32;

final class Assets {
    private final Path dir;
    private final Map<String, Object> remoteConfiguration;

    Assets(Path dir, Map<String, Object> remoteConfiguration) {
        this.dir = dir;
        this.remoteConfiguration = remoteConfiguration;
    }

    /** The bytes of one asset, or null when there is no such file. */
    byte[] get(String name) throws IOException {
        if (name.equals("AssetManifest.json")) return manifest().getBytes(StandardCharsets.UTF_8);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) return null;
        Path file = dir.resolve(name);
        if (!Files.isRegularFile(file) && name.matches("texts_[A-Za-z_-]+\\.json")) {
            file = dir.resolve("texts_en.json"); // only English texts here: every language gets them
        }
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private String manifest() throws IOException {
        Map<String, Object> files = new TreeMap<>();
        try (Stream<Path> list = Files.list(dir)) {
            for (Path p : (Iterable<Path>) list::iterator) {
                if (!Files.isRegularFile(p) || p.getFileName().toString().startsWith(".")) continue;
                CRC32 crc = new CRC32();
                crc.update(Files.readAllBytes(p));
                files.put(p.getFileName().toString(), Long.toHexString(crc.getValue()));
            }
        }
        return Json.write(Json.map("files", files, "config", remoteConfiguration));
    }
}
