/*
 * Builds a logical or from an Or token node. Each of the two children is built with genExp and
 * passed through convertToBooleanExpression, so value operands are accepted. The two results are
 * combined, left then right, in an OrOperator.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.BooleanExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.OrOperator;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

public class OrOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer {

	public OrOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		BooleanExpression left = convertToBooleanExpression(genExp(tree.getChild(0)));
		BooleanExpression right = convertToBooleanExpression(genExp(tree.getChild(1)));
		return new OrOperator(left, right);
	}

	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.Or) {
			return true;
		}
	
		return false;
	}
	
}
