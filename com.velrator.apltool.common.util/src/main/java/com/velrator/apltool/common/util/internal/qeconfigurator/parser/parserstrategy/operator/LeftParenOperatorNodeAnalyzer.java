/*
 * Handles a parenthesised group by returning the expression built from its only child. The
 * parentheses add no node of their own to the result; they only shape how the tree was grouped.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

public class LeftParenOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer {

	public LeftParenOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		return genExp(tree.getChild(0));
	}

	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.LeftParen) {
			return true;
		}
	
		return false;
	}
	
}
