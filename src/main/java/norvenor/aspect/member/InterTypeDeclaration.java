/*
 * Base for declarations that add a member, given as Java source in statement, to classes the
 * TypePattern accepts. Subclasses compile that source in weave, and isTarget decides which classes
 * qualify.
 */
package norvenor.aspect.member;

import norvenor.aspect.AspectMember;
import norvenor.aspect.pattern.TypePattern;

import javassist.CannotCompileException;
import javassist.CtClass;

/**
 * class  InterTypeDeclaration
 * 
 *
 */
public abstract class InterTypeDeclaration extends AspectMember {

	protected  TypePattern declare; 
	protected  String statement;
	
	public abstract void weave(CtClass clazz) throws CannotCompileException;
	
	protected InterTypeDeclaration(TypePattern declare, String statement) {
		this.declare = declare;
		this.statement = statement;
	}
	public TypePattern getDeclare() {
		return declare;
	}
	public String getStatement() {

		return statement;
	}
	public void setDeclare(TypePattern t) {
		declare = t;
	}
	public void setStatement(String t) {
		statement = t;
	}
	public  boolean isTarget(Object obj){
		// Only a CtClass can match; behaviors, expressions and null give false.
		if(obj instanceof CtClass){
			return declare.includeClass((CtClass)obj);
		}else{
			return false;
		}
		
	}
	
	protected abstract String getString2();
	public final String getString() {
		// Newlines become spaces, then text longer than 40 characters is cut to 37 plus "...";
		// getString2 supplies the member kind.
		String text = statement.replace('\n', ' ');
		if(text.length() > 40){
			text = text.substring(0, 37) + "...";
		}
		return "dec: "+getString2()+" "+declare.getTypeName()+" [" +text+"]";
	}
	
	

}
