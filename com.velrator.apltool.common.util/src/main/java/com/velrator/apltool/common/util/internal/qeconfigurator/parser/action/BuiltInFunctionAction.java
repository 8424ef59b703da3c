/*
 * Template action that evaluates an expression and emits code while a subclass-supplied built-in
 * function table is installed on the template's symbol table. generateCode is final, which fixes
 * the order: create the table, swap it in, evaluate the expression, call genCode, then restore the
 * previous table.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.action;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagDictionary;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagStrategy;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

public abstract class BuiltInFunctionAction extends Action {

	/**
	 * constructor
	 * @param template
	 * @param value
	 */
	protected BuiltInFunctionAction(Template template, ValueExpression value) {
		super(template);
		this.value = value;
	}

	/**
	 * @see Action#generateCode(StringBuilder)
	 */
	@Override
	public final void generateCode(StringBuilder resultBuffer) {
		TagDictionary builtInFunctionTable = createFunctionTable();
		TagStrategy symTbl = template.getSymbolTable();
		TagDictionary oldBuildInFunctionTable = symTbl.getBuildInFunctionTag();
		symTbl.setBuildInFunctionTag(builtInFunctionTable);
		// The returned value is discarded; the call runs only while the temporary table is
		// installed.
		value.value();
		genCode(resultBuffer);
		// Restoring the saved table lets a nested built-in action hand the outer table back once
		// it finishes.
		symTbl.setBuildInFunctionTag(oldBuildInFunctionTable);
	}

	public void setValueExpression(ValueExpression value) {
		this.value = value;
	}

	/**
	 * @return newly created symbol table
	 */
	protected abstract TagDictionary createFunctionTable();

	/**
	 * @param resultBuffer
	 */
	protected abstract void genCode(StringBuilder resultBuffer);

	/** value expression */
	private ValueExpression value;
}
