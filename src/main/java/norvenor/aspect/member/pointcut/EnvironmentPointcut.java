package norvenor.aspect.member.pointcut;

/**
 * Abstract EnvironmentPointcut class , you have to implement method: isTarget
 * 
 * 
 */
public abstract class EnvironmentPointcut extends PrimitivePointcut {
	 
}
