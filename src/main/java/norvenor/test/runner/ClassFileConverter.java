/*
 * Makes a compiled class usable by a runner that reflects only on public classes and public static
 * methods. The constructor maps the class name to its .class file in the project's output folder
 * and records that folder's location. convert() then loads the file with Javassist and calls
 * changeModifier(). That makes the class and its static methods named test* public, and the bytes
 * are written back over the same file. Any failure in convert() is logged and not thrown.
 */
package norvenor.test.runner;

import norvenor.debug.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;

public class ClassFileConverter {
	File classFile;
	IPath outLocation;

	public ClassFileConverter(IJavaProject jProject, String className)
		throws JavaModelException {
		IPath outPath = jProject.getOutputLocation();
		// Dots become folder separators under the output path, so "a.b.Foo" maps to
		// <output>/a/b/Foo.class.
		IPath path = outPath.append(new StringBuffer("/").append(className.replace('.', '/')).append(".class").toString());

		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IFile file = root.getFile(path);

		classFile = new File(file.getLocation().toOSString());
		// The declaring class of a nested class is looked up there.
		outLocation = root.findMember(outPath).getLocation();

	}
	/**
	 *  変換を行う
	 */
	public void convert() {
		try {
			// A child of the default pool, so classes on the default path still resolve.
			ClassPool pool = new ClassPool(ClassPool.getDefault());
			// Adding the output folder lets classes referenced by this one be loaded from the same
			// build output.
			pool.appendClassPath(outLocation.toOSString());
			InputStream ins = new FileInputStream(classFile);
			CtClass clazz;
			// The stream is closed in finally so the file is released even when parsing fails.
			try {
				clazz = pool.makeClass(ins);
			} finally {
				ins.close();
			}
			// 修正を行う
			changeModifier(clazz);
			// Overwrites the original class file in place, so the launched JVM picks up the
			// widened modifiers.
			FileOutputStream fouts = new FileOutputStream(classFile);
			fouts.write(clazz.toBytecode());
			fouts.close();
		} catch (Exception e) {
			Logger.log(e);
		}
	}
	/**
	 * 	クラスと、testから始まる名前を持つstaticメソッドのスコープをpublicにする
	 */
	protected void changeModifier(CtClass clazz) {

		// setPublic drops private and protected and sets public.
		clazz.setModifiers(Modifier.setPublic(clazz.getModifiers()));

		CtMethod[] methods = clazz.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			CtMethod method = methods[i];
			String name = method.getName();
			int mod = method.getModifiers();
			// Parameter count is not checked here, so a static test method with arguments is also
			// made public, though ExecuteTestMethod will not call it.
			if (name.startsWith("test") && Modifier.isStatic(mod)) {
				method.setModifiers(Modifier.setPublic(method.getModifiers()));
			}
		}

	}

}
