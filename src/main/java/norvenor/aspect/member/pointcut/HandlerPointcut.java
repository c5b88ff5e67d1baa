/*
 * Matches catch clauses whose caught exception type the TypePattern accepts.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.Pattern;
import norvenor.aspect.pattern.TypePattern;
import norvenor.debug.Logger;

import javassist.CtClass;
import javassist.NotFoundException;
import javassist.expr.Expr;
import javassist.expr.Handler;

public class HandlerPointcut extends CallerPointcut {

	public TypePattern exceptionPattern;

	public HandlerPointcut(TypePattern exceptionPattern) {
		this.exceptionPattern = exceptionPattern;
	}

	public boolean isTarget2(Expr exp) {

		if (exp instanceof Handler) {



			Handler h = (Handler) exp;
			
			// Javassist gives a null type for a catch-all handler, such as one compiled for
			// finally. Any NullPointerException raised while matching is logged and, like an
			// unresolvable class, yields false.
			try {
				CtClass exceptionType = h.getType();
				return exceptionPattern.includeClass(exceptionType);
			} catch (NotFoundException e) {
				Logger.log(e);
			} catch (NullPointerException e) {
				Logger.log("Handler h.getType() null");
				Logger.log(e);
			}
		}

		return false;
	}

	public String toString() {
		return "handler " + exceptionPattern.toString();
	}
	
	public Pattern getPattern(){
		return exceptionPattern;
	}
}
