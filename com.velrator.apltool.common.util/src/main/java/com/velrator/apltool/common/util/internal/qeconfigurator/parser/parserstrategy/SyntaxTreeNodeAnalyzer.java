/*
 * Base for the node analyzers. Each analyzer holds the ActionBuilder passed at construction and
 * forwards every call to it: generating action lists, building expressions for child nodes,
 * reading the current template, and coercing an expression to boolean. Subclasses therefore
 * recurse into child nodes through the builder and never call each other directly.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.BooleanExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

import java.util.List;

public  class SyntaxTreeNodeAnalyzer {
	private ActionBuilder builder;
	protected SyntaxTreeNodeAnalyzer(ActionBuilder builder){
		this.builder = builder;
	}
	protected List<Action> gen(SyntaxTreeNode tree){
		return builder.gen(tree);
	}
	protected Expression genExp(SyntaxTreeNode tree){
		return builder.genExp(tree);
	}
	protected Template getTemplate(){
		return builder.getTemplate();
	}
	protected BooleanExpression convertToBooleanExpression(Expression exp){
		return builder.convertToBooleanExpression(exp);
	}
}
