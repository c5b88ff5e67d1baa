/*
 * Shows weave errors as markers on a resource. Each WeaveErrorLog gives the marker's line, and its
 * message and code are joined into the marker text. update clears a file's markers and adds the
 * new ones in one workspace operation. The IProject overload clears them across a project.
 */
package norvenor.ui.marker;

import norvenor.aspect.weaver.WeaveErrorLog;
import norvenor.debug.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class WeaveErrorMarkerUtil {

    public static String TYPE = "norvenor.ui.marker.weaveErrorMarker";
	
	public WeaveErrorMarkerUtil(){
	}

	/**
	 * Returns null if the marker could not be created. If setting a later attribute fails, it
	 * returns the marker with only the earlier attributes set.
	 */
	static IMarker addMarker(IResource resource, WeaveErrorLog markerInf){
		IMarker marker = null;
		try{
			marker = resource.createMarker(TYPE);
			MarkerUtilities.setLineNumber(marker, markerInf.getLine());
			// For example, message "no method" with code 12 gives "norvenor weave: no method:::12".
			marker.setAttribute(IMarker.MESSAGE, new StringBuffer("norvenor weave: ").append(markerInf.getMessage()).append(":::").append(markerInf.getCode()).toString() );
			marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_NORMAL);
		}catch(CoreException e){
			Logger.log(e);
		}
		return marker;
	}

	/**
	 * Batches the creations in one workspace operation. Each failure is logged inside addMarker,
	 * so the loop goes on.
	 */
	public static void addAll(final IResource resource, final WeaveErrorLog markers[]) {
        IWorkspaceRunnable r = new IWorkspaceRunnable() {
		  public void run(IProgressMonitor monitor) throws CoreException {
	        for (int i=0; i< markers.length; i++){
		      WeaveErrorMarkerUtil.addMarker(resource, markers[i]);
			}
		  }
		};
		try{
			resource.getWorkspace().run(r, null);
		}catch(CoreException e){
            Logger.log(e);
		}
	}

	/**
	 * DEPTH_ZERO limits the removal to this file alone.
	 */
	public static void deleteAll(IFile file){
		try{
			file.deleteMarkers(TYPE, true, IResource.DEPTH_ZERO);
		}catch(CoreException e){
            Logger.log(e);
		}
	}

	/**
	 * DEPTH_INFINITE clears the markers on all the project's files.
	 */
	static public void deleteAll(IProject project){
		try{
			project.deleteMarkers(TYPE, true, IResource.DEPTH_INFINITE);
		}catch(CoreException e){
            Logger.log(e);
		}
	}

	/**
	 * The deletion has to come first, or errors from an earlier weave would stay next to the new
	 * ones.
	 */
	public static void update(IFile file, WeaveErrorLog[] markers) {
			deleteAll(file);
			addAll(file, markers);
	}	

}
