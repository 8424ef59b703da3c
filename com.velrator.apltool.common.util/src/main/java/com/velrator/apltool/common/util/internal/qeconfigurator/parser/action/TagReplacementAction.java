/*
 * Writes the current text of a value expression into the generated output.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

public class TagReplacementAction extends Action {
	private ValueExpression value;

	public TagReplacementAction(Template template, ValueExpression value) {
		super(template);
		this.value = value;
	}

	@Override
	public void generateCode(StringBuilder resultBuffer) {
		String value = this.value.value();
		// A null result is skipped, since appending it would write the text "null".
		if (value != null) {
			resultBuffer.append(value);
		}
	}
}
