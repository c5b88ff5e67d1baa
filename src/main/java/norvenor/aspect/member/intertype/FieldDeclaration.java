/*
 * Adds a field, written as one Java field declaration in statement, to a class chosen by the
 * inherited TypePattern.
 */
package norvenor.aspect.member.intertype;

import norvenor.aspect.member.InterTypeDeclaration;
import norvenor.aspect.pattern.TypePattern;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtField;

/**
 * class  FieldDeclaration
 * 
 *
 */
public class FieldDeclaration extends InterTypeDeclaration {

	public FieldDeclaration(TypePattern declare, String statement) {
		super(declare, statement);
	}

	public void weave(CtClass clazz) throws CannotCompileException {

		// Javassist compiles the source in the context of clazz; invalid source throws
		// CannotCompileException before anything is added.
		CtField field = CtField.make(statement, clazz);
		clazz.addField(field);
	}
	public String getString2(){
		return "field";
	}
}
