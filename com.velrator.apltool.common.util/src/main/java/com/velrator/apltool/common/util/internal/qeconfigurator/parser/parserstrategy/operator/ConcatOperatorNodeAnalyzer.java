/*
 * Builds concatenation from Concat nodes and flattens chains of them. Both children are built as
 * ValueExpressions. If the left result already is a ConcatValueExpression, the right is appended
 * to it; otherwise a new two-element ConcatValueExpression is created.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.operator;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.CompositeValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ConcatValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

import java.util.LinkedList;
import java.util.List;

public class ConcatOperatorNodeAnalyzer extends SyntaxTreeOperatorAnalyzer{
	public ConcatOperatorNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	@Override
	public Expression buildExp(SyntaxTreeNode tree) {
		ValueExpression leftChild = ( ValueExpression)genExp(tree.getChild(0));
		ValueExpression rightChild = ( ValueExpression)genExp(tree.getChild(1));
		// Example: for a left-nested tree over a, b, c, the inner node gives Concat[a, b] and the
		// outer node appends c, giving Concat[a, b, c]. A right child that is itself a
		// concatenation is not merged and stays one nested element.
		if (leftChild instanceof ConcatValueExpression){
			((CompositeValueExpression)leftChild).append(rightChild);
		} else {
			List<ValueExpression> values = new LinkedList<ValueExpression>(); 
			values.add(leftChild);
			values.add(rightChild);
			leftChild = new ConcatValueExpression(values);
		} 
		return leftChild;
	}
	
	@Override
	public boolean matchType(TokenType type) {
		if (type == TokenType.Concat){
			return true;
		}
		return false;
	}

}
