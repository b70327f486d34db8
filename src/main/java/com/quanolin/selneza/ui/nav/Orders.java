/*
 * Stateless serializable singleton whose private constructor leaves INSTANCE as the only value.
 * serializer() returns the value cached from SerializerProvider(12), while createSerializer()
 * builds a new ObjectSerializer for INSTANCE on each call.
 */
package com.quanolin.selneza.ui.nav;

import app.ui.launcher.SerializerProvider;

import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.ObjectSerializer;

import kotlin.LazyKt;

@kotlinx.serialization.Serializable
public final class Orders {
    public static final int $stable = 0;
    public static final com.quanolin.selneza.ui.nav.Orders INSTANCE = new com.quanolin.selneza.ui.nav.Orders();
    /**
     * In PUBLICATION mode racing first reads may each run the provider, but every reader then sees
     * the first stored serializer.
     */
    private static final Lazy cachedSerializerDelegate = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, new SerializerProvider(12));
    
    private Orders() {
        super();
    }
    
    public static KSerializer createSerializer() {
        return buildSerializer();
    }
    
    /**
     * Uses the fully qualified class name as serial name and attaches no annotations.
     */
    private static final KSerializer buildSerializer() {
        return new ObjectSerializer<>("com.quanolin.selneza.ui.nav.Orders", INSTANCE, new Annotation[0]);
    }
    
    private final kotlinx.serialization.KSerializer getCachedSerializer() {
        return (KSerializer) cachedSerializerDelegate.getValue();
    }
    
    public final kotlinx.serialization.KSerializer<com.quanolin.selneza.ui.nav.Orders> serializer() {
        return getCachedSerializer();
    }
}
