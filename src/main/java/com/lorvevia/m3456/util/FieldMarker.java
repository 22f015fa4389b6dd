package com.lorvevia.m3456.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that JsonUtils leaves out when it serialises an object. It is read at run time by
 * the Gson exclusion strategy in JsonUtils, hence the RUNTIME retention.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldMarker {
}
