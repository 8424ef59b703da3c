/*
 * Action holding an ordered chain of selection actions, such as if and else branches. It writes
 * the code of the first branch whose isTrue() holds, and nothing when none holds.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * condition action class
 */
public class ConditionAction extends Action {

	/**
	 * constructor
	 * @param template
	 * @param subActions
	 */
	public ConditionAction(Template template, List<SelectionAction> subActions) {
		super(template);
		if (subActions == null)
			this.subActions = null;
		else
			this.subActions = new ArrayList<SelectionAction>(subActions);
	}

	/**
	 * @see Action#generateCode(StringBuilder)
	 */
	@Override
	public void generateCode(StringBuilder resultBuffer)  {
		for (SelectionAction action : subActions) {
			if (action.isTrue()) {
				action.generateCode(resultBuffer);
				// Stopping here keeps later branches, including an else whose isTrue() always
				// returns true, from also running.
				break;
			}
		}
	}

	/** actions */
	private List<SelectionAction> subActions;
}
