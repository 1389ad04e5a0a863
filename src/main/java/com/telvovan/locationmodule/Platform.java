/*
 * A class that cannot be instantiated, holding an empty annotation, Type, that is kept only in
 * source.
 */
package com.telvovan.locationmodule;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Platform {

    private Platform(){}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type{
    }
}
