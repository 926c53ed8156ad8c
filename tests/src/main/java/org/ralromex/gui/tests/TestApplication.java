package org.ralromex.gui.tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.ralromex.gui.RalromexAppWorkbenchAdvisor;

/**
 * The test application: starts the workbench with the program's advisor, runs the test classes
 * on the UI thread once the window is up, prints "N passed, N failed", closes the workbench and
 * returns 1 (the launcher's exit code) when a test failed. -Dralromex.test.only=ClassName runs
 * one class only.
 */
public class TestApplication implements IApplication {

	/** The test classes, run in this order. */
	static final Class[] TESTS = { SessionTest.class, DocmanTest.class, TrackerTest.class, ArtifactTest.class };

	private int failed = 1;

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new RalromexAppWorkbenchAdvisor() {
				public void postStartup() {
					super.postStartup();
					getWorkbenchConfigurer().getWorkbench().getDisplay().asyncExec(TestApplication.this::runTests);
				}
			});
		} finally {
			display.dispose();
		}
		return Integer.valueOf(failed == 0 ? 0 : 1);
	}

	private void runTests() {
		try {
			Dialogs.install(Display.getCurrent());
			String only = System.getProperty("ralromex.test.only");
			List<Class> classes = new ArrayList<Class>();
			for (Class c : TESTS)
				if (only == null || c.getSimpleName().equals(only))
					classes.add(c);
			Result result = new JUnitCore().run(classes.toArray(new Class[0]));
			for (Failure f : result.getFailures())
				System.out.println("FAILED " + f.getTestHeader() + "\n" + f.getTrimmedTrace());
			failed = result.getFailureCount();
			System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
		} finally {
			PlatformUI.getWorkbench().close();
		}
	}

	public void stop() {
	}
}
