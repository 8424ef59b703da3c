/*
 * Builds a LargerOperator from nodes whose token type is Larger. Both children are built as
 * ValueExpressions and kept in order, so child 0 becomes the first operand and child 1 the second.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.LargerOperator;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

public class LargerOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer{

	public LargerOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		ValueExpression left = (ValueExpression)genExp(tree.getChild(0));
		ValueExpression right = (ValueExpression)genExp(tree.getChild(1));
		return new LargerOperator(left,right);
	}

	@Override
	public boolean matchType(TokenType type) {
		// This uses equals rather than ==, so a null type throws NullPointerException here,
		// whereas the other analyzers' == checks would just return false.
		return type.equals(TokenType.Larger);
	}

}
