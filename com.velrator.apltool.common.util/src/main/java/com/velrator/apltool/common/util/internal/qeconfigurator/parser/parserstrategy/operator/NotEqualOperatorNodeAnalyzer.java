/*
 * Builds a not-equal comparison from a NotEqual token node. Both children are turned into
 * expressions through genExp and passed, left then right, to a NotEqualOperator.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.NotEqualOperator;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

public class NotEqualOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer {

	public NotEqualOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {	
		// Both operands must come out of genExp as value expressions. A result of any other type
		// fails this cast with a ClassCastException.
		ValueExpression left = (ValueExpression)genExp(tree.getChild(0));
		ValueExpression right = (ValueExpression)genExp(tree.getChild(1));
		
		return new NotEqualOperator(left, right);
	}

	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.NotEqual) {
			return true;
		}
	
		return false;
	}
	
}
