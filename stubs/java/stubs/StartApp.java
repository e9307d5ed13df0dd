package stubs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README: mvn -B -Prun test): starts the stand-in servers, then does the launcher's
 * part with Robolectric as the device, prints each screen and writes target/screens/last.png.
 * -Dpe.run.ms=N sets how long the app runs (default 15000 ms).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Servers.start();
        AppHost host = new AppHost(System.out);
        host.launch();
        host.run(Long.getLong("pe.run.ms", 15000L));
        host.screenshot(new File("target/screens/last.png"));
    }
}
