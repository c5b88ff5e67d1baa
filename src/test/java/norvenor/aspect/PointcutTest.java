/*
 * Checks which join points of sample.Shape each pointcut kind accepts by turning every accepted
 * behavior or expression into a short string and comparing the lists. select first asks isTarget
 * of the declared constructors and methods, which gives the exec entries. It then asks of every
 * expression an ExprEditor visits, so exec entries always come first. lineOf finds marker comments
 * in the Shape source, so line-based checks still work when its lines move; it reads a path
 * relative to the working directory.
 */
package norvenor.aspect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javassist.ClassPool;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.bytecode.Descriptor;
import javassist.expr.Cast;
import javassist.expr.Expr;
import javassist.expr.ExprEditor;
import javassist.expr.FieldAccess;
import javassist.expr.Handler;
import javassist.expr.Instanceof;
import javassist.expr.MethodCall;
import javassist.expr.NewExpr;
import norvenor.aspect.member.Pointcut;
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

import org.junit.Test;

public class PointcutTest {

	/**
	 * A fresh pool on each call means the instrument pass of one select never leaves an edited
	 * copy of Shape for the next lookup.
	 */
	static CtClass shape() throws Exception {
		return new ClassPool(true).get("sample.Shape");
	}

	/** The join points of sample.Shape that the pointcut selects. */
	static List<String> select(final Pointcut pointcut) throws Exception {
		final List<String> found = new ArrayList<String>();
		CtClass clazz = shape();
		for (CtBehavior b : clazz.getDeclaredBehaviors()) {
			if (pointcut.isTarget(b)) {
				// A constructor's name is the simple class name, and Descriptor.toString keeps
				// only the parameter list, so the no-argument constructor gives "exec Shape()".
				found.add("exec " + b.getName() + Descriptor.toString(b.getSignature()));
			}
		}
		// The editor replaces nothing and only reports. It also visits the static initialiser,
		// whose expressions appear under the name <clinit>.
		clazz.instrument(new ExprEditor() {
			void check(Expr e, String name) {
				if (pointcut.isTarget(e)) {
					found.add(name + " in " + e.where().getName());
				}
			}
			public void edit(MethodCall e) { check(e, "call " + e.getMethodName()); }
			public void edit(FieldAccess e) { check(e, (e.isReader() ? "get " : "set ") + e.getFieldName()); }
			public void edit(NewExpr e) { check(e, "new " + e.getClassName()); }
			public void edit(Cast e) { check(e, "cast"); }
			public void edit(Instanceof e) { check(e, "instanceof"); }
			public void edit(Handler e) { check(e, "handler"); }
		});
		return found;
	}

	public static int lineOf(String mark) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("src/test/java/sample/Shape.java"));
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i).contains("// LINE " + mark)) {
				return i + 1;
			}
		}
		throw new AssertionError(mark);
	}

	@Test
	public void executionPointcutsSelectMethodsAndConstructorsByNameAndParameters() throws Exception {
		assertEquals(Arrays.asList("exec move(int,int)"),
				select(new MethodExecutionPointcut(new MethodPattern("sample.Shape", "move(int,int)"))));
		// A bare name with no parameter list selects both overloads of move, in declaration order.
		assertEquals(Arrays.asList("exec move(int,int)", "exec move(int)"),
				select(new MethodExecutionPointcut(new MethodPattern("sample.Shape", "move"))));
		assertEquals(Arrays.asList("exec getX()"),
				select(new MethodExecutionPointcut(new MethodPattern("sample.*", "get*"))));
		assertEquals(Arrays.asList(),
				select(new MethodExecutionPointcut(new MethodPattern("sample.Other", "move"))));
		assertEquals(Arrays.asList("exec Shape(int,java.lang.String,float[])"),
				select(new ConstructorExecutionPointcut(new ConstructorPattern("sample.Shape", "int, java.lang.String, float[]"))));
		// An empty parameter string selects only the no-argument constructor. The spaces after the
		// commas above still match the three-parameter one.
		assertEquals(Arrays.asList("exec Shape()"),
				select(new ConstructorExecutionPointcut(new ConstructorPattern("sample.Shape", ""))));
	}

	@Test
	public void callPointcutsSelectTheirOwnExpressions() throws Exception {
		assertEquals(Arrays.asList("call move in run"),
				select(new MethodCallPointcut(new MethodPattern("sample.Shape", "move(int,int)"))));
		assertEquals(Arrays.asList("new sample.Shape in run"),
				select(new ConstructorCallPointcut(new ConstructorPattern("sample.Shape", ""))));
		// The read in run goes through getX, which is a call, so only the direct reads in move and
		// getX count.
		assertEquals(Arrays.asList("get x in move", "get x in getX"),
				select(new GetPointcut(new FieldPattern("sample.Shape", "x"))));
		// The wildcard also matches the static fields, whose initialisers run in <clinit>. The
		// no-argument constructor sets no field, so it is absent.
		assertEquals(Arrays.asList("set x in Shape", "set x in move", "set before in <clinit>", "set after in <clinit>"),
				select(new SetPointcut(new FieldPattern("sample.Shape", "*"))));
		assertEquals(Arrays.asList("handler in run"),
				select(new HandlerPointcut(new TypePattern("java.lang.*"))));
		assertEquals(Arrays.asList(),
				select(new HandlerPointcut(new TypePattern("java.io.*"))));
		assertEquals(Arrays.asList("cast in run"), select(new CastPointcut(new TypePattern("sample.Shape"))));
		assertEquals(Arrays.asList("instanceof in run"),
				select(new InstanceofPointcut(new TypePattern("sample.Shape"))));
	}

	@Test
	public void linePointcutFindsTheBehaviorOfALine() throws Exception {
		CtClass clazz = shape();
		assertEquals("run", LinePointcut.getCtBehavior(clazz, lineOf("catch")).getName());
		CtBehavior constructor = LinePointcut.getCtBehavior(clazz, lineOf("constructor"));
		assertEquals("()V", constructor.getSignature());
		// A line holding only a comment between two methods belongs to no behavior and gives null.
		assertNull(LinePointcut.getCtBehavior(clazz, lineOf("no code")));
		// a line of a nested class between two static initialisers: only the nested class answers
		assertNull(LinePointcut.getCtBehavior(clazz, lineOf("nested")));
		assertEquals("size", LinePointcut.getCtBehavior(clazz.getClassPool().get("sample.Shape$Box"), lineOf("nested")).getName());
		// A line pointcut selects the behavior that holds its line, here run, and none of the
		// expressions on that line.
		assertEquals(Arrays.asList("exec run()"), select(new LinePointcut("Shape.java", lineOf("cast"))));
	}
}
