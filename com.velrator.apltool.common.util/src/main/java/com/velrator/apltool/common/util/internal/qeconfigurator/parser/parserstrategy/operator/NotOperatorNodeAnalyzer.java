/*
 * Builds a logical negation from a Not token node by wrapping the expression built from its single
 * child in a NotOperator.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.BooleanExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.NotOperator;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

public class NotOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer {

	public NotOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		// The operand goes through convertToBooleanExpression, so a value expression can be negated
		// as well as a boolean one.
		BooleanExpression sub = convertToBooleanExpression(genExp(tree.getChild(0)));
		// Only the child at index 0 is read; any further children of the node are ignored.
		return new NotOperator(sub);
	}

	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.Not) {
			return true;
		}
	
		return false;
	}
	
}
