package norvenor.aspect.member.pointcut;

import javassist.expr.Expr;

/**
 * Abstract CallerPointcut class , you have to implement method: isTarget2
 * 
 * 
 */
public abstract class CallerPointcut extends ClassMemberPointcut {

	/**
	 * to be specialized by subclasses.
	 * 
	 * @param expr
	 *            Expr, which represents a field access and so on
	 * @return
	 */
	public abstract boolean isTarget2(Expr expr);
	
	/**
	 * Routes only Javassist Expr join points to the typed check; behaviors never match here.
	 */
	public boolean isTarget2(Object obj) {
		if (obj instanceof Expr) {
			return isTarget2((Expr) obj);
		} else {
			return false;
		}
	}
}
