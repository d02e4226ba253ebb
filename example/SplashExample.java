/*
 * Drives the splash flow the way a host app would: it points AppConfig at an AdServer built over
 * example/data, runs a splash request and polls for its response, then prints how many end and
 * middle splashes were parsed. It then opens the end splash, builds the Pandora_Display from the
 * intent that was asked for, and prints which ad it shows and which URL its WebView loaded.
 * appContext and serverAddress must be set before the request runs, because the request and the
 * page paths read them.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.prirovio.Interfaces.Pandora_Display;
import com.prirovio.core.AppConfig;
import com.prirovio.splash.SplashRequestTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.AdServer;

/**
 * The README's example: plays a host app that asks the stand-in ad server for splashes and opens
 * the end splash. Run with: mvn -B test -Dtest=SplashExample
 */
@RunWith(RobolectricTestRunner.class)
public class SplashExample {
	@Test
	public void run() throws Exception {
		AdServer server = new AdServer(0, new File("example/data"));
		Application app = RuntimeEnvironment.getApplication();
		AppConfig.appContext = app;
		AppConfig.serverAddress = server.address();

		SplashRequestTask.obtain().execute();
		// Polls at most 100 times with 100 ms sleeps, about ten seconds, for the volatile flag set
		// once the splash response is handled. If the flag never comes, the loop just ends and the
		// run goes on with whatever lists exist.
		for (int i = 0; i < 100 && !AppConfig.splashResponseReceived; i++)
			Thread.sleep(100);
		System.out.println("end splashes: " + AppConfig.endSplashes.size() + ", middle splashes: "
				+ AppConfig.middleSplashes.size());

		SplashRequestTask.openEndSplash();
		// Robolectric records the intent from openEndSplash instead of starting the activity, so
		// the example takes that intent and builds the display itself.
		Intent intent = shadowOf(app).getNextStartedActivity();
		Pandora_Display display = Robolectric.buildActivity(Pandora_Display.class, intent).setup().get();
		// The display's only content is the WebView passed to setContentView, so it is child 0 of
		// the content frame.
		WebView web = (WebView) ((ViewGroup) display.findViewById(android.R.id.content)).getChildAt(0);
		// endSplashIndex is copied from endIndex by the display's onCreate, so it names the splash
		// now on show.
		System.out.println("display shows " + AppConfig.endSplashes.get(AppConfig.endSplashIndex).adId
				+ " from " + shadowOf(web).getLastLoadedUrl());
		server.stop();
	}
}
