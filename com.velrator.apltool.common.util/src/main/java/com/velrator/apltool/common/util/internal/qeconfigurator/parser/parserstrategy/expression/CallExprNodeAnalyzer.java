/*
 * Turns a call node into a CallExpression. Child 1, when present, heads a sibling chain of
 * argument nodes, and each one is built into a ValueExpression; child 0 is built to find the
 * callee. When the callee builds to a CompositeValueExpression, its last element supplies the name
 * and the call is appended in its place, so a chain ending in a call stays one composite instead
 * of being nested.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.expression;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.CallExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.CompositeValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.IdExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.LiteralExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ErrorReporter;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;

import java.util.LinkedList;
import java.util.List;

public class CallExprNodeAnalyzer extends SyntaxTreeExprAnalyzer {

	public CallExprNodeAnalyzer(ActionBuilder builder) {
		super(builder);
		
	}

	public boolean matchType(SyntaxTreeNode.ExpKind type){
		if (type == SyntaxTreeNode.ExpKind.CallK){
			return true;
		}
		return false;
	}
	public Expression buildExp(SyntaxTreeNode tree){
		// function
		//  |_left
		//  |   |_left
		//  |   |_right(ExpList)
		//  |       |_function
		//  |       |_xxxx
		//  |_right(ExpList)
		//  	    |_left
		List<ValueExpression> arguments = null;
		// args
		if (tree.getChildListSize() > 1 ){
			// arguments stays null when the node has only the callee child, so a call without
			// arguments hands null, not an empty list, to CallExpression.
			arguments = new LinkedList<ValueExpression>();
			SyntaxTreeNode argument = tree.getChild(1);
			while (argument != null) {
				// Arguments are taken in sibling order, and each must build to a ValueExpression,
				// since the cast throws ClassCastException for any other Expression.
				arguments.add((ValueExpression)genExp(argument));
				argument = argument.get_sibling();
			}
		}
		// function name
		Expression leftChild = genExp(tree.getChild(0));
		String functionName =  null;
		if (leftChild instanceof CompositeValueExpression){
			// removeTail takes the last element off the composite, and the name comes from it as
			// an IdExpression's name or a literal's value; the CallExpression is then appended
			// where that element was.
			ValueExpression id = ((CompositeValueExpression)leftChild).removeTail();
			if (id instanceof IdExpression){
				functionName = ((IdExpression)id).getName();
			} else if (id instanceof LiteralExpression){
				functionName = id.value();
			} else {
				// The error is only reported, so the call is still appended, with a null name.
				ErrorReporter.getInstance().printError("Cannot find call name");
			}
			((CompositeValueExpression)leftChild).append(new CallExpression(getTemplate(), functionName, arguments));
			return leftChild;
		} else if (leftChild instanceof IdExpression){
			functionName= ((IdExpression)leftChild).getName();
		}else {
			ErrorReporter.getInstance().printError("Cannot find call name");
		}
		// A plain identifier callee gives a standalone call; any other callee is reported and
		// still yields a call with a null name.
		return new CallExpression(getTemplate(), functionName, arguments);
	}

	
}
