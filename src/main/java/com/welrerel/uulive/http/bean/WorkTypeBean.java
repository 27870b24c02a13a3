/*
 * Holds a named group with its children, each an id and name pair. The children list may be null,
 * so check it before iterating.
 */
package com.welrerel.uulive.http.bean;

import java.util.List;

public class WorkTypeBean {

    private String name;
    private List<ChildrenBean> children;

    public String getName() {
        return name;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public static class ChildrenBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
