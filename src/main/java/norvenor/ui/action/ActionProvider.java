/*
 * Builds the seven plugin actions once, in a static initializer. getActions() returns that same
 * array, so changes made by one caller are seen by all.
 */
package norvenor.ui.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class ActionProvider {
	
	private static IAction[] actions;
	static{
		actions = new Action[]{
					new WeaveOneAction(),
					new MarkingAction(),
					new WeaveAllAction(),
					new UnWeaveAllAction(),
					new CreatePointcutAction(),
					new CreateInterTypeDeclareAction(),
					new  TestMethodRunnerAction(),
		};
	}
	
	public static IAction[] getActions(){
		return actions;
	}

}
