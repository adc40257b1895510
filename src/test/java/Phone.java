import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Test helper: starts the real MIDlet once in MicroEmulator's headless host, in this JVM, then
 * presses keys and taps the screen as the phone would. The host's platform calls are recorded;
 * notifyDestroyed is recorded and cut short before the host drops the MIDlet's context, so the
 * game stays in memory for later tests.
 */
final class Phone {
	/**
	 * Synchronized because the host's threads add to it while tests read it.
	 */
	static final List<String> platformCalls = new Vector<String>();

	static final class Ended extends RuntimeException {
	}

	interface Condition {
		boolean holds();
	}

	static synchronized void start() throws Exception {
		// Both test classes call this, and the MIDlet must start only once per JVM.
		if (Game.instance != null)
			return;
		// The system class loader makes the tests see the same static fields the MIDlet uses.
		Headless.main(new String[] { "--appclassloader", "system", "Game" });
		await(() -> Game.instance != null);
		await(() -> GameScreen.current == GameScreen.titleScreen);
		final MicroEmulator host = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("platformRequest")) {
							platformCalls.add("platformRequest " + args[0]);
						} else if (method.getName().equals("notifyDestroyed")) {
							platformCalls.add("notifyDestroyed");
							throw new Ended();
						}
						// Every other call goes straight to the real host.
						return method.invoke(host, args);
					}
				}));
	}

	/** Runs the sound question (sound off) and the intro, and dismisses the key hint. */
	static void passIntro() throws Exception {
		start();
		// True only on the first launch; later calls skip the intro.
		if (GameScreen.canvas.loading) {
			await(() -> GameCanvas.introTick > 20);
			key(GameCanvas.rightOption);
			await(() -> !GameScreen.canvas.loading);
		}
		GameCanvas.keyHint = false;
	}

	static void key(int code) {
		try {
			// A key that ends the MIDlet throws Ended from the proxy; it is swallowed so the test
			// can carry on.
			GameScreen.canvas.keyPressed(code);
		} catch (Ended e) {
		}
	}

	static void tap(int x, int y) {
		GameScreen.canvas.pointerPressed(x, y);
	}

	static void await(Condition condition) throws InterruptedException {
		// Polls every 10 ms and fails after 15 seconds instead of hanging.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the game");
			Thread.sleep(10);
		}
	}
}
