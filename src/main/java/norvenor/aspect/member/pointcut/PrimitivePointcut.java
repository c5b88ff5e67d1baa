package norvenor.aspect.member.pointcut;

import norvenor.aspect.member.Pointcut;

/**
 * Abstract PrimitivePointcut class , you have to implement methods: isTarget,
 * toString
 * 
 * 
 */
public abstract class PrimitivePointcut extends Pointcut {
	
	/**
	 * Subclasses must supply a readable form; pointcut toString output appears in Advice display
	 * strings.
	 */
	public abstract String toString();
}
