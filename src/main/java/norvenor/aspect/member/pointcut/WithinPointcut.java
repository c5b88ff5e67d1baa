/*
 * Restricts a join point to code inside classes and methods that match two patterns. A behavior is
 * checked directly, while an expression is judged by the behavior that contains it.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.MethodPattern;
import norvenor.aspect.pattern.TypePattern;
import norvenor.debug.Logger;

import javassist.CtBehavior;
import javassist.expr.Expr;

public class WithinPointcut extends EnvironmentPointcut {

	public TypePattern type;
	public MethodPattern method;

	public WithinPointcut(TypePattern type, MethodPattern method) {
		this.type = type;
		this.method = method;
		// A null pattern becomes a "*" pattern, so neither field is null after construction.
		if(type == null){
			this.type =  new TypePattern("*");
		}
		
		if(method == null ){
			this.method =new MethodPattern("*");
		}
		

	}

	public boolean isTarget(Object obj) {
		if (obj instanceof CtBehavior) {
			return isTarget((CtBehavior) obj);
		} else if (obj instanceof Expr) {
			try{
				// where() gives the behavior that holds the expression; a runtime failure there is
				// logged and treated as outside the scope.
				return isTarget(((Expr) obj).where());
			}catch(RuntimeException e){
			
				Logger.log(e);
				return false;
			}
		} else {
			return false;
		}
	}

		protected boolean isTarget(CtBehavior target) {
		// A pattern with an empty name is skipped. For example, with type name "Foo" and an empty
		// method name, only the declaring class is checked.
		if (((!getTypeName().equals(""))&&!type.includeClass(target.getDeclaringClass()))
				|| ((!getMethodName().equals(""))&&!method.includeBehav(target)) ) {
			return false;
		} else {
			return true;
		}
	}

	public String toString() {
		return "within pointcut: " + type.toString() + "#"
				+ method.toString();
	}
	
	public String getTypeName(){
		return type.getTypeName();
	}
	
	public String getMethodName(){
		return method.getTargetName();
	}
}
