/*
 * Runs ExecuteTestMethod.main on the FooBar and Hidden fixtures with its static out stream swapped
 * for a buffer, and reads from the shared ran buffer which fixture methods ran. The second test
 * applies ClassFileConverter.changeModifier to a Javassist copy of Hidden extended with three
 * methods.
 */
package norvenor.test.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;
import sun.misc.Unsafe;

import org.junit.Test;

public class ExecuteTestMethodTest {

	/**
	 * Fixture methods append their marks here; nothing in this file clears it.
	 */
	static StringBuffer ran = new StringBuffer();

	@Test
	public void runsThePublicStaticNoArgumentTestMethodsAndSkipsANonPublicClass() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream old = ExecuteTestMethod.out;
		ExecuteTestMethod.out = new PrintStream(buf, true);
		try {
			ExecuteTestMethod.main(new String[] { "norvenor.test.runner.FooBar", "norvenor.test.runner.Hidden" });
		} finally {
			// Restored in finally, so a failing main does not leave other code printing into the
			// buffer.
			ExecuteTestMethod.out = old;
		}
		String out = buf.toString();
		assertTrue(out, out.startsWith("class name:[norvenor.test.runner.FooBar]"));
		assertEquals(new HashSet<String>(Arrays.asList("test;", "testFoo;")),
				new HashSet<String>(Arrays.asList(ran.toString().split("(?<=;)"))));
		assertTrue(out, out.contains("method name:[testThrows]"));
		assertEquals(out, 4, out.split("\n").length);
	}

	@Test
	public void changeModifierMakesTheClassAndItsStaticTestMethodsPublic() throws Exception {
		CtClass hidden = new ClassPool(true).get("norvenor.test.runner.Hidden");
		CtMethod helper = CtMethod.make("static void helper() {}", hidden);
		hidden.addMethod(helper);
		CtMethod testPrivate = CtMethod.make("private static void testPrivate() {}", hidden);
		hidden.addMethod(testPrivate);
		CtMethod testInstance = CtMethod.make("void testInstance() {}", hidden);
		hidden.addMethod(testInstance);

		Field f = Unsafe.class.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		// allocateInstance makes a converter without running any of its constructors.
		ClassFileConverter converter = (ClassFileConverter) ((Unsafe) f.get(null)).allocateInstance(ClassFileConverter.class);
		converter.changeModifier(hidden);

		assertTrue(Modifier.isPublic(hidden.getModifiers()));
		assertTrue(Modifier.isPublic(testPrivate.getModifiers()));
		assertTrue(Modifier.isStatic(testPrivate.getModifiers()));
		// helper does not start with test, so it keeps only STATIC, and the instance method keeps
		// no modifiers at all.
		assertEquals(Modifier.STATIC, helper.getModifiers());
		assertEquals(0, testInstance.getModifiers());
	}
}
