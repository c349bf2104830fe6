/*
 * Runs stubserver.StubServer as a child JVM on the test classpath. start blocks until the child
 * prints READY, echoing earlier lines, and then hands the rest of its output to a daemon thread.
 * start also registers lifecycle callbacks on the current Robolectric Application, once per
 * Application, so that every activity created is recorded in screens. stop disconnects any socket
 * those activities hold, clears the list and ends the process. restart is stop followed by start.
 */
package com.edu.pbl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.socket.client.Socket;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Starts and stops the stub server of stubs/server as its own process, on fresh data each start. */
public final class StubBackend {
    /**
     * Null whenever no server has been started, or after stop.
     */
    private static Process process;
    /**
     * The Application the callbacks were registered on. A different Application means they must be
     * registered again.
     */
    private static Application watched;
    /**
     * Every activity created since the last stop. It is only ever added to by the callback and
     * emptied by stop.
     */
    private static final List<Activity> screens = new ArrayList<>();

    private StubBackend() {
    }

    public static synchronized void start() throws Exception {
        // A live process means start does nothing, so calling start twice does not launch two
        // servers.
        if (process != null && process.isAlive()) {
            return;
        }
        File root = new File(System.getProperty("user.dir"));
        // Compiled test classes first, then the dependency classpath read from
        // target/classpath.txt. If that file is missing, readString throws and start fails.
        String classPath = new File(root, "target/test-classes") + File.pathSeparator
                + Files.readString(new File(root, "target/classpath.txt").toPath()).trim();
        String java = System.getProperty("java.home") + "/bin/java";
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", classPath, "stubserver.StubServer",
                "stubs/server/data.json", "target/stub").directory(root).redirectErrorStream(true);
        process = builder.start();
        watchScreens();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Blocks until the READY line. readLine returns null only when the child's output ends,
        // for example because the child exited.
        while ((line = out.readLine()) != null && !line.equals("READY")) {
            System.out.println("[stub] " + line);
        }
        if (line == null) {
            throw new IllegalStateException("the stub server did not start");
        }
        // Reading continues after READY so the child never blocks on a full output pipe. The
        // thread is a daemon so it does not keep the test JVM alive.
        Thread drain = new Thread(() -> {
            try {
                String l;
                while ((l = out.readLine()) != null) {
                    System.out.println("[stub] " + l);
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    public static synchronized void stop() throws Exception {
        // A room's socket outlives its test and would reconnect, with this test's token, to the next server.
        for (Activity screen : screens) {
            try {
                // Reads a field named mSocket by reflection. Activities without that field throw a
                // RuntimeException, which is skipped.
                Socket socket = ReflectionHelpers.getField(screen, "mSocket");
                if (socket != null) {
                    socket.disconnect();
                }
            } catch (RuntimeException noSocket) {
            }
        }
        screens.clear();
        if (process != null) {
            // A polite destroy gets five seconds, and a forced one then gets ten.
            process.destroy();
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                process.waitFor(10, TimeUnit.SECONDS);
            }
            // Clearing the handle lets the next start launch a new process.
            process = null;
        }
    }

    private static void watchScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering twice on the same Application would record each activity twice.
        if (app == watched) {
            return;
        }
        watched = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Only creation matters: stop needs every activity that might have opened a socket,
            // whatever its later state.
            public void onActivityCreated(Activity activity, Bundle state) {
                screens.add(activity);
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static void restart() throws Exception {
        stop();
        start();
    }
}
