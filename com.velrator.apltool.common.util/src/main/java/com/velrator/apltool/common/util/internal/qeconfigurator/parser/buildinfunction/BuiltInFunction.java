/*
 * Declares a built-in function callback that turns string arguments into a string result.
 */
package com.velrator.apltool.common.util.internal.qeconfigurator.parser.buildinfunction;

import java.util.List;

public interface BuiltInFunction {
    public String callBack(List<String> args);
}
