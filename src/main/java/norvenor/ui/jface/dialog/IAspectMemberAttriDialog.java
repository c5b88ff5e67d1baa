package norvenor.ui.jface.dialog;

import norvenor.aspect.AspectMember;

public interface IAspectMemberAttriDialog {

    /**
     * Called before getAspectMember, which gives the outcome.
     */
    public int open();

    /**
     * The member edited or made by the dialog, null when it was cancelled.
     */
    public AspectMember getAspectMember();
}
