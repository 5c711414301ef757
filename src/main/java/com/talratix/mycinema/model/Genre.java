/*
 * Gson model of one genre, keeping only its name.
 */
package com.talratix.mycinema.model;

import com.google.gson.annotations.SerializedName;

public class Genre {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
