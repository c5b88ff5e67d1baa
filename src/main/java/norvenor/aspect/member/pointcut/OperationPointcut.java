package norvenor.aspect.member.pointcut;

import norvenor.aspect.member.Pointcut;

/**
 * class  OperationPointcut
 * 
 *
 */
public abstract class OperationPointcut extends Pointcut {
	 

}
