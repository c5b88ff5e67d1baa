/*
 * Copies a loaded class's class-file bytes into a Java project's output folder. copy derives the
 * path from the class name, makeFolders creates any missing parent folders top-down, and the file
 * is then created or overwritten and refreshed.
 */
package norvenor.weaver;

import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaProject;

public class ClassFileCopy {

	/**
	 * Writes the class's own class file, read through the plug-in's class loader, into the
	 * project's output folder under its package path.
	 */
	public static void copy(IJavaProject jProject, Class clazz) throws CoreException {
		// For example, class a.b.C gives "a/b/C.class", used both as the path under the output
		// folder and as the loader resource name.
		String name = clazz.getName().replace('.', '/') + ".class";
		IPath path = jProject.getOutputLocation().append(name);
		IFile file = jProject.getProject().getWorkspace().getRoot().getFile(path);
		makeFolders(file.getParent());
		InputStream in = clazz.getClassLoader().getResourceAsStream(name);
		// Force true on both calls lets the write proceed even when the workspace is out of sync
		// with the disk.
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		file.refreshLocal(0, null);
	}

	private static void makeFolders(IContainer container) throws CoreException {
		// Recursion stops at an existing container or at a non-folder, such as the project or the
		// workspace root.
		if (!container.exists() && container instanceof IFolder) {
			makeFolders(container.getParent());
			((IFolder) container).create(true, true, null);
		}
	}
}
