/*
 * Declares a provider that, given a template and a value expression, returns the Action to use for
 * them.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.buildinfunction;

import com.velrator.apltool.common.util.internal.qeconfigurator.parser.action.Action;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.expression.ValueExpression;
import com.velrator.apltool.common.util.internal.qeconfigurator.parser.template.Template;

public interface IBuiltInActionProvider {
    public Action getAction(Template template, ValueExpression valueExpr);
}
