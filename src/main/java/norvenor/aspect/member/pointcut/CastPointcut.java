/*
 * Matches cast expressions whose target type the TypePattern accepts.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.Pattern;
import norvenor.aspect.pattern.TypePattern;
import norvenor.debug.Logger;

import javassist.NotFoundException;
import javassist.expr.Cast;
import javassist.expr.Expr;

public class CastPointcut extends CallerPointcut {

	public TypePattern castClassPattern;
	/**
	 * Javassist replacement body that runs the original cast on its operand ($$) and stores the
	 * result in $_.
	 */
	protected static final String originalCode = "$_ = $proceed($$);";

	public CastPointcut(TypePattern castClassPattern) {
		this.castClassPattern = castClassPattern;
	}

	public boolean isTarget2(Expr exp) {

		// Other expression kinds give false; a cast type that cannot be resolved is logged and
		// also gives false.
		if (exp instanceof Cast) {

			try {
				Cast c = (Cast) exp;
				return castClassPattern.includeClass(c.getType());
			} catch (NotFoundException e) {
				Logger.log(e);
			}
		}
		return false;
	}

	public String toString() {
		return "cast " + castClassPattern.toString();
	}
	
	public Pattern getPattern(){
		return castClassPattern;
	}
}
