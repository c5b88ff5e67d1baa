/*
 * Matches instanceof tests whose checked type the TypePattern accepts.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.Pattern;
import norvenor.aspect.pattern.TypePattern;
import norvenor.debug.Logger;

import javassist.NotFoundException;
import javassist.expr.Expr;
import javassist.expr.Instanceof;

public class InstanceofPointcut extends CallerPointcut {

	public TypePattern instanceofClassPattern;
	
	/**
	 * Replacement body that evaluates the original test on its operand and stores the boolean
	 * result in $_.
	 */
	protected static final String originalCode = "$_ = $proceed($$);";

	public InstanceofPointcut(TypePattern instanceofClassPattern) {
		this.instanceofClassPattern = instanceofClassPattern;
	}

	public boolean isTarget2(Expr exp) {

		// Other expression kinds give false; a type that cannot be resolved is logged and also
		// gives false.
		if (exp instanceof Instanceof) {

			try {
				Instanceof i = (Instanceof) exp;
				
				return instanceofClassPattern.includeClass(i.getType());
			} catch (NotFoundException e) {
				Logger.log(e);
			}
		}
		return false;
	}

	public String toString() {
		return "instanceof " + instanceofClassPattern.toString();
	}
	
	public Pattern getPattern(){
		return instanceofClassPattern;
	}
}
