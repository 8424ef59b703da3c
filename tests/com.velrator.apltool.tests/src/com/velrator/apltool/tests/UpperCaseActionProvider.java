/*
 * Supplies the action for a built-in template function that the template parser asks for. The
 * function table maps "upper" to a callback that appends each argument in upper case to a text
 * buffer owned by that action. genCode then moves that buffer into the result. For example, upper
 * called with "ab" and "c" writes "ABC".
 */
package com.velrator.apltool.tests;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.BuiltInFunctionAction;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.buildinfunction.IBuiltInActionProvider;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.tagstrategy.TagDictionary;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

/**
 * The built-in statement {@code <#upper(args)/>}: writes its arguments in upper case.
 */
public class UpperCaseActionProvider implements IBuiltInActionProvider {

	@Override
	public Action getAction(Template template, ValueExpression valueExpr) {
		return new BuiltInFunctionAction(template, valueExpr) {
			// Filled by the "upper" callback and emptied by genCode; each returned action has its
			// own buffer.
			private final StringBuilder text = new StringBuilder();

			@Override
			protected TagDictionary createFunctionTable() {
				TagDictionary table = new TagDictionary("upper");
				table.addTagFunction("upper", args -> {
					args.forEach(arg -> text.append(arg.toUpperCase()));
					return null;
				});
				return table;
			}

			@Override
			protected void genCode(StringBuilder resultBuffer) {
				resultBuffer.append(text);
				// Cleared after writing, so a later genCode does not emit the same text again.
				text.setLength(0);
			}
		};
	}
}
