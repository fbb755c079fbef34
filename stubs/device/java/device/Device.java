/*
 * The device stand-in, and the app's start on this machine: it starts the forum server of
 * stubs/forum-server at the port of the settings' forum module, launches the launcher activity
 * that the manifest names under Robolectric, and prints the texts that the screen shows once the
 * account screen has loaded.
 * Run: mvn -B -q test-compile exec:java -Dexec.mainClass=device.Device -Dexec.classpathScope=test
 */
package device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.udaku.special.app.R;
import com.wellaren.context.ApplicationContext;

import forumserver.ForumServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public final class Device {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(Device.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
		int port = new URL(app.appSettings.forumModules.get(0).url).getPort();
		ForumServer server = ForumServer.start(port, Paths.get("stubs/forum-server/forum-data.txt"));
		try {
			Activity activity = launch(app);
			View card = activity.findViewById(R.id.card_account);
			await(() -> card.getVisibility() == View.VISIBLE);
			texts(activity.getWindow().getDecorView()).forEach(System.out::println);
		} finally {
			server.stop();
		}
	}

	/** Starts the manifest's launcher activity, as the device's launcher does. */
	public static Activity launch(Context context) throws ClassNotFoundException {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the UI thread, its clock going on, until the condition holds; fails after 20 seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the screen did not get there in time");
			}
			Thread.sleep(20);
		}
	}

	/** The texts of the shown text views, in the order of the view tree. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
