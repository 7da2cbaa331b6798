package com.nornevik.tv;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * Starts the app as a user does (`mvn -q test-compile exec:java`, README): Robolectric with the app's
 * manifest, the stand-in server and the LAUNCHER activity (TvDevice); prints the screen, then takes
 * remote-control commands from standard input, one a line, and prints the screen after each.
 * System properties: launch.data (the server's data folder), launch.box (true: a TV box whose system
 * account is signed in), launch.screenshots (the folder for `shot`).
 */
public class AppLauncher {
    private static final String HELP = "commands: key UP|DOWN|LEFT|RIGHT|CENTER|ENTER|BACK|MENU|<KEYCODE>,"
            + " click ID, text ID TEXT, wait, pass MS, network on|off, screenoff, broadcast ACTION, screen,"
            + " shot [FILE], launch, quit (device time moves by pass MS, and by up to 1 s while a command settles)";

    public static void main(String[] args) {
        // Run as a JUnit test so the Robolectric runner builds the sandbox and the device;
        // failures are printed as traces.
        Result result = new JUnitCore().run(Device.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1); // Robolectric's main thread never ends
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w1280dp-h720dp-hdpi", instrumentedPackages = "com.nornevik.tv")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {
        private int shots;

        @Test
        public void run() throws Exception {
            // Without launch.box, parseBoolean(null) gives false, an ordinary TV.
            TvDevice tv = TvDevice.start(new File(System.getProperty("launch.data", "stubs/server/data")),
                    Boolean.parseBoolean(System.getProperty("launch.box")));
            System.out.print(HELP + "\n" + tv.screen());
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // Ends at the end of input or at quit; blank lines are skipped without printing the
            // screen.
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                if (!line.trim().isEmpty()) {
                    System.out.println("> " + line.trim());
                    // Split into at most three parts, so "text search hello world" gives the TEXT
                    // "hello world".
                    System.out.print(command(tv, line.trim().split("\\s+", 3)) + tv.screen());
                }
            }
        }

        /** Runs one command; gives what it has to say besides the screen. */
        private String command(TvDevice tv, String[] c) {
            String arg = c.length > 1 ? c[1] : "";
            try {
                switch (c[0]) {
                    // UP becomes DPAD_UP; other names go on upper-cased, and key() adds the
                    // KEYCODE_ prefix if missing.
                    case "key" -> tv.key(arg.toUpperCase().matches("UP|DOWN|LEFT|RIGHT|CENTER") ? "DPAD_"
                            + arg.toUpperCase() : arg.toUpperCase());
                    case "click" -> tv.click(arg);
                    case "text" -> tv.text(arg, c.length > 2 ? c[2] : "");
                    case "wait" -> tv.waitIdle();
                    // A non-number throws NumberFormatException, which comes back as the printed
                    // error.
                    case "pass" -> tv.pass(Long.parseLong(arg));
                    case "network" -> tv.network(arg.equals("on"));
                    case "screenoff" -> tv.screenOff();
                    case "broadcast" -> tv.send(new Intent(arg));
                    case "launch" -> tv.launch();
                    case "screen" -> { }
                    case "shot" -> {
                        // Unnamed shots are numbered per run: screen-1.png, screen-2.png, and so
                        // on.
                        File file = new File(arg.isEmpty() ? "screen-" + ++shots + ".png" : arg);
                        // A bare file name goes into the launch.screenshots folder; a name with a
                        // folder is used as given.
                        file = file.getParent() != null ? file : new File(System.getProperty("launch.screenshots",
                                "target/screenshots"), file.getName());
                        tv.screenshot(file);
                        return "wrote " + file + "\n";
                    }
                    default -> {
                        return HELP + "\n";
                    }
                }
                return "";
            } catch (Exception e) {
                // the app's frames (instrumented ones without Robolectric's method prefix)
                StringBuilder b = new StringBuilder();
                // The whole cause chain is printed, each link with its own frames.
                for (Throwable t = e; t != null; t = t.getCause()) {
                    b.append(t == e ? "error: " : "caused by ").append(t).append('\n');
                    // Only frames with a line number from app classes other than these two, six
                    // per link, with Robolectric's inserted method prefix removed.
                    Arrays.stream(t.getStackTrace()).filter(f -> f.getLineNumber() > 0 && f.getClassName()
                            .matches("com\\.nornevik\\.tv\\.(?!TvDevice|AppLauncher).*")).limit(6).forEach(f -> b
                            .append("  at ").append(f.toString().replaceAll("\\$\\$robo\\$\\$\\w*\\$", ""))
                            .append('\n'));
                }
                return b.toString();
            }
        }
    }
}
