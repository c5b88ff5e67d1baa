/*
 * Fixture whose static methods record themselves in ExecuteTestMethodTest.ran. test and testFoo
 * are the public static no-argument ones expected to run, and testThrows runs but throws. Each
 * remaining method breaks one of those traits, and the class Hidden is not public.
 */
package norvenor.test.runner;

/** The example of ExecuteTestMethod's class comment. */
public class FooBar {
	static public void test() { ExecuteTestMethodTest.ran.append("test;"); }
	static public void testFoo() { ExecuteTestMethodTest.ran.append("testFoo;"); }
	static public void testThrows() { throw new IllegalStateException("expected by the test"); }
	static public void TestBar() { ExecuteTestMethodTest.ran.append("TestBar;"); }
	static public void test(String arg) { ExecuteTestMethodTest.ran.append("test(String);"); }
	public void testInstance() { ExecuteTestMethodTest.ran.append("testInstance;"); }
	static void testPackage() { ExecuteTestMethodTest.ran.append("testPackage;"); }
	static private void testPrivate() { ExecuteTestMethodTest.ran.append("testPrivate;"); }
}

class Hidden {
	static public void test() { ExecuteTestMethodTest.ran.append("hidden;"); }
}
