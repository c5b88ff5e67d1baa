package norvenor.aspect.member.pointcut;

import javassist.CtBehavior;

/**
 * Abstract CalleePointcut class , you have to implement method: isTarget2
 * 
 * 
 */
public abstract class CalleePointcut extends ClassMemberPointcut {

	/**
	 * to be specialized by subclasses.
	 * 
	 * @param behav
	 *            CtBehavior, which represents a constructor, a method, or an
	 *            initializer
	 * @return
	 */
	public abstract boolean isTarget2(CtBehavior behav);

	/**
	 * Routes only CtBehavior join points to the typed check; expressions and any other object
	 * never match.
	 */
	public boolean isTarget2(Object obj) {
		if (obj instanceof CtBehavior) {
			return isTarget2((CtBehavior) obj);
		} else {
			return false;
		}
	}
}
