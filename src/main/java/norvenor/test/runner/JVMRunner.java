/*
 * Runs the static test methods of every type in one source file in a separate JVM, inside a
 * cancelable progress dialog. For each type in the compilation unit, the class file is first made
 * public with ClassFileConverter. ExecuteTestMethod is then copied into the project. Last, a
 * Java-application launch configuration is saved and started, with ExecuteTestMethod as main class
 * and the types' fully qualified names as program arguments. Conversion must finish before launch,
 * because ExecuteTestMethod skips classes that are not public.
 */
package norvenor.test.runner;

import norvenor.debug.Logger;
import norvenor.weaver.ClassFileCopy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class JVMRunner {
	
	IFile file;
	
	public JVMRunner(IFile file){
		this.file = file;
	}
	
	public void run() {
		
		// CoreException from running() is logged here, since the runnable's run cannot declare it.
		IRunnableWithProgress op = new IRunnableWithProgress(){
			public void run(IProgressMonitor pm){
				try {
					running(pm);
				} catch (CoreException e) {
					Logger.log(e);
				}
			}
		};
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(null);
		
		try {
			// fork=true runs the work off the UI thread, and cancelable=true shows a cancel
			// button.
			dialog.run(true, true, op);
		} catch (Exception e) {
			Logger.log(e);
		}
		
	}
	
	protected void running(IProgressMonitor pm) throws CoreException{
		
		pm.setTaskName("test method running");
		
		ICompilationUnit unit = JavaCore.createCompilationUnitFrom(file);
		IJavaProject myJavaProject = unit.getJavaProject();
		String projectName = unit.getJavaProject().getElementName();

		// 全ての型を変更する
		IType[] types = unit.getAllTypes();
		String[] typeNames = new String[types.length];
		// Each name is prefixed with a space, so types p.A and p.B give " p.A p.B".
		String argsParam = ""; // 引数、つまり全てのクラスのフルパス　スペースで区切られる
		for (int i = 0; i < types.length; i++) {
			IType type = types[i];
			typeNames[i] = type.getFullyQualifiedName();
			argsParam += " " + typeNames[i];

			ClassFileConverter cfc =
				new ClassFileConverter(
					myJavaProject,
					type.getFullyQualifiedName());
			// メソッドをpublicに変更する
			cfc.convert();
		}

		// 実行時のinvokeの為にExecuteTestMethodクラスをコピー
		ClassFileCopy.copy(myJavaProject, ExecuteTestMethod.class);

		// 実行
		ILaunchManager manager =
			DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type =
			manager.getLaunchConfigurationType(
				IJavaLaunchConfigurationConstants
				.ID_JAVA_APPLICATION);
		// A null container keeps the configuration in local metadata. doSave() below writes it and
		// returns the launchable configuration.
		ILaunchConfigurationWorkingCopy wc =
			type.newInstance(null, "NorvenorTestRunnerConfig");

		wc.setAttribute(
			IJavaLaunchConfigurationConstants
				.ATTR_PROJECT_NAME,
			projectName);
		wc.setAttribute(
			IJavaLaunchConfigurationConstants
				.ATTR_MAIN_TYPE_NAME,
			ExecuteTestMethod.getClassName());
		wc.setAttribute(
			IJavaLaunchConfigurationConstants
				.ATTR_PROGRAM_ARGUMENTS,
			argsParam);
		
		ILaunchConfiguration config = wc.doSave();
		// "run" is the launch manager's run mode, as opposed to debug.
		config.launch("run", pm);

	}
	
}
