/*
 * Claims nodes whose token type is Assign only in order to reject them. buildExp reports that '='
 * is unsupported and returns null, and neither child is ever built.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ErrorReporter;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

public class AssignOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer {

	public AssignOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		// No exception is thrown here; the caller receives null after the error is printed and
		// must cope with a missing expression.
		ErrorReporter.getInstance().printError("'=' expression is not supported");
		return null;
	}

	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.Assign){
			return true;
		}
		return false;
	}

}
