package norvenor.aspect.member.pointcut;

/**
 * Abstract ExecutionPointcut class , you have to implement method: isTarget2
 * 
 * 
 */
public abstract class ExecutionPointcut extends CalleePointcut {
	
}
