/*
 * Selection branch whose condition is its boolean expression. A ConditionAction calls isTrue() to
 * choose it, and the inherited generateCode then runs its sub-actions.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.BooleanExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.List;

/**
 * if action class
 */
public class IfAction extends SelectionAction {

	/**
	 * constructor
	 * @param template
	 * @param exp expression
	 * @param subActions
	 */
	public IfAction(Template template, BooleanExpression exp, List<Action> subActions) {
		super(template, subActions);
		this.expression = exp;
	}

	/**
	 * @see SelectionAction#isTrue()
	 */
	@Override
	public boolean isTrue() {
		// The expression is evaluated anew on every call and is not cached here.
		return expression.isTrue();
	}

	/** expression */
	private BooleanExpression expression;
}
