/*
 * Builds expressions for constant nodes. A number token becomes a LiteralExpression. A string
 * token's text is parsed again as a nested Template that shares the current project, so tag
 * replacements inside the string become sub-expressions. One segment returns a single expression,
 * several segments are joined into a StringExpression, and any other token type yields null.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.expression;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.Expression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.LiteralExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.StringExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ActionBuilder;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.ParserStrategy;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.StmtKind;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.parserstrategy.SyntaxTreeNode;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tokenstrategy.TokenType;

import java.util.LinkedList;
import java.util.List;

public class ConstExprNodeAnalyzer extends SyntaxTreeExprAnalyzer{

	public ConstExprNodeAnalyzer(ActionBuilder builder) {
		super(builder);
	}

	public Expression  buildExp(SyntaxTreeNode tree){
		Expression retValue = null;
		if ( tree.get_token().getType() == TokenType.Num){
			retValue = new LiteralExpression(tree.get_token().getValue());
		} else if ( tree.get_token().getType() == TokenType.String){
			// parse the string content as a template to resolve tag replacements
			Template tpl = new Template(new String(tree.get_token().getValue().getBytes()).toCharArray(),getTemplate().getProject());
			// The nested parser produces a chain of segment nodes linked by siblings, and
			// getRootNode returns the first of them.
			ParserStrategy parser = tpl.getParser();
			parser.parse();
			SyntaxTreeNode strings = parser.getRootNode();
			// An empty string, "", parses to no segment at all.
			if (strings == null){
				return new LiteralExpression("");
			}
			// With one segment, a tag replacement returns its inner expression (child 0) directly
			// and plain text returns a literal, so no StringExpression wrapper is made.
			if (strings.get_sibling() == null){
				if ( strings.get_stmtKind() == StmtKind.TagReplacementK){
					return genExp(strings.getChild(0));
				} else {
					return  new LiteralExpression(strings.get_token().getValue());
				}
			} else {
				// Example: text, tag, text yields three values in source order: a literal, the
				// tag's child expression cast to ValueExpression, and another literal.
				List<ValueExpression> values = new LinkedList<ValueExpression>(); 
				while ( strings != null){
					if ( strings.get_stmtKind() == StmtKind.TagReplacementK){
						values.add((ValueExpression)genExp(strings.getChild(0)));
					} else {
						values.add(new LiteralExpression(strings.get_token().getValue()));
					}
					strings = strings.get_sibling();
				}
				retValue = new StringExpression(values);
			}
		}
		return retValue;
	}
	public boolean matchType(SyntaxTreeNode.ExpKind type){
		if (type == SyntaxTreeNode.ExpKind.ConstK){
			return true;
		}
		return false;
	}
}
