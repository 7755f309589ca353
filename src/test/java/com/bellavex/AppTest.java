package com.bellavex;

import android.widget.ImageView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welrilor.xplayerservice.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import webapi.WebApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: each test is a new run of the app's process, against the web API
 * stand-in started on the data the test gives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected WebApiServer server;
    private HttpServer other;
    private static Path first;

    /**
     * Robolectric keeps the app's classes loaded between tests but gives each test new folders, so
     * what a new process would not have is cleared: the open database, the service instance, and
     * the first test's folder, where database.path was fixed, is emptied and pointed at this test's.
     */
    @Before
    public void newProcess() throws Exception {
        clear(database.class, "mDb");
        clear(database.class, "mHelper");
        clear(MusicService.class, "instance");
        Path now = RuntimeEnvironment.getApplication().getDatabasePath(database.Name).getParentFile().toPath();
        Files.createDirectories(now);
        if (first == null)
            first = now;
        if (!first.equals(now)) {
            Files.createDirectories(first.getParent());
            File[] left = first.toFile().listFiles();
            if (left != null)
                for (File f : left)
                    f.delete();
            Files.deleteIfExists(first);
            Files.createSymbolicLink(first, now);
        }
    }

    /** Starts the web API stand-in on the given data file text (see WebApiServer for its form). */
    protected WebApiServer serve(String json) throws IOException {
        Path data = Files.createTempFile("data", ".json");
        Files.writeString(data, json);
        server = WebApiServer.start(data);
        return server;
    }

    /** Stops the stand-in and answers on its port with the given handler until the test ends. */
    protected void answer(HttpHandler handler) throws IOException {
        server.stop();
        server = null;
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        other.createContext("/", handler);
        other.start();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        if (other != null) {
            other.stop(0);
        }
    }

    /** The drawable resource an image view shows. */
    static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
