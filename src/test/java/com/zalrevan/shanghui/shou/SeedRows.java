/*
 * Starts a StubServer on the repository seed file plus extra rows. startWith parses the seed JSON,
 * appends the rows to the named table, creating that table's array if it is absent, and writes the
 * result to a temporary file. The stubserver.seed system property points at that file only while
 * TestSupport.startServer runs. row builds one such row from alternating key and value arguments.
 */
package com.zalrevan.shanghui.shou;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrevan.shanghui.TestSupport;
import com.zalrevan.stubserver.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Starts the server replacement on a copy of its seed with rows added to one table. */
public final class SeedRows {
    private SeedRows() {
    }

    public static StubServer startWith(String table, JsonObject... rows) throws Exception {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(
                Paths.get("stubs/com/zalrevan/stubserver/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!seed.has(table)) seed.add(table, new com.google.gson.JsonArray());
        // Rows are appended after the seed's own rows, so existing rows of that table stay in
        // place.
        for (JsonObject row : rows) seed.getAsJsonArray(table).add(row);
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubserver.seed", file.getPath());
        try {
            return TestSupport.startServer();
        } finally {
            // Cleared in finally, so later servers in the same JVM do not see this seed path, even
            // when startup throws.
            System.clearProperty("stubserver.seed");
        }
    }

    /** A row from alternating keys and values. */
    public static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            // Numbers stay JSON numbers and everything else is stored as String.valueOf text, so
            // null becomes the string "null". An odd argument count makes kv[i + 1] throw
            // ArrayIndexOutOfBoundsException.
            if (kv[i + 1] instanceof Number) o.addProperty((String) kv[i], (Number) kv[i + 1]);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }
}
