package cyratia.com.jindouyun.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import stubs.server.BackendServer;

/**
 * The README's start command: starts the backend stand-in, points the app at it and runs the launcher
 * (GuideActivity) in Robolectric, printing the texts of each screen it reaches and saving screenshots.
 */
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        BackendServer server = BackendServer.start(Integer.getInteger("port", 0));
        System.setProperty("jindouyun.server", server.url());
        System.out.println("backend stand-in at " + server.url());
        Result result = new JUnitCore().run(LaunchScreens.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
