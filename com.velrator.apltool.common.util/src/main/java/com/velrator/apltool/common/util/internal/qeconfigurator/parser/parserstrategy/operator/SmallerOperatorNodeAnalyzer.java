/*
 * Builds a less-than comparison from a Smaller token node. Both built children are cast to value
 * expressions and passed, left then right, to a SmallerOperator.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.SmallerOperator;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

public class SmallerOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer{

	public SmallerOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		ValueExpression left = (ValueExpression) genExp(tree.getChild(0));
		ValueExpression right = (ValueExpression) genExp(tree.getChild(1));
		
		return new SmallerOperator(left, right);
	}

	@Override
	public boolean matchType(TokenType type) {
		// The sibling analyzers use == here, but this one uses equals. A null type therefore makes
		// this call throw a NullPointerException instead of returning false.
		return type.equals(TokenType.Smaller);
	}
}
