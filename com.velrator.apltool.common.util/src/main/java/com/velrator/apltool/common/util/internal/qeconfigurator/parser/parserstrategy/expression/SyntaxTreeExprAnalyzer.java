/*
 * Contract for analyzers chosen by expression kind. A caller asks matchType whether an analyzer
 * handles a node's ExpKind and, if it does, calls buildExp on that node. Both methods are
 * abstract, and access to the builder comes from the base class.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.expression;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNodeAnalyzer;

public abstract class SyntaxTreeExprAnalyzer extends SyntaxTreeNodeAnalyzer{

	protected SyntaxTreeExprAnalyzer(ActionBuilder builder){
		super(builder);
	}
	public abstract boolean matchType(SyntaxTreeNode.ExpKind type);
	/*
	 *    build the expression.
	 * */
	public abstract Expression buildExp(SyntaxTreeNode tree);

}
