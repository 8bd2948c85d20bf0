/*
 * Checks under Robolectric that the running application is a CrashReporter, and that ACRA's error
 * reporter carries the reference value as custom data keyed by the project name.
 */
package net.tornerel.applications;

import static org.junit.Assert.*;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

	@Test
	public void crashReportsCarryTheProjectAndReferenceMetaData() {
		// Robolectric creates the application class the manifest declares, so this holds only
		// while CrashReporter is the declared application.
		assertTrue(RuntimeEnvironment.getApplication() instanceof CrashReporter);
		assertEquals("Melrifen", CrashReporter.PROJECT_NAME);
		assertEquals("net.tornerel.melrifen", CrashReporter.REFERENCE);
		// The custom data key is PROJECT_NAME and its value is REFERENCE, so changing either
		// constant changes what this lookup must find.
		assertEquals("net.tornerel.melrifen", ACRA.getErrorReporter().getCustomData("Melrifen"));
	}
}
