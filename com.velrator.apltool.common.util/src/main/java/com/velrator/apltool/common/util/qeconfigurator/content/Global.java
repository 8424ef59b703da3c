package com.velrator.apltool.common.util.qeconfigurator.content;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * Global namespace item.
 *
 */
public class Global {
    public static final String KEY_TYPE = "Type";

    public static final String NAMESPACE_SPLITOR = ".";
    public static final String NAMESPACE_INIT = "Init";
    public static final String NAMESPACE_INCLUDE = "Include";

    private String key;
    private String value;
    private String namespace;

    public Global(String namespace, String key, String value) {
        this.namespace = namespace;
        this.key = key;
        this.value = value;
    }


    /**
     * Get identity of specified namespace and key.
     * @param namespace Namespace.
     * @param key Key.
     * @return Identity.
     */
    public static String getId(String namespace, String key) {
        // For example namespace "Init" and key "Foo" give "Init.Foo".
        return namespace + NAMESPACE_SPLITOR + key;
    }

    /**
     * Get identity for global.
     * @return Identity.
     */
    public String getId() {
        return getId(namespace, key);
    }

    /**
     * Get namespace.
     * @return Namespace.
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Get key.
     * @return Key.
     */
    public String getKey() {
        return key;
    }

    /**
     * Get value.
     * @return Value.
     */
    public String getValue() {
        return value;
    }

    /**
     * Get all the namespace tags.
     * @param namespace Full namespace.
     * @return All namespace tags.
     */
    public static List<String> getTagDicNames(String namespace) {
        List<String> names = new LinkedList<>();
        StringBuilder name = new StringBuilder();
        // The dot is escaped because split takes a regex; for example "A.B.C" yields "A", "A.B",
        // "A.B.C".
        for (String section : namespace.split("\\" + NAMESPACE_SPLITOR)) {
            name.append(section);
            names.add(name.toString());
            name.append(NAMESPACE_SPLITOR);
        }
        return names;
    }
}
