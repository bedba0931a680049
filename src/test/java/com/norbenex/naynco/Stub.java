/*
 * Test helpers. start loads NewsServer by name and calls its static start. serve writes a
 * generated posts.json and the two sample images into target/posts and starts the server on them.
 * await polls a condition while advancing the main looper, and fails the test if the condition
 * never becomes true. The server is returned so that each test can stop it.
 */
package com.norbenex.naynco;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

/**
 * Runs the stub news server (stubs/NewsServer.java) in the test JVM, and waits for the app's
 * background work.
 */
final class Stub {
    /** Today in the noon hour, which a 12-hour clock would read as 00:30. */
    static final String DATE = LocalDate.now() + " 12:30:00";

    static HttpServer start(String postsFile) throws Exception {
        // Reflection is needed because NewsServer is in the default package, which classes in
        // named packages cannot import.
        return (HttpServer) Class.forName("NewsServer").getMethod("start", String.class).invoke(null, postsFile);
    }

    /**
     * Serves posts http://news.example/post/0 to /(count - 1): post 1 has no thumbnail, post 0
     * shows the black sample image and the others the white one.
     */
    static HttpServer serve(int count) throws Exception {
        Path folder = Files.createDirectories(Paths.get("target", "posts"));
        StringBuilder posts = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            // A comma goes before every post but the first, so the array stays valid JSON for any
            // count, including 0, which gives [].
            posts.append(i == 0 ? "" : ",").append("{\"date\":\"" + DATE + "\",\"url\":\"http://news.example/post/" + i + "\"");
            if (i != 1)
                posts.append(",\"thumbnail_images\":{\"large\":{\"url\":\"http://news.example/" + (i == 0 ? "black" : "white") + ".png\"}}");
            posts.append("}");
        }
        Files.write(folder.resolve("posts.json"), posts.append("]").toString().getBytes(StandardCharsets.UTF_8));
        for (String image : new String[] {"black.png", "white.png"})
            Files.copy(Paths.get("stubs", image), folder.resolve(image), StandardCopyOption.REPLACE_EXISTING);
        return start(folder.resolve("posts.json").toString());
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of 10 ms real sleep plus 10 ms of looper time, about 10 seconds,
        // stopping early once done is true. The final assert fails the test on timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }
}
