/*
 * Action that writes the values of the id expressions that exist, joined by " | " with one leading
 * space; ids that do not exist are skipped.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.IdExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.ArrayList;
import java.util.List;

/**
 * register or action class
 */
public class RegorAction extends Action {

	/**
	 * constructor
	 * @param template
	 * @param ids
	 */
	public RegorAction(Template template, List<IdExpression> ids) {
		super(template);
		if (ids == null)
			this.ids = null;
		else
			this.ids = new ArrayList<IdExpression>(ids);
	}

	/**
	 * @see Action#generateCode(StringBuilder)
	 */
	@Override
	public void generateCode(StringBuilder resultBuffer) {
		// For example, ids A, B and C where only A and C exist, with values a and c, produce " a |
		// c". If none exist, nothing is written.
		boolean first = true;
		for (IdExpression id : ids) {
			if (id.exist()) {
				if (!first) {
					resultBuffer.append(" | ");
				} else {
					resultBuffer.append(" ");
					first = false;
				}
				resultBuffer.append(id.value());
			}
		}
	}

	/** id expression list */
	private List<IdExpression> ids;
}
