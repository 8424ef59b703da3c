package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.List;

/**
 * else action class
 */
public class ElseAction extends SelectionAction {

	/**
	 * constructor
	 * @param template
	 * @param subActions
	 */
	public ElseAction(Template template, List<Action> subActions) {
		// Always selected, so it must be the last branch in the condition list or the branches
		// after it never run.
		super(template, subActions);
	}

	/**
	 * @see SelectionAction#isTrue()
	 */
	@Override
	public boolean isTrue() {
		return true;
	}
}
