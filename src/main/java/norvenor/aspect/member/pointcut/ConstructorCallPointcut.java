/*
 * Matches object-creation (new) expressions whose called constructor the ConstructorPattern
 * accepts.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.ConstructorPattern;
import norvenor.aspect.pattern.Pattern;
import norvenor.debug.Logger;

import javassist.NotFoundException;
import javassist.expr.Expr;
import javassist.expr.NewExpr;

public class ConstructorCallPointcut extends CallerPointcut {

	public ConstructorPattern constructorPattern;
	/**
	 * Replacement body that performs the original new with its arguments and assigns the created
	 * object to $_.
	 */
	protected static final String originalCode = "$_ = $proceed($$);";

	public ConstructorCallPointcut(ConstructorPattern constructorPattern) {
		this.constructorPattern = constructorPattern;
	}

	public boolean isTarget2(Expr exp) {

		if (exp instanceof NewExpr) {
			try {
				NewExpr ne = (NewExpr) exp;
				
				// getConstructor resolves the constructor through the class pool; if it cannot be
				// found, the exception is logged and the expression does not match.
				return constructorPattern.includeBehav(ne.getConstructor());
			} catch (NotFoundException e) {
				Logger.log(e);
			}
		}

		return false;
	}

	public String toString() {
		return "constructorCall " + constructorPattern.toString();
	}
	
	public Pattern getPattern(){
		return constructorPattern;
	}
}
