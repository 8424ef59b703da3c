/*
 * Defines what every operator analyzer provides. matchType says whether the analyzer handles a
 * given token type, and buildExp turns a matching syntax tree node into an expression. The
 * ActionBuilder is passed through to SyntaxTreeNodeAnalyzer.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNodeAnalyzer;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

public abstract class SyntaxTreeOperatorAnalyzer extends SyntaxTreeNodeAnalyzer {
	
	public SyntaxTreeOperatorAnalyzer(ActionBuilder builder){
		super(builder);
	}
	
	public abstract Expression buildExp(SyntaxTreeNode tree);
	
	public abstract boolean matchType(TokenType type);
}
