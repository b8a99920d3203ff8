package evsazo.temporal;

import evsazo.temporal.rules.test.RegTest;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs the JUnit class that 008 keeps among its main sources.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses(RegTest.class)
public class MainSourceJUnitTest {
}
