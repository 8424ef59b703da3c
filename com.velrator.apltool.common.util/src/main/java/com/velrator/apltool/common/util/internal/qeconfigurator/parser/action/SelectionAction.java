package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * selection action class
 */
public abstract class SelectionAction extends Action {

	/**
	 * constructor
	 * @param template
	 * @param subActions
	 */
	SelectionAction(Template template, List<Action> subActions) {
		// The list is copied; the branch body runs only when ConditionAction chooses this branch.
		super(template);
		if (subActions == null)
			this.subActions = null;
		else
			this.subActions = new ArrayList<Action>(subActions);
	}

	/**
	 * @see Action#generateCode(StringBuilder)
	 */
	@Override
	public void generateCode(StringBuilder resultBuffer) {
		template.executeActions(subActions, resultBuffer);
	}

	/**
	 * abstruct function isTrue()
	 * @return true or false
	 */
	public abstract boolean isTrue();

	/** Action list */
	private List<Action> subActions;
}
