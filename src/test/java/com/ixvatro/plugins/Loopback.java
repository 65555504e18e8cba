/*
 * Prepares the device files the library tests run on: FIFOs for ports and plain files under
 * RKCTRL_ROOT for pins and ADC channels.
 */
package com.ixvatro.plugins;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Test helper: the devices that the stand-ins in stubs/ work on. A FIFO opened read-write is a
 * loopback port; sysfs-style files under RKCTRL_ROOT are the board's pins and ADC channels.
 */
public final class Loopback {
    /** Makes a new FIFO target/dev/name and returns its path. */
    public static String fifo(String name) throws IOException, InterruptedException {
        File f = new File("target/dev", name).getAbsoluteFile();
        f.getParentFile().mkdirs();
        // Removing an old FIFO keeps mkfifo from failing on an existing path.
        f.delete();
        // inheritIO lets mkfifo's error text reach the test output, and a nonzero exit becomes an
        // IOException.
        if (new ProcessBuilder("mkfifo", f.getPath()).inheritIO().start().waitFor() != 0)
            throw new IOException("mkfifo " + f + " failed");
        return f.getPath();
    }

    /** Writes text into RKCTRL_ROOT/path, making its folders. */
    public static void sysfs(String path, String text) throws IOException {
        // RKCTRL_ROOT must be set in the environment.
        Path p = Paths.get(System.getenv("RKCTRL_ROOT"), path);
        Files.createDirectories(p.getParent());
        Files.write(p, text.getBytes());
    }
}
