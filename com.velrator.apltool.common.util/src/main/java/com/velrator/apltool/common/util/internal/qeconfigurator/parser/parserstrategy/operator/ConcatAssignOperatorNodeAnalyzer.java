/*
 * Claims nodes whose token type is ConcatAssign only in order to reject them. buildExp reports
 * that '+=' is unsupported and returns null, and neither child is built.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ErrorReporter;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

public class ConcatAssignOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer {

	public ConcatAssignOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		// Nothing is thrown; the caller receives null once the error has been printed and has to
		// handle the absent expression.
		ErrorReporter.getInstance().printError("'+=' expression is not supported");
		return null;
		
	}

	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.ConcatAssign){
			return true;
		}
		return false;
	}

}
