/*
 * Builds ClassSrcFileRec records that map each type declared in Java source files to its class
 * file path under the project's output location. getJavaClassFileRec covers every source file of a
 * project, and the getClassSrcFileRec overloads cover a single file. All of them use
 * getJavaClassFile, which builds the path from the type name without checking that the file
 * exists.
 */
package norvenor.weaver.file;

import norvenor.debug.Logger;
import norvenor.weaver.JavaProjectUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class FileRecCreator {
	public static final ClassSrcFileRec[] getJavaClassFileRec(
			IJavaProject jProject) throws JavaModelException {
		IPath classFileDir = jProject.getOutputLocation();

		if (classFileDir == null) {
			// A null output location leaves no folder to resolve class files against, so the
			// caller gets an exception instead of an empty array.
			throw new JavaModelException(null, -1);
		}
		IFile[] src = JavaProjectUtil.getJavaSourceFiles(jProject);

		List list = new LinkedList();
		for (int i = 0; i < src.length; i++) {
			IFile srcFile = src[i];
			ICompilationUnit unit = JavaCore.createCompilationUnitFrom(srcFile);
			// A failure while reading one unit is logged and skipped, so the remaining source
			// files are still processed.
			try {
				IType[] types = unit.getAllTypes();
				for (int j = 0; j < types.length; j++) {
					IType type = types[j];
					IFile classFile = getJavaClassFile(jProject, type,
							classFileDir);
					if (classFile != null) {
						ClassSrcFileRec fileRec = new ClassSrcFileRec(srcFile,
								classFile, type.getFullyQualifiedName());
						list.add(fileRec);
					}
				}
			} catch (JavaModelException e) {
				Logger.log(e);
			}
		}
		return (ClassSrcFileRec[]) list.toArray(new ClassSrcFileRec[list.size()]);
	}

	private static final char separator = File.separatorChar;
	private static final IFile getJavaClassFile(IJavaProject jProject,
			IType type, IPath classFileDir) {
		String typeName = type.getFullyQualifiedName();
		// For type a.b.C on a system that uses '/', this yields /a/b/C.class.
		String classFilePath = new StringBuffer(String.valueOf(separator))
				.append(typeName.replace('.', separator)).append(".class")
				.toString();

		IPath path = classFileDir.append(classFilePath);
		// The output location is workspace-relative and starts with the project name, as in
		// /proj/bin/a/b/C.class. Dropping that first segment makes the path relative to the
		// project, which is what getFile expects.
		path = path.removeFirstSegments(1);
		IFile file = jProject.getProject().getFile(path);
		return file;
	}

	public static final ClassSrcFileRec[] getClassSrcFileRec(IFile file,
			ICompilationUnit unit) throws JavaModelException {
		IJavaProject jProject = unit.getJavaProject();
		IPath classFileDir = jProject.getOutputLocation();

		if (classFileDir == null) {
			throw new JavaModelException(null, -1);
		}
		List list = new LinkedList();
		IType[] types = unit.getAllTypes();
		for (int j = 0; j < types.length; j++) {
			IType type = types[j];
			IFile classFile = getJavaClassFile(jProject, type, classFileDir);
			if (classFile != null) {
				ClassSrcFileRec fileRec = new ClassSrcFileRec(file, classFile,
						type.getFullyQualifiedName());
				list.add(fileRec);
			}
		}
		return (ClassSrcFileRec[]) list.toArray(new ClassSrcFileRec[list.size()]);
	}

	public static final ClassSrcFileRec[] getClassSrcFileRec(IFile file) {
		try {
			ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file);
			return getClassSrcFileRec(file, unit);
		} catch (JavaModelException e) {
			Logger.log(e);
		}
		// Reached only after a logged failure, so callers get an empty array rather than null.
		return new ClassSrcFileRec[0];
	}
}
