package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.BooleanExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.NotOperator;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

/**
 * Builds a logical negation of its single operand subtree.
 */
public class NotOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer {

	public NotOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		// The operand goes through convertToBoolenExpression, so a value expression can be negated
		// as well as a boolean one.
		BooleanExpression sub = convertToBoolenExpression(genExp(tree.getChild(0)));
		NotOperator not = new NotOperator(sub);
		return not;
	}

	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.Not) {
			return true;
		}
	
		return false;
	}
	
}
