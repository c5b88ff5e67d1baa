/*
 * Lists the workspace files behind every compilation unit in a Java project's source roots. It
 * walks from the package fragment roots to their package fragments and then to each fragment's
 * compilation units. Roots of any other kind, such as jars, add nothing.
 */
package norvenor.weaver;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;

public class JavaProjectUtil {

	/**
	 * Every .java file in the project's source folders.
	 */
	public static IFile[] getJavaSourceFiles(IJavaProject jProject) throws JavaModelException {
		List list = new ArrayList();
		IPackageFragmentRoot[] roots = jProject.getPackageFragmentRoots();
		for (int i = 0; i < roots.length; i++) {
			// Only source roots are walked, so the cast of each child to IPackageFragment below
			// holds.
			if (roots[i].getKind() != IPackageFragmentRoot.K_SOURCE) {
				continue;
			}
			IJavaElement[] packages = roots[i].getChildren();
			for (int j = 0; j < packages.length; j++) {
				ICompilationUnit[] units = ((IPackageFragment) packages[j]).getCompilationUnits();
				for (int k = 0; k < units.length; k++) {
					list.add(units[k].getResource());
				}
			}
		}
		return (IFile[]) list.toArray(new IFile[list.size()]);
	}
}
