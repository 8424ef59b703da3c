/*
 * Builds the action for a statement whose kind belongs to a built-in function. matchType accepts
 * any statement kind that appears as a value in the built-in function token table. buildAction
 * then searches the template's statement extensions for a service whose kind name equals the
 * node's. That service's action provider builds the action from the node's first child, taken as a
 * value expression.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.statement;

import com.velrator.apltool.common.util.QeCommonUtilPlugin;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.buildinfunction.IBuiltInActionProvider;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.BuiltInFunctionService;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.Token;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

import java.util.Collection;
import java.util.Map;

public class BuiltInFunctionStmtNodeAnalyzer extends SyntaxTreeStmtAnalyzer {

	/**
	 * matchType sets this as a side effect to the text of the token type for the matched kind. A
	 * later call that matches nothing leaves the previous value in place.
	 */
	protected String functionName;
	
	public BuiltInFunctionStmtNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Action buildAction(SyntaxTreeNode tree) {
		try {
			Collection<BuiltInFunctionService> result = getTemplate().getStatementExtension().values();
			for (BuiltInFunctionService stmt : result) {
				if (stmt.getStmtKind()
						.equals(tree.get_stmtKind().GetKindName())) {
					IBuiltInActionProvider provider = stmt.getActionProvider();
					// The first service with a matching kind wins, and later services with the
					// same kind are never consulted.
					return provider.getAction(this.getTemplate(),
							(ValueExpression) this.genExp(tree.getChild(0)));
				}
			}
		} catch (SecurityException | IllegalArgumentException e) {
			QeCommonUtilPlugin.logException(e);
		}
		
		// Null is returned when no service matches, or when the lookup failed with one of the
		// caught exceptions, which has already been logged.
		return null;
	}

	@Override
	public boolean matchType(StmtKind type) {
		for (Map.Entry<TokenType, StmtKind> pair: Token.getBuiltInFunctionToken().entrySet()) {
			if (pair.getValue() == type) {
				functionName = pair.getKey().toString();
				return true;
			}
		}
		
		return false;
	}
	
}
