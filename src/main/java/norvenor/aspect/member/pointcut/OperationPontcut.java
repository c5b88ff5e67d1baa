package norvenor.aspect.member.pointcut;

import norvenor.aspect.member.Pointcut;

/**
 * class  OperationPontcut
 * 
 *
 */
public abstract class OperationPontcut extends Pointcut {
	 

}
