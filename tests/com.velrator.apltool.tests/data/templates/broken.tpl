before <#if var_a>open if
