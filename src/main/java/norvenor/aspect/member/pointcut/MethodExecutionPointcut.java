/*
 * Matches method bodies, given as CtBehavior, that the MethodPattern accepts, so advice goes into
 * the method itself rather than at call sites.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.MethodPattern;
import norvenor.aspect.pattern.Pattern;

import javassist.CtBehavior;
import javassist.CtMethod;

public class MethodExecutionPointcut extends ExecutionPointcut {

	public MethodPattern methodPattern;

	public MethodExecutionPointcut(MethodPattern methodPattern) {
		this.methodPattern = methodPattern;
	}

	public boolean isTarget2(CtBehavior cb) {
		// Constructors and static initializers give false here.
		if (cb instanceof CtMethod) {
			return methodPattern.includeBehav(cb);
		} else {
			return false;
		}
	}

	public String toString() {
		return "methodExecution " + methodPattern.toString();
	}

	public Pattern getPattern() {
		return methodPattern;
	}

}
