package norvenor.aspect.member.pointcut;

/**
 * Abstract EnviromentPointcut class , you have to implement method: isTarget
 * 
 * 
 */
public abstract class EnviromentPointcut extends PrimitivePointcut {
	 
}
