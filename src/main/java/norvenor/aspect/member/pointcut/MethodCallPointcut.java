/*
 * Matches method-call expressions by the called method, not by the method containing the call. The
 * MethodPattern decides which resolved methods count.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.MethodPattern;
import norvenor.aspect.pattern.Pattern;
import norvenor.debug.Logger;

import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.expr.Expr;
import javassist.expr.MethodCall;

public class MethodCallPointcut extends CallerPointcut {

	protected MethodPattern methodPattern;

	/**
	 * Replacement body that makes the original call with its arguments and stores the result in
	 * $_.
	 */
	protected static final String originalCode = "$_ = $proceed($$);";

	public MethodCallPointcut(MethodPattern methodPattern) {
		this.methodPattern = methodPattern;
	}

	public boolean isTarget2(Expr exp) {

		if (exp instanceof MethodCall) {
			MethodCall methodCall = (MethodCall) exp;
			try {
				// getMethod loads the callee's class from the class pool. When that class is
				// absent, the class name, method name and source file are logged before the
				// exception, and the call does not match.
				CtMethod method = methodCall.getMethod();
				return methodPattern.includeBehav(method);
			} catch (NotFoundException e) {
				Logger.log("method don't find " + " class:"
						+ methodCall.getClassName() + " method name:"
						+ methodCall.getMethodName() + " file name:"
						+ methodCall.getFileName());

				Logger.log(e);
			}
		}

		return false;
	}

	public String toString() {
		return "methodCall " + methodPattern.toString();
	}

	public Pattern getPattern() {
		return methodPattern;
	}
}
