/*
 * Weaves aspect members into a fresh Javassist copy of sample.Shape, loads the result through a
 * javassist Loader, runs Shape.run and compares Trace.log, in order, with the expected events.
 * weaveClass returns the error logs and fills marks with member markers; its last argument true
 * weaves, while false only marks. setUp runs before each test, so the pool, the Shape copy and the
 * static log start fresh each time.
 */
package norvenor.weaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.Loader;
import norvenor.aspect.AspectMember;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.AspectConstant;
import norvenor.aspect.member.Pointcut;
import norvenor.aspect.member.intertype.FieldDeclaration;
import norvenor.aspect.member.intertype.MethodDeclaration;
import norvenor.aspect.member.pointcut.CastPointcut;
import norvenor.aspect.member.pointcut.ConstructorCallPointcut;
import norvenor.aspect.member.pointcut.ConstructorExecutionPointcut;
import norvenor.aspect.member.pointcut.GetPointcut;
import norvenor.aspect.member.pointcut.HandlerPointcut;
import norvenor.aspect.member.pointcut.InstanceofPointcut;
import norvenor.aspect.member.pointcut.MethodCallPointcut;
import norvenor.aspect.member.pointcut.MethodExecutionPointcut;
import norvenor.aspect.member.pointcut.SetPointcut;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.aspect.pattern.ConstructorPattern;
import norvenor.aspect.pattern.FieldPattern;
import norvenor.aspect.pattern.MethodPattern;
import norvenor.aspect.pattern.TypePattern;
import norvenor.aspect.weaver.WeaveErrorLog;
import norvenor.ui.marker.MemberMarkerUtil;
import sample.Trace;

import org.junit.Before;
import org.junit.Test;

public class DebugCodeWeaverTest {

	ClassPool pool;
	CtClass shape;
	List marks = new ArrayList();

	@Before
	public void setUp() throws Exception {
		pool = new ClassPool(true);
		shape = pool.get("sample.Shape");
		// Trace.log is static and shared with the woven code, so it is emptied before each test.
		Trace.log.clear();
	}

	static Advice advice(Pointcut pointcut, String text, int beforeAfter) {
		// The text lands inside a Java string literal, so it must hold no quote or backslash.
		return new Advice(pointcut, "sample.Trace.add(\"" + text + "\");", beforeAfter);
	}

	/** Loads the woven sample and runs its run(). */
	Object run() throws Exception {
		Loader loader = new Loader(pool);
		// Without this, the loader would define its own Trace, and the woven code would write to a
		// log the test never reads.
		loader.delegateLoadingOf("sample.Trace");
		// run is static, so invoke takes null. The Shape it returns comes from the loader, so the
		// tests reach its members by reflection, not by a cast.
		return loader.loadClass("sample.Shape").getMethod("run").invoke(null);
	}

	@Test
	public void weavesEveryKindOfMemberBeforeOrAfterItsJoinPoint() throws Exception {
		AspectMember[] members = {
			advice(new MethodExecutionPointcut(new MethodPattern("sample.Shape", "move(int,int)")), "exec-before", AspectConstant.BEFORE),
			advice(new MethodExecutionPointcut(new MethodPattern("sample.Shape", "getX")), "getX-after", AspectConstant.AFTER),
			advice(new ConstructorExecutionPointcut(new ConstructorPattern("sample.Shape", "")), "init-after", AspectConstant.AFTER),
			advice(new MethodCallPointcut(new MethodPattern("sample.Shape", "move")), "call-before", AspectConstant.BEFORE),
			advice(new MethodCallPointcut(new MethodPattern("sample.Shape", "move")), "call-after", AspectConstant.AFTER),
			advice(new ConstructorCallPointcut(new ConstructorPattern("sample.Shape", "")), "new-after", AspectConstant.AFTER),
			advice(new GetPointcut(new FieldPattern("sample.Shape", "x")), "get", AspectConstant.BEFORE),
			advice(new SetPointcut(new FieldPattern("sample.Shape", "x")), "set", AspectConstant.AFTER),
			advice(new InstanceofPointcut(new TypePattern("sample.Shape")), "instanceof", AspectConstant.AFTER),
			advice(new CastPointcut(new TypePattern("sample.Shape")), "cast", AspectConstant.BEFORE),
			new Advice(new HandlerPointcut(new TypePattern("java.lang.IllegalStateException")), "sample.Trace.add(\"handler \" + $1.getMessage());", AspectConstant.BEFORE),
			advice(new LinePointcut("Shape.java", norvenor.aspect.PointcutTest.lineOf("catch")), "line", AspectConstant.BEFORE),
			// uses the inter-type field declared after it
			new Advice(new LinePointcut("Shape.java", norvenor.aspect.PointcutTest.lineOf("constructor")), "sample.Trace.add(\"count=\" + count);", AspectConstant.BEFORE),
			new FieldDeclaration(new TypePattern("sample.*"), "public int count = 7;"),
			new MethodDeclaration(new TypePattern("sample.Shape"), "public int twice() { return x * 2; }"),
		};
		List errors = DebugCodeWeaver.weaveClass(shape, members, marks, true);
		assertEquals(Arrays.asList(), errors);

		Object s = run();
		// The line advice gives count=7 before the constructor body's new, then init-after and
		// new-after follow. The move call brackets exec-before, move and the get and set of x.
		// Then come instanceof, the cast, getX's read and after advice, x=1, the handler advice
		// with boom, and the line advice before catch.
		assertEquals(Arrays.asList("count=7", "new", "init-after", "new-after", "call-before", "exec-before", "move", "get",
				"set", "call-after", "instanceof", "cast", "get", "getX-after", "x=1", "handler boom", "line", "catch"),
				Trace.log);
		// Seven here and in count=7 shows the field initialiser ran before the advice on the
		// constructor's line.
		assertEquals(7, s.getClass().getField("count").getInt(s));
		// x is 1 after move(1, 2), so twice gives 2.
		assertEquals(2, s.getClass().getMethod("twice").invoke(s));
		// member markers for the advised join points, none for the line advice
		assertEquals(14, marks.size());
		assertEquals(members[0], ((MemberMarkerUtil) marks.get(0)).advice);
	}

	@Test
	public void aMemberThatDoesNotCompileIsLoggedAndTheOthersAreStillWoven() throws Exception {
		AspectMember[] members = {
			new Advice(new MethodCallPointcut(new MethodPattern("sample.Shape", "move")), "undefinedName.call();", AspectConstant.BEFORE),
			advice(new MethodCallPointcut(new MethodPattern("sample.Shape", "move")), "call-after", AspectConstant.AFTER),
			new Advice(new MethodExecutionPointcut(new MethodPattern("sample.Shape", "getX")), "int = ;", AspectConstant.BEFORE),
			new FieldDeclaration(new TypePattern("sample.Shape"), "no field"),
		};
		List errors = DebugCodeWeaver.weaveClass(shape, members, marks, true);
		// One error each for the undefined name, the broken statement and the field text that is
		// no declaration.
		assertEquals(3, errors.size());
		WeaveErrorLog log = (WeaveErrorLog) errors.get(2);
		assertEquals("undefinedName.call();", log.getCode());
		// The log carries the line of the call join point in run, not a line of the aspect.
		assertEquals(norvenor.aspect.PointcutTest.lineOf("call"), log.getLine());
		assertTrue(log.getMessage().length() > 0);
		run();
		// Only call-after is added: the failing advices leave no trace, and the valid one on the
		// same call is still woven.
		assertEquals(Arrays.asList("new", "move", "call-after", "x=1", "catch"), Trace.log);
	}

	@Test
	public void aMemberThatIsNotAvailIsNotWoven() throws Exception {
		Advice off = advice(new MethodExecutionPointcut(new MethodPattern("sample.Shape", "move")), "off", AspectConstant.BEFORE);
		off.setAvail(false);
		FieldDeclaration field = new FieldDeclaration(new TypePattern("sample.Shape"), "public int count;");
		field.setAvail(false);
		assertEquals(Arrays.asList(), DebugCodeWeaver.weaveClass(shape, new AspectMember[] { off, field }, marks, true));
		Object s = run();
		assertEquals(Arrays.asList("new", "move", "x=1", "catch"), Trace.log);
		// getFields lists public fields; Shape has only x, so anything more would be the disabled
		// count.
		assertEquals(0, s.getClass().getFields().length - 1);
		assertEquals(0, marks.size());
	}

	@Test
	public void markingFindsJoinPointsWithoutWeaving() throws Exception {
		Advice call = advice(new MethodCallPointcut(new MethodPattern("sample.Shape", "move")), "call", AspectConstant.BEFORE);
		DebugCodeWeaver.weaveClass(shape, new AspectMember[] { call }, marks, false);
		assertEquals(1, marks.size());
		// The marker's line is that of the move call in run, while the trace below shows the
		// bytecode was left unchanged.
		assertEquals(norvenor.aspect.PointcutTest.lineOf("call"), ((MemberMarkerUtil) marks.get(0)).line);
		run();
		assertEquals(Arrays.asList("new", "move", "x=1", "catch"), Trace.log);
	}
}
