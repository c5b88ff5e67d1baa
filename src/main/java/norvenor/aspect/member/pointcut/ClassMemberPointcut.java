/*
 * Base for pointcuts that first test a behavior or expression with the subclass's isTarget2. Then,
 * when the flag is set, each stored environment pointcut must also accept the same object. A
 * within pointcut is stored under one fixed key, so setting it again replaces the previous one. It
 * has no effect until setEnvironmentPointcutsAvail(true) is called, and the two calls can come in
 * either order.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.Pattern;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract ClassMemberPointcut that methods belong to object in class
 * 
 * 
 */
public abstract class ClassMemberPointcut extends PrimitivePointcut {

	public abstract Pattern getPattern();

	private Map environmentPointcuts = null; //key,WithinPointcut 

	public final boolean isTarget(Object obj) {
		if (isTarget2(obj)) {
			if(environmentPointcutsAvail){
				return isTargetEnvironment(obj);
			}else{
				return true;
			}
		} else {
			return false;
		}
	}

	protected abstract boolean isTarget2(Object obj);

	/**
	 * Creates the map on first use, so even getWithinPointcut allocates it.
	 */
	protected Map getEnvPointcuts() {
		if(environmentPointcuts == null){
			environmentPointcuts = new HashMap();
		}
		return environmentPointcuts;
	}

	/**
	 * A null or empty map accepts; otherwise every entry must accept, and the loop stops at the
	 * first refusal.
	 */
	private final boolean isTargetEnvironment(Object obj) {
		if (environmentPointcuts == null) {
			return true;
		}
		Iterator pointcuts = environmentPointcuts.values().iterator();
		
		while (pointcuts.hasNext()) {
			EnvironmentPointcut pointcut = (EnvironmentPointcut) pointcuts.next();
			if (!pointcut.isTarget(obj)) {
				return false;
			}
		}
		return true;
	}

	//####################### for Env --call(...) && within(..)
	public final String withinkey = "WITHIN_POINTCUT1";
	/**
	 * environment pointcuts, declare location of call and execution
	 * 
	 * @param pointcut
	 */
	public void setWithinPointcut(WithinPointcut pointcut) {
		this.getEnvPointcuts().put(withinkey, pointcut);
	}

	/**
	 * get WithinPointcut
	 */
	public WithinPointcut getWithinPointcut() {
		// Returns null when no within pointcut has been set.
		return (WithinPointcut)this.getEnvPointcuts().get(withinkey);
	}
	
	private boolean environmentPointcutsAvail = false;
	public boolean isEnvironmentPointcutsAvail(){
		return environmentPointcutsAvail;
	}
	
	public void setEnvironmentPointcutsAvail(boolean b){
		environmentPointcutsAvail = b;
	}

	
}
