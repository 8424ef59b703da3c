/*
 * Built-in function action whose function table is null and whose genCode writes nothing. Running
 * it evaluates its expression with the symbol table's built-in function slot set to null, then
 * restores the previous table. As a result, it adds no text to the result buffer.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagDictionary;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

/**
 * register variable action class
 */
public class IntPregBitsetAction extends BuiltInFunctionAction {

	/**
	 * constructor
	 *
	 * @param template template
	 * @param value expression
	 */
	public IntPregBitsetAction(Template template, ValueExpression value) {
		super(template, value);
	}

	/**
	 * @see BuiltInFunctionAction#createFunctionTable()
	 */
	@Override
	protected TagDictionary createFunctionTable() {
		return null;
	}

	/**
	 * @see BuiltInFunctionAction#genCode(StringBuilder)
	 */
	@Override
	protected void genCode(StringBuilder resultBuffer) {
	}
}
