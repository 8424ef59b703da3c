/*
 * Handles identifier nodes. matchType accepts only IdK, and buildExp wraps the token's text in an
 * IdExpression bound to the current template's symbol table, which leaves name resolution to that
 * expression.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.expression;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.IdExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

public class IdExprNodeAnalyzer extends SyntaxTreeExprAnalyzer{

	public IdExprNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	public boolean matchType(SyntaxTreeNode.ExpKind type){
		if (type == SyntaxTreeNode.ExpKind.IdK){
			return true;
		}
		return false;
	}
	public Expression buildExp(SyntaxTreeNode tree){
		return new IdExpression(getTemplate().getSymbolTable(),tree.get_token().getValue());
	}
}
