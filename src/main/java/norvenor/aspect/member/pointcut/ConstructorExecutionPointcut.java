/*
 * Matches constructor bodies, given as CtBehavior, that the ConstructorPattern accepts, so advice
 * goes into the constructor itself rather than at call sites.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.ConstructorPattern;
import norvenor.aspect.pattern.Pattern;

import javassist.CtBehavior;
import javassist.CtConstructor;

public class ConstructorExecutionPointcut extends ExecutionPointcut {

	public ConstructorPattern constructorPattern;

	public ConstructorExecutionPointcut(ConstructorPattern constructorPattern) {
		this.constructorPattern = constructorPattern;
	}

	public boolean isTarget2(CtBehavior cb) {
		// Methods give false; Javassist also represents static initializers as CtConstructor, so
		// those reach the pattern too.
		if (cb instanceof CtConstructor) {
			return constructorPattern.includeBehav(cb);
		} else {
			return false;
		}
	}

	public String toString() {
		return "constructorExecution " + constructorPattern.toString();
	}
	
	public Pattern getPattern(){
		return constructorPattern;
	}

}
