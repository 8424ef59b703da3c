/*
 * Builds a logical AND from nodes whose token type is And. Both children are built through the
 * builder, each is coerced to a BooleanExpression, and the two are combined in an AndOperator.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.AndOperator;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.BooleanExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

public class AndOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer{

	public AndOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}
	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		// The left operand is built and converted before the right, so errors reported for it come
		// first. The node needs at least two children, or getChild throws
		// IndexOutOfBoundsException.
		BooleanExpression left = convertToBooleanExpression(genExp(tree.getChild(0)));
		BooleanExpression right = convertToBooleanExpression(genExp(tree.getChild(1)));
		return new AndOperator(left,right);
	}
	
	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.And){
			return true;
		}
		return false;
	}
	

}
