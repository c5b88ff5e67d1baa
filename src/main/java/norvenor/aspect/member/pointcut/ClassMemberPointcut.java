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

	private Map enviromentPointcuts = null; //key,WithinPointcut 

	/**
	 * The member's own test runs first; environment pointcuts such as within are consulted only
	 * when the availability flag is set, so setting a within pointcut alone does not restrict
	 * matching.
	 */
	public final boolean isTarget(Object obj) {
		if (isTarget2(obj)) {
			if(enviromentPointcutsAvail){
				return isTargetEnviroment(obj);
			}else{
				return true;
			}
		} else {
			return false;
		}
	}

	protected abstract boolean isTarget2(Object obj);

	protected Map getEnvPointcuts() {
		if(enviromentPointcuts == null){
			enviromentPointcuts = new HashMap();
		}
		return enviromentPointcuts;
	}

	/**
	 * All environment pointcuts must accept the join point; an absent or empty map accepts
	 * everything.
	 */
	private final boolean isTargetEnviroment(Object obj) {
		if (enviromentPointcuts == null) {
			return true;
		}
		Iterator pointcuts = enviromentPointcuts.values().iterator();
		
		while (pointcuts.hasNext()) {
			EnviromentPointcut pointcut = (EnviromentPointcut) pointcuts.next();
			if (!pointcut.isTarget(obj)) {
				return false;
			}
		}
		return true;
	}

	//####################### for Env --call(...) && within(..)
	public final String withinkey = "WITHIN_POINTCUT1";
	/**
	 * enviroment pointcuts, declare location of call and execution
	 * 
	 * @param pointcut
	 */
	public void setWithinPointcut(WithinPointcut pointcut) {
		// Uses a fixed key, so a later call replaces the previous within pointcut.
		this.getEnvPointcuts().put(withinkey, pointcut);
	}

	/**
	 * get WithinPointcut
	 */
	public WithinPointcut getWithinPointcut() {
		return (WithinPointcut)this.getEnvPointcuts().get(withinkey);
	}
	
	private boolean enviromentPointcutsAvail = false;
	public boolean isEnviromentPointcutsAvail(){
		return enviromentPointcutsAvail;
	}
	
	public void setEnviromentPointcutsAvail(boolean b){
		enviromentPointcutsAvail = b;
	}

	
}
