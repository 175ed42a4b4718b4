/*
 * An immutable city entry that carries only a name, set once in the constructor.
 */
package com.ixmelor.ixmelor.pojo;

public class CityModel {
    private String name;

    public CityModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
