/*
 * Turns an Exist node of the syntax tree into an existence test. matchType picks this analyzer for
 * the Exist token, and buildExp converts the node's first child through the inherited genExp, then
 * wraps the result.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ExistExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

/**
 * Builds an existence test of its single value operand subtree.
 */
public class ExistOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer {

	public ExistOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		// Only child 0 is read, and it must yield a ValueExpression; any other expression kind
		// makes the cast throw ClassCastException.
		ValueExpression value = (ValueExpression) genExp(tree.getChild(0));
		return new ExistExpression(value);
	}

	@Override
	public boolean matchType(TokenType type) {
		// Every other token type, null included, gives false, so some other analyzer has to take
		// it.
		if (type == TokenType.Exist) {
			return true;
		}

		return false;
	}

}
