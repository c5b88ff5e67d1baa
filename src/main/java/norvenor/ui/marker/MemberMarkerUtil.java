/*
 * Pairs an advice with a line and turns such pairs into markers that store the advice id as a
 * String and its short statement under "inf". update replaces a file's markers by deleting them
 * all and then adding the given array inside one workspace operation. Single markers can also be
 * added through add.
 */
package norvenor.ui.marker;

import norvenor.aspect.member.Advice;
import norvenor.debug.Logger;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class MemberMarkerUtil {
	
    public static final String TYPE = "norvenor.ui.marker.memberMarker";
    public static final String INF_ATTRI = "inf";
	public static final String ID_ATTRI = "id";
	
	/**
	 * The advice whose id and short statement the marker will carry.
	 */
	public Advice advice;

	/**
	 * The line number the marker is placed on.
	 */
	public int line;

	public MemberMarkerUtil(Advice advice, int line){
		this.advice = advice;
		this.line = line;
	}

	/**
	 * Wraps addMarker for this one instance in a workspace runnable. A CoreException is logged,
	 * not thrown.
	 */
	public void add(final IResource resource){
        IWorkspaceRunnable r = new IWorkspaceRunnable() {
		  public void run(IProgressMonitor monitor) throws CoreException {
			MemberMarkerUtil.addMarker(resource, MemberMarkerUtil.this);
		  }
		};
		try{
			resource.getWorkspace().run(r, null);
		}catch(CoreException e){
            Logger.log(e);
		}
	}

	public static void update(IFile file, MemberMarkerUtil markers[]) {
			deleteAll(file);
			addAll(file, markers);
	}	

	static public void addMarker(IResource resource, MemberMarkerUtil markerInf){
		IMarker marker = null;
		try{
			Advice advice = markerInf.advice;
			marker = resource.createMarker(TYPE);
			MarkerUtilities.setLineNumber(marker, markerInf.line);
			// The id is written as a String, which is why LineAdviceMarkerUtil.getId also parses
			// strings.
			marker.setAttribute(ID_ATTRI, String.valueOf(advice.getId()));
			marker.setAttribute(INF_ATTRI, markerInf.advice.getShortStatement());
		}catch(CoreException e){
            Logger.log(e);
		}
	}

	/**
	 * Creates all the markers in one workspace operation. If one creation fails, it is logged and
	 * the rest are still added.
	 */
	public static void addAll(final IResource resource, final MemberMarkerUtil markers[]) {
        IWorkspaceRunnable r = new IWorkspaceRunnable() {
		  public void run(IProgressMonitor monitor) throws CoreException {
	        for (int i=0; i< markers.length; i++){
		      MemberMarkerUtil.addMarker(resource, markers[i]);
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
	 * Removes this type and its subtypes on this file only, not on its children.
	 */
	static public void deleteAll(IFile file){
		try{
			file.deleteMarkers(TYPE, true, IResource.DEPTH_ZERO);
		}catch(CoreException e){
            Logger.log(e);
		}
	}

	/**
	 * DEPTH_INFINITE removes the markers on all the project's files.
	 */
	static public void deleteAll(IProject project){
		try{
			project.deleteMarkers(TYPE, true, IResource.DEPTH_INFINITE);
		}catch(CoreException e){
            Logger.log(e);
		}
	}

}
