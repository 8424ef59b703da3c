/*
 * Builds an EqualOperator from Equal nodes. Both children are built through the builder, left then
 * right, and are cast to ValueExpression with no boolean coercion, unlike the AND analyzer.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.EqualOperator;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

public class EqualOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer{

	public EqualOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		// Each cast throws ClassCastException if a child builds to a non-value expression, while a
		// null result, such as the one from an unsupported '=', passes through.
		ValueExpression left = (ValueExpression)genExp(tree.getChild(0));
		ValueExpression right = (ValueExpression)genExp(tree.getChild(1));
		return new EqualOperator(left,right);
	}
	
	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.Equal){
			return true;
		}
		return false;
	}

}
