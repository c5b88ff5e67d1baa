/*
 * Adds a method, written as complete Java method source in statement, to a class chosen by the
 * inherited TypePattern.
 */
package norvenor.aspect.member.intertype;

import norvenor.aspect.member.InterTypeDeclaration;
import norvenor.aspect.pattern.TypePattern;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;

/**
 * class  MethodDeclaration
 * 
 *
 */
public class MethodDeclaration extends InterTypeDeclaration {

	
	public MethodDeclaration(TypePattern declare, String statement) {
		super(declare, statement);
	}

	public void weave(CtClass clazz) throws CannotCompileException {

		
		
		// CtNewMethod.make compiles the source against clazz, so names resolve in its scope; bad
		// source throws CannotCompileException before addMethod runs, leaving clazz unchanged.
		CtMethod method = CtNewMethod.make(statement, clazz);
		clazz.addMethod(method);
	}
	public String getString2(){
		return "method";
	}

}
