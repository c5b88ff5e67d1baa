package norvenor.aspect.member;

import java.io.Serializable;

/**
 * Abstract Pointcut class
 * 
 * 
 */
public abstract class Pointcut implements Serializable{

	/**
	 * return true if of this pointcut satisfied of object
	 * 
	 * @param obj
	 *            applicable CtBehavior or Expr
	 * @return
	 */
	public abstract boolean isTarget(Object obj);
}
