/*
 * Hands the active editor's file to JVMRunner, which converts, launches and runs the file's test
 * methods. Exceptions that escape run() are logged.
 */
package norvenor.ui.action;

import norvenor.debug.Logger;
import norvenor.test.runner.JVMRunner;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.image.ImageProvider;

public class TestMethodRunnerAction extends NorvenorMenubarAction {

	public TestMethodRunnerAction(){
		setImageDescriptor(ImageProvider.IMAGE_TEST_RUN);
		setText("test method runner");
		setToolTipText("test method runner");
	}

	protected void run(NorvenorEditor editor) {
		JVMRunner runner = new JVMRunner(editor.getFile());
		try {
			runner.run();
		} catch (Exception e) {
			Logger.log(e);
		}
	}

}
