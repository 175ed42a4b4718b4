/*
 * Holds, as a nested serializable class, one third-level goods category with its id and name. The
 * outer class itself has no fields.
 */
package com.ixmelor.ixmelor.pojo;

import java.io.Serializable;

public class CatListReturn {

    /**
     * A goods category of the third level.
     */
    public static class Child2 implements Serializable {
        /**
         * Pins the serialization version, so recompiling an unchanged class keeps it the same.
         */
        private static final long serialVersionUID = 1L;
        private String cat_id;
        private String cat_name;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }
    }
}
