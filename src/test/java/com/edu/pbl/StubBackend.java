package com.edu.pbl;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Starts and stops the stub server of stubs/server as its own process, on fresh data each start. */
public final class StubBackend {
    private static Process process;

    private StubBackend() {
    }

    public static synchronized void start() throws Exception {
        if (process != null && process.isAlive()) {
            return;
        }
        File root = new File(System.getProperty("user.dir"));
        String classPath = new File(root, "target/test-classes") + File.pathSeparator
                + Files.readString(new File(root, "target/classpath.txt").toPath()).trim();
        String java = System.getProperty("java.home") + "/bin/java";
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", classPath, "stubserver.StubServer",
                "stubs/server/data.json", "target/stub").directory(root).redirectErrorStream(true);
        process = builder.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.equals("READY")) {
            System.out.println("[stub] " + line);
        }
        if (line == null) {
            throw new IllegalStateException("the stub server did not start");
        }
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
        if (process != null) {
            process.destroy();
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroyForcibly();
                process.waitFor(10, TimeUnit.SECONDS);
            }
            process = null;
        }
    }

    public static void restart() throws Exception {
        stop();
        start();
    }
}
