package norvenor.weaver;

import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.jface.dialog.CompileErrDialog;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaModelMarker;

/**
 * Compiles the file of a Norvenor Editor again, so that its class files are fresh and unwoven.
 */
public class FileCompiler {

	/**
	 * Saves the editor and has the Java builder compile its file; false, after showing the
	 * file's compile errors, when it has any.
	 */
	public static boolean compile(NorvenorEditor editor, IProgressMonitor monitor) {
		if (monitor == null) {
			monitor = new NullProgressMonitor();
		}
		editor.doSave(monitor);
		IFile file = editor.getFile();
		StringBuffer log = new StringBuffer();
		try {
			// Touching marks the file changed, so the incremental build recompiles it even when
			// the save wrote nothing.
			file.touch(monitor);
			file.getProject().build(IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
			// DEPTH_ZERO reads only this file's markers; true also takes subtypes of the Java
			// problem marker.
			IMarker[] problems = file.findMarkers(IJavaModelMarker.JAVA_MODEL_PROBLEM_MARKER, true,
					IResource.DEPTH_ZERO);
			for (int i = 0; i < problems.length; i++) {
				// Warnings, infos and markers without a severity (-1) are not reported.
				if (problems[i].getAttribute(IMarker.SEVERITY, -1) == IMarker.SEVERITY_ERROR) {
					log.append("line ").append(problems[i].getAttribute(IMarker.LINE_NUMBER, -1))
							.append(" : ").append(problems[i].getAttribute(IMarker.MESSAGE, ""))
							.append('\n');
				}
			}
		} catch (CoreException e) {
			Logger.log(e);
			// A failed build counts as an error too, so its message reaches the dialog.
			log.append(e.getMessage());
		}
		if (log.length() > 0) {
			CompileErrDialog.open(editor.getSite().getShell(), log.toString());
			return false;
		}
		return true;
	}
}
